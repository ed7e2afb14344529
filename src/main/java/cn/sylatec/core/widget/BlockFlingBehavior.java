/*
 * Stops an AppBarLayout fling from continuing once the user touches again mid-fling. Non-touch
 * pre-scroll events set flinging. A touch intercept check while flinging sets blockFling, and
 * while it is set, pre-scroll and scroll events are dropped instead of being passed to the base
 * behavior. onStopNestedScroll clears both flags, so blocking lasts until the current nested
 * scroll ends.
 */
package cn.sylatec.core.widget;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 该类是AppBarLayout.Behavior的实现类，主要是用来防止AppBarLayout的惯性滑动，使其一次滑动以后，就不可在滑动。
 */
public class BlockFlingBehavior extends AppBarLayout.Behavior {

    private boolean flinging;
    private boolean blockFling;

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
        return interceptTouch(parent, child, ev);
    }

    public BlockFlingBehavior() {
    }

    public BlockFlingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean interceptTouch(CoordinatorLayout parent, AppBarLayout child,
            MotionEvent ev) {
        // The flag is reset on each intercept check, so blockFling mirrors flinging at the latest
        // touch event; the base behavior still decides whether to intercept.
        blockFling = false;
        if (flinging) {
            blockFling = true;
        }
        return super
                .onInterceptTouchEvent(parent, child, ev);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout,
            AppBarLayout child, View target, int dx, int dy, int[] consumed,
            int type) {
        // Non-touch nested scrolls are fling-driven. The flag is set even while blocked and stays
        // set until onStopNestedScroll.
        if (type == ViewCompat.TYPE_NON_TOUCH) {
            flinging = true;
        }
        // 如果被block，不往下传递
        if (!blockFling) {
            super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed,
                    type);
        }
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout,
            AppBarLayout child, View target, int dxConsumed, int dyConsumed,
            int dxUnconsumed, int dyUnconsumed, int type) {
        // Dropping scroll along with pre-scroll means the app bar also ignores unconsumed fling
        // distance while blocked.
        if (!blockFling) {
            super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed,
                    dxUnconsumed, dyUnconsumed, type);
        }
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout,
            AppBarLayout child, View target, int type) {
        // Both flags are cleared after the base stop handling, so the next gesture starts
        // unblocked.
        super.onStopNestedScroll(coordinatorLayout, child, target, type);
        flinging = false;
        blockFling = false;
    }
}
