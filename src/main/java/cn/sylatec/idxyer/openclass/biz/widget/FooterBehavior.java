/*
 * Slides a footer view out of sight while a nested RecyclerView scrolls, and back when the scroll
 * stops. The behavior accepts every nested scroll. On the first nested scroll event from a
 * RecyclerView, it attaches a scroll listener that calls showFooter for the idle state and
 * hideFooter for any other state. The two AnimatorSets are built lazily on first use and then
 * reused. currentAnimator records which set ran last, so a repeated state does not restart the
 * same animation.
 */
package cn.sylatec.idxyer.openclass.biz.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import app.util2.DensityUtils;

public class FooterBehavior extends CoordinatorLayout.Behavior {

  /**
   * Each set is created once, tied to the child view given on its first use, and restarted as
   * needed afterwards.
   */
  private AnimatorSet showAnimator, hideAnimator;

  /**
   * Holds whichever of the two sets was started most recently; it is null until the first
   * scroll-state change.
   */
  private Animator currentAnimator;

  public FooterBehavior(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child,
      View directTargetChild, View target, int nestedScrollAxes) {
    // Returning true for every axis means onNestedScroll is called for any nested scroll, vertical
    // or horizontal.
    return true;
  }

  @Override
  public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
    return super.layoutDependsOn(parent, child, dependency);
  }

  @Override
  public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
    return super.onDependentViewChanged(parent, child, dependency);
  }

  @Override
  public void onNestedScroll(CoordinatorLayout coordinatorLayout, final View child, View target,
      int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
    super
        .onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed,
            dyUnconsumed);
    if (target instanceof RecyclerView) {
      RecyclerView recyclerView = (RecyclerView) target;
      // the tag marks a RecyclerView that already has the listener attached
      if (null == recyclerView.getTag()) {
        RecyclerView.OnScrollListener listener = new RecyclerView.OnScrollListener() {
          @Override
          public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
          }

          @Override
          public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // The idle state shows the footer; dragging and settling both hide it.
            if (RecyclerView.SCROLL_STATE_IDLE == newState) {
              showFooter(child);
            } else {
              hideFooter(child);
            }
          }
        };

        recyclerView.addOnScrollListener(listener);
        // The listener itself is stored as the tag, so the null check above skips this block on
        // later scroll events from the same RecyclerView.
        recyclerView.setTag(listener);
      }
    }
  }

  @Override
  public boolean onNestedFling(CoordinatorLayout coordinatorLayout, View child, View target,
      float velocityX, float velocityY, boolean consumed) {
    return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
  }

  private void showFooter(final View child) {
    if (null == showAnimator) {
      showAnimator = new AnimatorSet();
      // Animates back to translationY 0, the footer's laid-out position.
      showAnimator.play(ObjectAnimator.ofFloat(child, View.TRANSLATION_Y, 0));
      showAnimator.setDuration(500);
    }

    // Skipping when this set already ran last stops repeated idle events from restarting the
    // animation. The hide path points currentAnimator at the other set, so the next show runs
    // again.
    if (currentAnimator != showAnimator) {
      showAnimator.start();
      currentAnimator = showAnimator;
    }
  }

  private void hideFooter(View child) {
    if (null == hideAnimator) {
      hideAnimator = new AnimatorSet();
      // The target offset is the child's height plus 19 dp converted to pixels. It is measured
      // once, when the set is first built, so a later height change is not picked up.
      hideAnimator.play(ObjectAnimator.ofFloat(child, View.TRANSLATION_Y,
          child.getHeight() + DensityUtils.dp2px(child.getContext(), 19.0f)));
      hideAnimator.setDuration(500);
    }

    // The hide animation starts only when the show set, or nothing, ran last, so continued
    // scrolling does not restart it.
    if (currentAnimator != hideAnimator) {
      hideAnimator.start();
      currentAnimator = hideAnimator;
    }
  }
}
