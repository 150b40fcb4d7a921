/*
 * Stand-in for the intro-screen library, which no registry here serves: only the members that the
 * app calls or overrides, under the names it uses.
 */
package agency.tango.materialintroscreen;

import android.support.v4.app.Fragment;

/** One slide of the intro. */
public abstract class d extends Fragment {
    /** The slide's background colour resource. */
    public abstract int b();

    /** The colour resource of the slide's buttons. */
    public abstract int c();

    /** Whether the user may move on from this slide. */
    public abstract boolean f();

    /** The message shown when the user may not move on. */
    public abstract String g();
}
