/*
 * Stand-in for the intro-screen library, which no registry here serves: only the members that the
 * app calls or overrides, under the names it uses.
 */
package agency.tango.materialintroscreen.b;

import android.view.View;

/** Moves a control as the slides move; progress runs from 0 to 1. */
public interface a_2 {
    void a(View view, float progress);
}
