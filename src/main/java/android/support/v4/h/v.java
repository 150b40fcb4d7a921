package android.support.v4.h;

import android.os.Build;
import android.view.ViewGroup;

public final class v {
    static final c a_4;

    public static boolean a(ViewGroup viewGroup) {
        return a_4.a(viewGroup);
    }

    static class c {
        public boolean a(ViewGroup viewGroup) {
            Boolean isTransitionGroup = (Boolean) viewGroup.getTag(android.support.compat.R.id.tag_transition_group);
            return ((isTransitionGroup == null || !isTransitionGroup.booleanValue()) && viewGroup.getBackground() == null && android.support.v4.view.ViewCompat.getTransitionName(viewGroup) == null) ? false : true;
        }
    }

    static class a extends c {
    }

    static class b extends a {
        @Override
        public boolean a(ViewGroup viewGroup) {
            return viewGroup.isTransitionGroup();
        }
    }

    static {
        if (Build.VERSION.SDK_INT >= 21) {
            a_4 = new b();
        } else if (Build.VERSION.SDK_INT >= 18) {
            a_4 = new a();
        } else {
            a_4 = new c();
        }
    }
}
