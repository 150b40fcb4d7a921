/*
 * Runs a delayed, automatic transition on a ViewGroup: the group's current state is captured now,
 * and the animation to its new state starts on the next pre-draw. beginDelayedTransition pauses
 * any transitions already running on the group, captures start values, clears the current scene
 * and registers a MultiListener. On pre-draw the listener records the transition in the per-thread
 * running map, captures end values, resumes the paused transitions and plays. sPendingTransitions
 * stops a second request for the same group until the first reaches pre-draw or the group
 * detaches.
 */
package android.support.transition;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class w {
    private static Transition sDefaultTransition = new AutoTransition();
    /**
     * Per-thread map from scene root to its running transitions, held only through a
     * WeakReference, so getRunningTransitions may hand back a fresh empty map after the old one is
     * collected.
     */
    private static ThreadLocal<WeakReference<android.support.v4.util.ArrayMap<ViewGroup, ArrayList<Transition>>>> sRunningTransitions = new ThreadLocal<>();
    // Groups that already have a pending transition waiting for the next pre-draw
    private static ArrayList<ViewGroup> sPendingTransitions = new ArrayList<>();

    /**
     * Returns this thread's map, creating and storing a new one when none was set yet or the weak
     * reference was cleared.
     */
    static android.support.v4.util.ArrayMap<ViewGroup, ArrayList<Transition>> getRunningTransitions() {
        WeakReference<android.support.v4.util.ArrayMap<ViewGroup, ArrayList<Transition>>> reference = sRunningTransitions.get();
        if (reference == null || reference.get() == null) {
            android.support.v4.util.ArrayMap<ViewGroup, ArrayList<Transition>> map = new android.support.v4.util.ArrayMap<>();
            reference = new WeakReference<>(map);
            sRunningTransitions.set(reference);
        }
        return reference.get();
    }

    /**
     * Does nothing if the group is already pending or not yet laid out, so repeated calls in one
     * frame produce a single transition. A null transition falls back to a clone of the shared
     * AutoTransition. The passed instance is never the one that gets values or listeners; its
     * clone is used instead.
     */
    public static void beginDelayedTransition(ViewGroup group, Transition transition) {
        if (!sPendingTransitions.contains(group) && android.support.v4.view.ViewCompat.isLaidOut(group)) {
            sPendingTransitions.add(group);
            Transition active = (transition == null ? sDefaultTransition : transition).clone();
            sceneChangeSetup(group, active);
            // The group is cleared as the current scene because its contents will no longer match
            // any Scene.
            Scene.setCurrentScene(group, null);
            sceneChangeRunTransition(group, active);
        }
    }

    /**
     * One listener object serves both callbacks, so whichever fires first (pre-draw or detach)
     * removes both registrations.
     */
    private static void sceneChangeRunTransition(ViewGroup group, Transition transition) {
        if (transition != null && group != null) {
            MultiListener listener = new MultiListener(transition, group);
            group.addOnAttachStateChangeListener(listener);
            group.getViewTreeObserver().addOnPreDrawListener(listener);
        }
    }

    /**
     * Order matters here. Running transitions are paused before start values are captured, so the
     * capture does not see them mid-animation. The old scene exits only after that capture.
     */
    private static void sceneChangeSetup(ViewGroup group, Transition transition) {
        ArrayList<Transition> list = getRunningTransitions().get(group);
        if (list != null && list.size() > 0) {
            for (Transition other : list) {
                other.pause(group);
            }
        }
        if (transition != null) {
            // true marks these as start values; onPreDraw later captures with false for end
            // values.
            transition.captureValues(group, true);
        }
        Scene current = Scene.getCurrentScene(group);
        if (current != null) {
            current.exit();
        }
    }

    private static class MultiListener implements View.OnAttachStateChangeListener, ViewTreeObserver.OnPreDrawListener {
        Transition mTransition;
        ViewGroup mSceneRoot;

        MultiListener(Transition transition, ViewGroup group) {
            this.mTransition = transition;
            this.mSceneRoot = group;
        }

        private void removeListeners() {
            this.mSceneRoot.getViewTreeObserver().removeOnPreDrawListener(this);
            this.mSceneRoot.removeOnAttachStateChangeListener(this);
        }

        @Override
        public boolean onPreDraw() {
            removeListeners();
            // A false remove means the group is no longer pending, for example because
            // onViewDetachedFromWindow removed it first, so nothing is played.
            if (!w.sPendingTransitions.remove(this.mSceneRoot)) {
                return true;
            }
            final android.support.v4.util.ArrayMap<ViewGroup, ArrayList<Transition>> running = w.getRunningTransitions();
            ArrayList<Transition> list = running.get(this.mSceneRoot);
            ArrayList<Transition> previous = null;
            if (list == null) {
                list = new ArrayList<>();
                running.put(this.mSceneRoot, list);
            } else if (list.size() > 0) {
                // A snapshot of transitions that were already running is taken before the new one
                // is added, so only those get resumed below.
                previous = new ArrayList<>(list);
            }
            list.add(this.mTransition);
            this.mTransition.addListener(new TransitionListenerAdapter() {
                @Override
                public void onTransitionEnd(Transition ended) {
                    // Drops the finished transition from the group's running list so later calls
                    // no longer pause or resume it.
                    running.get(MultiListener.this.mSceneRoot).remove(ended);
                }
            });
            this.mTransition.captureValues(this.mSceneRoot, false);
            if (previous != null) {
                for (Transition other : previous) {
                    other.resume(this.mSceneRoot);
                }
            }
            this.mTransition.playTransition(this.mSceneRoot);
            return true;
        }

        @Override
        public void onViewAttachedToWindow(View view) {
        }

        @Override
        public void onViewDetachedFromWindow(View view) {
            removeListeners();
            w.sPendingTransitions.remove(this.mSceneRoot);
            ArrayList<Transition> list = w.getRunningTransitions().get(this.mSceneRoot);
            if (list != null && list.size() > 0) {
                for (Transition other : list) {
                    other.resume(this.mSceneRoot);
                }
            }
            this.mTransition.clearValues(true);
        }
    }
}
