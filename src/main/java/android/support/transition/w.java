package android.support.transition;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class w {
    private static u a = new e();
    private static ThreadLocal<WeakReference<android.support.v4.g.a<ViewGroup, ArrayList<u>>>> b = new ThreadLocal<>();
    // Groups that already have a pending transition waiting for the next pre-draw
    private static ArrayList<ViewGroup> c = new ArrayList<>();

    static android.support.v4.g.a<ViewGroup, ArrayList<u>> a() {
        WeakReference<android.support.v4.g.a<ViewGroup, ArrayList<u>>> reference = b.get();
        if (reference == null || reference.get() == null) {
            android.support.v4.g.a<ViewGroup, ArrayList<u>> map = new android.support.v4.g.a<>();
            reference = new WeakReference<>(map);
            b.set(reference);
        }
        return reference.get();
    }

    public static void a(ViewGroup group, u transition) {
        if (!c.contains(group) && android.support.v4.h.t.u(group)) {
            c.add(group);
            u active = (transition == null ? a : transition).m();
            c(group, active);
            t.a(group, null);
            b(group, active);
        }
    }

    private static void b(ViewGroup group, u transition) {
        if (transition != null && group != null) {
            a listener = new a(transition, group);
            group.addOnAttachStateChangeListener(listener);
            group.getViewTreeObserver().addOnPreDrawListener(listener);
        }
    }

    private static void c(ViewGroup group, u transition) {
        ArrayList<u> list = a().get(group);
        if (list != null && list.size() > 0) {
            for (u other : list) {
                other.d(group);
            }
        }
        if (transition != null) {
            transition.a(group, true);
        }
        t current = t.a(group);
        if (current != null) {
            current.a();
        }
    }

    private static class a implements View.OnAttachStateChangeListener, ViewTreeObserver.OnPreDrawListener {
        u a;
        ViewGroup b;

        a(u transition, ViewGroup group) {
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
            final android.support.v4.g.a<ViewGroup, ArrayList<u>> running = w.a();
            ArrayList<u> list = running.get(this.b);
            ArrayList<u> previous = null;
            if (list == null) {
                list = new ArrayList<>();
                running.put(this.b, list);
            } else if (list.size() > 0) {
                previous = new ArrayList<>(list);
            }
            list.add(this.a);
            this.a.a(new v() {
                @Override
                public void a(u ended) {
                    running.get(a.this.b).remove(ended);
                }
            });
            this.a.a(this.b, false);
            if (previous != null) {
                for (u other : previous) {
                    other.e(this.b);
                }
            }
            this.a.a(this.b);
            return true;
        }

        @Override
        public void onViewAttachedToWindow(View view) {
        }

        @Override
        public void onViewDetachedFromWindow(View view) {
            a();
            w.c.remove(this.b);
            ArrayList<u> list = w.a().get(this.b);
            if (list != null && list.size() > 0) {
                for (u other : list) {
                    other.e(this.b);
                }
            }
            this.a.a(true);
        }
    }
}
