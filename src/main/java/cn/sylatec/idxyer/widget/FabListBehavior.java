/*
 * Behavior for a FloatingActionButton in a CoordinatorLayout that accepts every nested scroll.
 * Whenever a single step consumes more than 30 px vertically, it slides the button below the
 * parent's bottom edge if the content moved toward its end, or back to zero translation if it
 * moved the other way. The overrides only delegate to the public handle and should methods. Each
 * qualifying step starts a new animator from the current translation.
 */
package cn.sylatec.idxyer.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;
import android.view.View;

public class FabListBehavior extends FloatingActionButton.Behavior {

    public FabListBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void handleNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View target, int dxConsumed, int dyConsumed,
                                                int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        // The 30 px threshold applies to each scroll step, not to a running total, so slow scrolls
        // that consume little per event never move the button.
        if (dyConsumed > 30) {
            Animator animator = createTranslationAnimator(coordinatorLayout, child, false);
            animator.start();
        } else if (dyConsumed < -30) {
            Animator animator = createTranslationAnimator(coordinatorLayout, child, true);
            animator.start();
        }
    }

    public boolean shouldAcceptNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View directTargetChild,
                                                         View target, int nestedScrollAxes) {
        return true;
    }


    private Animator createTranslationAnimator(CoordinatorLayout parent, final View child, boolean show) {
        int targetTranslation;
        // Translation that puts the button's top at the parent's bottom; e.g. parent bottom 1920,
        // button bottom 1856 and height 168 give 232, moving the top from 1688 to 1920.
        targetTranslation = parent.getBottom() - child.getBottom() + child.getHeight();
        if (show) {
            targetTranslation = 0;
        }
        // Starting from the current translation means a reversal in the middle of a slide
        // continues from where the button is.
        ValueAnimator animator = ValueAnimator.ofFloat(child.getTranslationY(), targetTranslation);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                child.setTranslationY((Float) valueAnimator.getAnimatedValue());
            }
        });

        return animator;
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        handleNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View directTargetChild, View target, int nestedScrollAxes) {
        return shouldAcceptNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
    }
}
