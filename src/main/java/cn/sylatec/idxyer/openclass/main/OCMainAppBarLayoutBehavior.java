/*
 * Custom CoordinatorLayout behavior for the app bar that adds its own nested-scroll handling and
 * drives two floating views. layoutDependsOn only captures the gift layout and the bottom study
 * guide by id. Every offset change passes through setTopAndBottomOffset, which notifies the
 * optional listener and hides or shows the study guide depending on direction. The nested scroll
 * callbacks move the app bar within [-totalScrollRange, 0] through consumeScrollOffset and treat
 * scrolling views placed inside the app bar separately. They stop flings at either edge and attach
 * scrollListener to RecyclerView targets, which fades the gift layout.
 */
package cn.sylatec.idxyer.openclass.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.LinearInterpolator;

import app.application.R;
import app.util2.AppLogger;

import java.lang.ref.WeakReference;

public class OCMainAppBarLayoutBehavior extends AppBarLayout.Behavior {

    private static final String TAG = "OCMainAppBarLayoutBehavior";

    /**
     * This listener receives offsets from setTopAndBottomOffset with a null AppBarLayout argument,
     * so implementations must not use the first parameter.
     */
    private AppBarLayout.BaseOnOffsetChangedListener offsetChangedListener;

    // 底部浮环课程条
    private boolean studyGuideHidden = false;
    /**
     * studyGuideView and floatGiftLayout stay null until findFloatViews sees them as dependencies,
     * and every user checks them for null first.
     */
    private View studyGuideView;
    private ConstraintLayout floatGiftLayout;

    /**
     * Holds the target of the running fling (type 1) so that a new touch scroll can stop it. The
     * weak reference does not keep the view alive, and the field is cleared when the fling stops.
     */
    private WeakReference<View> nestedScrollChild;

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, AppBarLayout child, View dependency) {
        return findFloatViews(parent, child, dependency);
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, AppBarLayout child,
                                         MotionEvent ev) {
        return shouldInterceptTouch(parent, child, ev);
    }

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout,
                                 AppBarLayout child, View target, float velocityX, float velocityY,
                                 boolean consumed) {
        return handleNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
    }

    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout,
                                    AppBarLayout child, View target, float velocityX, float velocityY) {
        return handleNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY);
    }

    public OCMainAppBarLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOffsetChangedListener(
            AppBarLayout.OnOffsetChangedListener offsetChangedListener) {
        this.offsetChangedListener = offsetChangedListener;
    }

    /**
     * Always returns false, so no real layout dependency is declared and onDependentViewChanged
     * never fires for these views. The call only records references to the gift layout and the
     * study guide, matched by view id.
     */
    public boolean findFloatViews(CoordinatorLayout parent, AppBarLayout child, View dependency) {
        if (dependency.getId()
                == R.id.cl_home_floor_gift) {
            floatGiftLayout = (ConstraintLayout) dependency;
        } else if (dependency.getId()
                == R.id.include_bottom_study_guide) {
            studyGuideView = dependency;
        }
        return false;
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout parent, AppBarLayout child,
                                       View directTargetChild, View target, int nestedScrollAxes, int type) {
        AppLogger.debug(TAG, "onStartNestedScroll------" + type);
        // type 0: 触摸滚动, 1: 惯性滚动
        if (type == 0 && nestedScrollChild != null) {
            ViewCompat.stopNestedScroll(nestedScrollChild.get(), 1);
        } else if (type == 1) {
            nestedScrollChild = new WeakReference<>(target);
        }
        if (target instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) target;
            // Clearing first keeps a single copy of scrollListener across repeated scroll starts.
            // It also removes any other scroll listener set on that RecyclerView.
            recyclerView.clearOnScrollListeners();
            recyclerView.addOnScrollListener(scrollListener);
        }
        return super.onStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes, type);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child,
                                  View target, int dx, int dy, int[] consumed, int type) {
        AppLogger.debug(TAG, "onNestedPreScroll------" + type);
        // A target whose parent is the AppBarLayout scrolls inside the app bar itself, so the
        // default pre-scroll handling is bypassed for it.
        if (target.getParent() instanceof AppBarLayout) {
            if (dy != 0) {
                int min;
                int max;
                // Only dy < 0 yields the range [-totalScrollRange, 0]. For dy > 0, min equals max
                // and nothing is consumed here. Example: range 300, offset -100, dy -50 gives
                // newOffset -50, and consumed[1] = -100 - (-50) = -50.
                if (dy < 0) {
                    min = -child.getTotalScrollRange();
                    max = 0;
                } else {
                    min = -child.getTotalScrollRange();
                    max = min;
                }
                if (min != max) {
                    consumed[1] = consumeScrollOffset(coordinatorLayout, child,
                            getTopAndBottomOffset() - dy, min, max);
                    stopNestedScrollAtEdge(dy, child, target, type);
                }
            }
        } else {
            super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        }
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child,
                               View target, int dxConsumed, int dyConsumed, int dxUnconsumed,
                               int dyUnconsumed, int type) {
        AppLogger.debug(TAG, "onNestedScroll------" + type);
        // For a view inside the app bar, leftover positive dy collapses the app bar toward
        // -totalScrollRange and may end the fling at that edge.
        if (target.getParent() instanceof AppBarLayout) {
            if (dyUnconsumed > 0) {
                consumeScrollOffset(coordinatorLayout, child, getTopAndBottomOffset() - dyUnconsumed, -child.getTotalScrollRange(), 0);
                stopNestedScrollAtEdge(dyUnconsumed, child, target, type);
            }
        } else {
            // For an outside target, negative leftover dy expands the app bar toward 0. If a fling
            // then finds the app bar fully expanded with dy still negative, the remainder goes to
            // the first RecyclerView child of the app bar, and the method returns after that one.
            if (dyUnconsumed < 0) {
                int nowOfffset = consumeScrollOffset(coordinatorLayout, child,
                        getTopAndBottomOffset() - dyUnconsumed, -child.getTotalScrollRange(), 0);
                dyUnconsumed += nowOfffset;
                if (type == 1 &&
                        (dyUnconsumed < 0 && getTopAndBottomOffset() == 0)) {
                    for (int i = 0; i < child.getChildCount(); i++) {
                        if (child.getChildAt(i) instanceof RecyclerView) {
                            child.getChildAt(i).scrollBy(dxUnconsumed, dyUnconsumed);
                            return;
                        }
                    }
                }
            }
        }
    }

    public boolean handleNestedPreFling(CoordinatorLayout coordinatorLayout,
                                        AppBarLayout child, View target, float velocityX, float velocityY) {
        return super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY);
    }

    public boolean handleNestedFling(CoordinatorLayout coordinatorLayout, AppBarLayout child,
                                     View target, float velocityX, float velocityY, boolean consumed) {
        return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY,
                consumed);
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout abl,
                                   View target, int type) {
        AppLogger.debug(TAG, "onStopNestedScroll" + type);
        // Runs the default stop handling first. Only a fling stop clears the recorded fling
        // target, so a touch stop keeps it.
        super.onStopNestedScroll(coordinatorLayout, abl, target, type);
        if( type == 1 ) {
            nestedScrollChild = null;
        }
    }


    /**
     * Never lets the CoordinatorLayout intercept touch events.
     */
    public boolean shouldInterceptTouch(CoordinatorLayout coordinatorLayout, AppBarLayout child,
                                        MotionEvent ev) {
        return false;
    }

    /**
     * Acts only during flings. It stops the fling once the app bar is fully expanded (offset 0
     * with dy < 0) or fully collapsed (offset -totalScrollRange with dy > 0).
     */
    private void stopNestedScrollAtEdge(int dyUnconsumed, AppBarLayout abl, View target, int type) {
        if (type == 1) {
            final int curOffset = getTopAndBottomOffset();
            if ((dyUnconsumed < 0 && curOffset == 0)
                    || (dyUnconsumed > 0 && curOffset == -abl.getTotalScrollRange())) {
                ViewCompat.stopNestedScroll(target, type);
            }
        }
    }

    /**
     * Returns curOffset - newOffset after clamping newOffset to [min, max]. It returns 0 when min
     * is 0 (no scroll range), when the current offset lies outside the range, or when nothing
     * changes. Callers pass getTopAndBottomOffset() - dy as newOffset, so a positive result means
     * the app bar moved up.
     */
    private int consumeScrollOffset(CoordinatorLayout coordinatorLayout, AppBarLayout child,
                                    int newOffset, int min, int max) {
        final int curOffset = getTopAndBottomOffset();
        int consumed = 0;
        if (min != 0 && curOffset >= min && curOffset <= max) {
            // If we have some scrolling range, and we're currently within the min and max
            // offsets, calculate a new offset
            newOffset = android.support.v4.math.MathUtils.clamp(newOffset, min, max);
            if (curOffset != newOffset) {
                setTopAndBottomOffset(newOffset);
                // Update how much dy we have consumed
                consumed = curOffset - newOffset;
            }
        }
        return consumed;
    }


    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        ViewPropertyAnimator animator = null;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            animateStudyGuide(dy);
        }

        // Cancels the previous fade before starting the next one. When the list goes idle, the
        // gift layout ends at alpha 1, and in any other state it ends at alpha 0, each over 300
        // ms.
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (floatGiftLayout != null) {
                if (animator != null) {
                    animator.cancel();
                }

                // 滚动停止
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    animator = floatGiftLayout
                            .animate()
                            .alpha(0f)
                            .alpha(1f)
                            .setDuration(300L);

                    animator.start();
                } else {
                    animator = floatGiftLayout
                            .animate()
                            .alpha(1f)
                            .alpha(0f)
                            .setDuration(300L);

                    animator.start();
                }
            }
        }
    };

    /**
     * The listener first gets the new offset, then old minus new drives the study guide. Moving
     * from 0 to -40 gives 40 and hides the guide, while moving from -40 to 0 gives -40 and shows
     * it. The old offset has to be read before super stores the new one.
     */
    @Override
    public boolean setTopAndBottomOffset(int offset) {
        if (offsetChangedListener != null) {
            offsetChangedListener.onOffsetChanged(null, offset);
        }
        animateStudyGuide(getTopAndBottomOffset() - offset);
        return super.setTopAndBottomOffset(offset);
    }

    /**
     * 底部课程引导
     */
    private void animateStudyGuide(int dy) {
        // Acts only while the guide is visible. Positive dy slides the guide down by its height
        // plus its bottom margin and fades it out, and negative dy returns it to 0 and full alpha.
        // studyGuideHidden flips only in onAnimationEnd, so until a hide finishes, negative dy
        // does nothing and positive dy keeps issuing the hide.
        if (studyGuideView != null && studyGuideView.getVisibility() == View.VISIBLE) {
            if (dy > 0) {
                if (!studyGuideHidden) {
                    CoordinatorLayout.LayoutParams params
                            = (CoordinatorLayout.LayoutParams) studyGuideView.getLayoutParams();
                    studyGuideView.animate()
                            .translationY(studyGuideView.getHeight() + params.bottomMargin)
                            .setInterpolator(new LinearInterpolator())
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    studyGuideHidden = true;
                                }
                            })
                            .alpha(0f)
                            .setDuration(300L)
                            .start();
                }
            } else if (dy < 0) {
                if (studyGuideHidden) {
                    studyGuideView.animate()
                            .translationY(0f)
                            .setInterpolator(new LinearInterpolator())
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    studyGuideHidden = false;
                                }
                            })
                            .alpha(1f)
                            .setDuration(300L)
                            .start();
                }
            }
        }
    }
}
