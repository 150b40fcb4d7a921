package android.support.transition;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class w {
    private static Transition a = new AutoTransition();
    private static ThreadLocal<WeakReference<android.support.v4.util.ArrayMap<ViewGroup, ArrayList<Transition>>>> b = new ThreadLocal<>();
    // Groups that already have a pending transition waiting for the next pre-draw
    private static ArrayList<ViewGroup> c = new ArrayList<>();

    static android.support.v4.util.ArrayMap<ViewGroup, ArrayList<Transition>> a() {
        WeakReference<android.support.v4.util.ArrayMap<ViewGroup, ArrayList<Transition>>> reference = b.get();
        if (reference == null || reference.get() == null) {
            android.support.v4.util.ArrayMap<ViewGroup, ArrayList<Transition>> map = new android.support.v4.util.ArrayMap<>();
            reference = new WeakReference<>(map);
            b.set(reference);
        }
        return reference.get();
    }

    public static void a(ViewGroup group, Transition transition) {
        if (!c.contains(group) && android.support.v4.view.ViewCompat.isLaidOut(group)) {
            c.add(group);
            Transition active = (transition == null ? a : transition).clone();
            c(group, active);
            Scene.setCurrentScene(group, null);
            b(group, active);
        }
    }

    private static void b(ViewGroup group, Transition transition) {
        if (transition != null && group != null) {
            a listener = new a(transition, group);
            group.addOnAttachStateChangeListener(listener);
            group.getViewTreeObserver().addOnPreDrawListener(listener);
        }
    }

    private static void c(ViewGroup group, Transition transition) {
        ArrayList<Transition> list = a().get(group);
        if (list != null && list.size() > 0) {
            for (Transition other : list) {
                other.pause(group);
            }
        }
        if (transition != null) {
            transition.captureValues(group, true);
        }
        Scene current = Scene.getCurrentScene(group);
        if (current != null) {
            current.exit();
        }
    }

    private static class a implements View.OnAttachStateChangeListener, ViewTreeObserver.OnPreDrawListener {
        Transition a;
        ViewGroup b;

        a(Transition transition, ViewGroup group) {
            this.a = transition;
            this.b = group;
        }

        private void a() {
            this.b.getViewTreeObserver().removeOnPreDrawListener(this);
            this.b.removeOnAttachStateChangeListener(this);
        }

        @Override
        public boolean onPreDraw() {
            a();
            if (!w.c.remove(this.b)) {
                return true;
            }
            final android.support.v4.util.ArrayMap<ViewGroup, ArrayList<Transition>> running = w.a();
            ArrayList<Transition> list = running.get(this.b);
            ArrayList<Transition> previous = null;
            if (list == null) {
                list = new ArrayList<>();
                running.put(this.b, list);
            } else if (list.size() > 0) {
                previous = new ArrayList<>(list);
            }
            list.add(this.a);
            this.a.addListener(new TransitionListenerAdapter() {
                @Override
                public void onTransitionEnd(Transition ended) {
                    running.get(a.this.b).remove(ended);
                }
            });
            this.a.captureValues(this.b, false);
            if (previous != null) {
                for (Transition other : previous) {
                    other.resume(this.b);
                }
            }
            this.a.playTransition(this.b);
            return true;
        }

        @Override
        public void onViewAttachedToWindow(View view) {
        }

        @Override
        public void onViewDetachedFromWindow(View view) {
            a();
            w.c.remove(this.b);
            ArrayList<Transition> list = w.a().get(this.b);
            if (list != null && list.size() > 0) {
                for (Transition other : list) {
                    other.resume(this.b);
                }
            }
            this.a.clearValues(true);
        }
    }
}
