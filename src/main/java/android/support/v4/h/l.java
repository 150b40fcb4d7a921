/*
 * Holds the nested-scrolling state for one child View and relays its scroll and fling events to
 * the ancestor that accepted the scroll. startNestedScroll walks up the parent chain to find that
 * ancestor and stores it in one of two slots chosen by type: 0 for touch, 1 for non-touch. The
 * dispatch methods forward to the stored parent through ViewParentCompat and report how far the
 * view moved in its window while the parent reacted. stopNestedScroll clears the slot. Nothing is
 * dispatched while nested scrolling is disabled or no parent is stored for the type.
 */
package android.support.v4.h;

import android.view.View;
import android.view.ViewParent;

public class l {
    private ViewParent mNestedScrollingParentTouch;
    private ViewParent mNestedScrollingParentNonTouch;
    private boolean mIsNestedScrollingEnabled;
    private int[] mTempNestedScrollConsumed;
    private final View mView;

    public l(View view) {
        this.mView = view;
    }

    /**
     * Types other than 0 and 1 are ignored, so for those types no parent is ever stored.
     */
    private void setNestedScrollingParentForType(int type, ViewParent parent) {
        switch (type) {
            case 0:
                this.mNestedScrollingParentTouch = parent;
                return;
            case 1:
                this.mNestedScrollingParentNonTouch = parent;
                return;
            default:
                return;
        }
    }

    private ViewParent getNestedScrollingParentForType(int type) {
        switch (type) {
            case 0:
                return this.mNestedScrollingParentTouch;
            case 1:
                return this.mNestedScrollingParentNonTouch;
            default:
                return null;
        }
    }

    /**
     * Turning the setting either way while it is enabled first ends the touch-type nested scroll
     * through ViewCompat.
     */
    public void setNestedScrollingEnabled(boolean enabled) {
        if (this.mIsNestedScrollingEnabled) {
            android.support.v4.view.ViewCompat.stopNestedScroll(this.mView);
        }
        this.mIsNestedScrollingEnabled = enabled;
    }

    public boolean isNestedScrollingEnabled() {
        return this.mIsNestedScrollingEnabled;
    }

    public boolean hasNestedScrollingParent() {
        return hasNestedScrollingParent(0);
    }

    public void stopNestedScroll() {
        stopNestedScroll(0);
    }

    /**
     * Returns true right away if a parent for this type is already stored. Otherwise it asks each
     * ancestor in turn, and the first one to accept is stored and then told through
     * onNestedScrollAccepted.
     */
    public boolean startNestedScroll(int axes, int type) {
        if (hasNestedScrollingParent(type)) {
            return true;
        }
        if (!isNestedScrollingEnabled()) {
            return false;
        }
        ViewParent p = this.mView.getParent();
        View child = this.mView;
        while (p != null) {
            // child is the direct child of p on the path up from mView, which is what the parent
            // callbacks expect alongside the original target mView.
            if (android.support.v4.view.ViewParentCompat.onStartNestedScroll(p, child, this.mView, axes, type)) {
                setNestedScrollingParentForType(type, p);
                android.support.v4.view.ViewParentCompat.onNestedScrollAccepted(p, child, this.mView, axes, type);
                return true;
            }
            // Non-View parents do not replace child, so child always stays a View.
            if (p instanceof View) {
                child = (View) p;
            }
            p = p.getParent();
        }
        return false;
    }

    public void stopNestedScroll(int type) {
        ViewParent parent = getNestedScrollingParentForType(type);
        if (parent != null) {
            android.support.v4.view.ViewParentCompat.onStopNestedScroll(parent, this.mView, type);
            setNestedScrollingParentForType(type, null);
        }
    }

    public boolean hasNestedScrollingParent(int type) {
        return getNestedScrollingParentForType(type) != null;
    }

    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, 0);
    }

    /**
     * Returns false when disabled, when no parent is stored, or when all four deltas are zero; in
     * that last case a supplied offsetInWindow is zeroed.
     */
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow, int type) {
        if (isNestedScrollingEnabled()) {
            ViewParent parent = getNestedScrollingParentForType(type);
            if (parent == null) {
                return false;
            }
            if (dxConsumed != 0 || dyConsumed != 0 || dxUnconsumed != 0 || dyUnconsumed != 0) {
                int startX = 0;
                int startY = 0;
                if (offsetInWindow != null) {
                    // The window position is read before and after the parent's callback; the
                    // difference is how far mView moved. For example, y going from 200 to 170
                    // gives offsetInWindow {0, -30}.
                    this.mView.getLocationInWindow(offsetInWindow);
                    startX = offsetInWindow[0];
                    startY = offsetInWindow[1];
                }
                android.support.v4.view.ViewParentCompat.onNestedScroll(parent, this.mView, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
                if (offsetInWindow != null) {
                    this.mView.getLocationInWindow(offsetInWindow);
                    offsetInWindow[0] = offsetInWindow[0] - startX;
                    offsetInWindow[1] = offsetInWindow[1] - startY;
                    return true;
                }
                return true;
            } else if (offsetInWindow != null) {
                offsetInWindow[0] = 0;
                offsetInWindow[1] = 0;
                return false;
            }
        }
        return false;
    }

    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, 0);
    }

    /**
     * Lets the parent take part of dx/dy before the child scrolls. It returns true only if the
     * parent reported consuming a nonzero amount on either axis.
     */
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow, int type) {
        if (isNestedScrollingEnabled()) {
            ViewParent parent = getNestedScrollingParentForType(type);
            if (parent == null) {
                return false;
            }
            if (dx != 0 || dy != 0) {
                int startX = 0;
                int startY = 0;
                if (offsetInWindow != null) {
                    this.mView.getLocationInWindow(offsetInWindow);
                    startX = offsetInWindow[0];
                    startY = offsetInWindow[1];
                }
                // With no caller array, one reusable buffer is allocated lazily so the parent
                // always has somewhere to write.
                if (consumed == null) {
                    if (this.mTempNestedScrollConsumed == null) {
                        this.mTempNestedScrollConsumed = new int[2];
                    }
                    consumed = this.mTempNestedScrollConsumed;
                }
                // consumed is reset first so stale values from the caller or the reused buffer are
                // not mistaken for the parent's consumption.
                consumed[0] = 0;
                consumed[1] = 0;
                android.support.v4.view.ViewParentCompat.onNestedPreScroll(parent, this.mView, dx, dy, consumed, type);
                if (offsetInWindow != null) {
                    this.mView.getLocationInWindow(offsetInWindow);
                    offsetInWindow[0] = offsetInWindow[0] - startX;
                    offsetInWindow[1] = offsetInWindow[1] - startY;
                }
                return (consumed[0] == 0 && consumed[1] == 0) ? false : true;
            } else if (offsetInWindow != null) {
                offsetInWindow[0] = 0;
                offsetInWindow[1] = 0;
                return false;
            }
        }
        return false;
    }

    /**
     * Flings always go to the touch-type (0) parent; no non-touch variant is offered.
     */
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        if (isNestedScrollingEnabled()) {
            ViewParent parent = getNestedScrollingParentForType(0);
            if (parent != null) {
                return android.support.v4.view.ViewParentCompat.onNestedFling(parent, this.mView, velocityX, velocityY, consumed);
            }
            return false;
        }
        return false;
    }

    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        if (isNestedScrollingEnabled()) {
            ViewParent parent = getNestedScrollingParentForType(0);
            if (parent != null) {
                return android.support.v4.view.ViewParentCompat.onNestedPreFling(parent, this.mView, velocityX, velocityY);
            }
            return false;
        }
        return false;
    }
}
