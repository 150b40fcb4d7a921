/*
 * Runs three support-package calls against a small live view tree, a ScrollingParent holding one
 * 100×100 child as an activity's content view. setUp rebuilds that tree for each test. Time only
 * moves when a test idles the main looper, so work that waits for the next frame runs where the
 * test chooses. The transition tests watch listener events or pre-draw frames while the child goes
 * GONE. The scroll test reads ScrollingParent.calls to see which parent callbacks the child's
 * helper reached, and in what order.
 */
package com.talsaren.android.screencapture;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.support.transition.Fade;
import android.support.transition.Transition;
import android.support.transition.TransitionListenerAdapter;
import android.support.transition.w;
import android.support.v4.h.l;
import android.support.v4.h.v;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The support-library pieces w, l and v in a running activity (job 12). */
@RunWith(RobolectricTestRunner.class)
public class SupportPiecesTest {
    /**
     * setUp rebuilds these before every test, so listeners, flags and the calls list never carry
     * over from one test to the next.
     */
    private Activity activity;
    private ScrollingParent group;
    private View child;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(Activity.class);
        group = new ScrollingParent(activity);
        child = new View(activity);
        group.addView(child, 100, 100);
        activity.setContentView(group);
        // Runs whatever the main looper has queued, so the work queued by setContentView is done
        // before a test starts recording.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void delayedTransitionRunsOnTheNextPreDrawAndEnds() {
        final List<String> events = new ArrayList<>();
        Fade fade = new Fade();
        fade.addListener(new TransitionListenerAdapter() {
            @Override
            public void onTransitionStart(Transition transition) {
                events.add("start");
            }

            @Override
            public void onTransitionEnd(Transition transition) {
                events.add("end");
            }
        });
        w.beginDelayedTransition(group, fade);
        child.setVisibility(View.GONE);
        // The listener has not fired during either call; its events wait on the looper.
        assertTrue(events.isEmpty());

        // A second of looper time is expected to cover both the next frame and the whole fade,
        // giving exactly one start followed by one end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Arrays.asList("start", "end"), events);
    }

    @Test
    public void withoutATransitionTheAutoTransitionFadesTheChange() {
        // A one-element array, because the anonymous listener can only capture effectively final
        // locals but must still set the flag.
        final boolean[] fading = {false};
        group.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The |= keeps the flag once any frame sees the child still visible but partly
                // transparent, so later frames where the fade has finished cannot clear it.
                fading[0] |= child.getVisibility() == View.VISIBLE && child.getTransitionAlpha() < 1;
                return true;
            }
        });
        // With null, the test still expects a fade: for at least one frame the child stays visible
        // with alpha below 1, and it ends GONE.
        w.beginDelayedTransition(group, null);
        child.setVisibility(View.GONE);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(fading[0]);
        assertEquals(View.GONE, child.getVisibility());
    }

    @Test
    public void nestedScrollReachesTheAcceptingParent() {
        l helper = new l(child);
        helper.setNestedScrollingEnabled(true);
        // This succeeds only because ScrollingParent accepts the exact vertical axis; its start
        // and accept become the first two entries of calls.
        assertTrue(helper.startNestedScroll(View.SCROLL_AXIS_VERTICAL, 0));
        int[] consumed = new int[2];
        // The parent is offered all 30 px of dy and takes 10, so consumed becomes {0, 10} and "pre
        // 30" is recorded.
        assertTrue(helper.dispatchNestedPreScroll(0, 30, consumed, null));
        assertArrayEquals(new int[] {0, 10}, consumed);
        // The 20 consumed and 5 unconsumed are the child's own figures, passed through unchanged
        // and recorded as "scroll 20/5".
        assertTrue(helper.dispatchNestedScroll(0, 20, 0, 5, null));
        // The parent's pre-fling returns false, so this call is expected to give false, while its
        // fling returns true for the next call.
        assertFalse(helper.dispatchNestedPreFling(0f, 500f));
        assertTrue(helper.dispatchNestedFling(0f, 500f, true));
        helper.stopNestedScroll();
        // After the stop, the helper should have let go of the parent, and the parent's stop
        // should be the last token recorded.
        assertFalse(helper.hasNestedScrollingParent());
        assertEquals("start accept pre 30 scroll 20/5 prefling fling stop", String.join(" ", group.calls));
    }

    @Test
    public void transitionGroupIsTold() {
        // Expected false before the flag is set and true after, so the answer follows
        // setTransitionGroup on this group.
        assertFalse(v.isTransitionGroup(group));
        group.setTransitionGroup(true);
        assertTrue(v.isTransitionGroup(group));
    }

    /** A parent that takes part in vertical nested scrolling and consumes 10 px of each pre-scroll. */
    private static class ScrollingParent extends FrameLayout {
        /**
         * Each parent callback appends one token here, in call order; the scroll test joins the
         * tokens with spaces and compares the whole string.
         */
        final List<String> calls = new ArrayList<>();

        ScrollingParent(Context context) {
            super(context);
        }

        @Override
        public boolean onStartNestedScroll(View child, View target, int axes) {
            calls.add("start");
            // Uses exact equality, so it accepts only SCROLL_AXIS_VERTICAL on its own; a request
            // naming both axes is refused.
            return axes == View.SCROLL_AXIS_VERTICAL;
        }

        @Override
        public void onNestedScrollAccepted(View child, View target, int axes) {
            calls.add("accept");
        }

        @Override
        public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
            calls.add("pre " + dy);
            // Takes a fixed 10 px of dy, whatever was offered, and leaves consumed[0] untouched.
            consumed[1] = 10;
        }

        @Override
        public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
            calls.add("scroll " + dyConsumed + "/" + dyUnconsumed);
        }

        @Override
        public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
            calls.add("prefling");
            return false;
        }

        @Override
        public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
            calls.add("fling");
            return true;
        }

        @Override
        public void onStopNestedScroll(View child) {
            calls.add("stop");
        }
    }
}
