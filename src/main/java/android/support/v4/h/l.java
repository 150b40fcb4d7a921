package android.support.v4.h;

import android.view.View;
import android.view.ViewParent;

public class l {
    private ViewParent a;
    private ViewParent b;
    private boolean d;
    private int[] e;
    private final View c;

    public l(View view) {
        this.c = view;
    }

    private void a(int type, ViewParent parent) {
        switch (type) {
            case 0:
                this.a = parent;
                return;
            case 1:
                this.b = parent;
                return;
            default:
                return;
        }
    }

    private ViewParent d(int type) {
        switch (type) {
            case 0:
                return this.a;
            case 1:
                return this.b;
            default:
                return null;
        }
    }

    public void a(boolean enabled) {
        if (this.d) {
            android.support.v4.view.ViewCompat.stopNestedScroll(this.c);
        }
        this.d = enabled;
    }

    public boolean a() {
        return this.d;
    }

    public boolean b() {
        return a(0);
    }

    public void c() {
        c(0);
    }

    public boolean a(int axes, int type) {
        if (a(type)) {
            return true;
        }
        if (!a()) {
            return false;
        }
        ViewParent p = this.c.getParent();
        View child = this.c;
        while (p != null) {
            if (android.support.v4.view.ViewParentCompat.onStartNestedScroll(p, child, this.c, axes, type)) {
                a(type, p);
                android.support.v4.view.ViewParentCompat.onNestedScrollAccepted(p, child, this.c, axes, type);
                return true;
            }
            if (p instanceof View) {
                child = (View) p;
            }
            p = p.getParent();
        }
        return false;
    }

    public void c(int type) {
        ViewParent parent = d(type);
        if (parent != null) {
            android.support.v4.view.ViewParentCompat.onStopNestedScroll(parent, this.c, type);
            a(type, null);
        }
    }

    public boolean a(int type) {
        return d(type) != null;
    }

    public boolean a(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return a(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, 0);
    }

    public boolean a(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow, int type) {
        if (a()) {
            ViewParent parent = d(type);
            if (parent == null) {
                return false;
            }
            if (dxConsumed != 0 || dyConsumed != 0 || dxUnconsumed != 0 || dyUnconsumed != 0) {
                int startX = 0;
                int startY = 0;
                if (offsetInWindow != null) {
                    this.c.getLocationInWindow(offsetInWindow);
                    startX = offsetInWindow[0];
                    startY = offsetInWindow[1];
                }
                android.support.v4.view.ViewParentCompat.onNestedScroll(parent, this.c, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
                if (offsetInWindow != null) {
                    this.c.getLocationInWindow(offsetInWindow);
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

    public boolean a(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return a(dx, dy, consumed, offsetInWindow, 0);
    }

    public boolean a(int dx, int dy, int[] consumed, int[] offsetInWindow, int type) {
        if (a()) {
            ViewParent parent = d(type);
            if (parent == null) {
                return false;
            }
            if (dx != 0 || dy != 0) {
                int startX = 0;
                int startY = 0;
                if (offsetInWindow != null) {
                    this.c.getLocationInWindow(offsetInWindow);
                    startX = offsetInWindow[0];
                    startY = offsetInWindow[1];
                }
                if (consumed == null) {
                    if (this.e == null) {
                        this.e = new int[2];
                    }
                    consumed = this.e;
                }
                consumed[0] = 0;
                consumed[1] = 0;
                android.support.v4.view.ViewParentCompat.onNestedPreScroll(parent, this.c, dx, dy, consumed, type);
                if (offsetInWindow != null) {
                    this.c.getLocationInWindow(offsetInWindow);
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

    public boolean a(float velocityX, float velocityY, boolean consumed) {
        if (a()) {
            ViewParent parent = d(0);
            if (parent != null) {
                return android.support.v4.view.ViewParentCompat.onNestedFling(parent, this.c, velocityX, velocityY, consumed);
            }
            return false;
        }
        return false;
    }

    public boolean a(float velocityX, float velocityY) {
        if (a()) {
            ViewParent parent = d(0);
            if (parent != null) {
                return android.support.v4.view.ViewParentCompat.onNestedPreFling(parent, this.c, velocityX, velocityY);
            }
            return false;
        }
        return false;
    }
}
