/*
 * Decides whether a ViewGroup should be treated as a single unit in transitions, using an
 * implementation chosen once by platform level. On API 21 and later the framework's own
 * isTransitionGroup answers. Earlier levels compute it from a view tag, the background and the
 * transition name.
 */
package android.support.v4.h;

import android.os.Build;
import android.view.ViewGroup;

public final class v {
    static final ViewGroupCompatBaseImpl IMPL;

    public static boolean isTransitionGroup(ViewGroup viewGroup) {
        return IMPL.isTransitionGroup(viewGroup);
    }

    static class ViewGroupCompatBaseImpl {
        public boolean isTransitionGroup(ViewGroup viewGroup) {
            Boolean isTransitionGroup = (Boolean) viewGroup.getTag(android.support.compat.R.id.tag_transition_group);
            // True when the tag_transition_group tag holds TRUE, or the group has a background, or
            // it has a transition name. With none of these set it is false.
            return ((isTransitionGroup == null || !isTransitionGroup.booleanValue()) && viewGroup.getBackground() == null && android.support.v4.view.ViewCompat.getTransitionName(viewGroup) == null) ? false : true;
        }
    }

    /**
     * Adds nothing, so API 18–20 behave exactly like the base implementation.
     */
    static class ViewGroupCompatApi18Impl extends ViewGroupCompatBaseImpl {
    }

    static class ViewGroupCompatApi21Impl extends ViewGroupCompatApi18Impl {
        @Override
        public boolean isTransitionGroup(ViewGroup viewGroup) {
            return viewGroup.isTransitionGroup();
        }
    }

    static {
        if (Build.VERSION.SDK_INT >= 21) {
            IMPL = new ViewGroupCompatApi21Impl();
        } else if (Build.VERSION.SDK_INT >= 18) {
            IMPL = new ViewGroupCompatApi18Impl();
        } else {
            IMPL = new ViewGroupCompatBaseImpl();
        }
    }
}
