/*
 * Stacks two children: the first is pinned at the top-left, and the second is a panel whose
 * vertical position is the topMargin in its ElasticLayoutParams. Touch handling and animators
 * change that margin, and onLayout clamps where the panel is drawn. The panel starts just below
 * the bottom edge. A vertical drag past touch slop that begins on the panel is taken from the
 * children and moves the margin with the finger. On release, an upward drag animates the panel
 * until its bottom is flush with the layout's and stops interception. A downward drag calls
 * hide(), which slides the panel back out and turns interception on again. The listener is told of
 * these steps with numeric flags.
 */
package cn.sylatec.idxyer.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import cn.sylatec.idxyer.R;

public class ElasticLayout extends ViewGroup {
    private int topPeekHeight;
    /**
     * Finger Y at ACTION_DOWN, written by whichever of onInterceptTouchEvent or onTouchEvent sees
     * the down and read by later events to get the drag distance.
     */
    private float touchStartY;
    /**
     * The panel's topMargin at ACTION_DOWN; a drag sets the margin to this value plus the finger's
     * travel.
     */
    private int downMargin;
    /**
     * Lowest position the panel is drawn at, set to the layout's height the first time the panel's
     * margin is found to be 0.
     */
    private int restMargin;
    private int bottomPeekHeight;
    private OnElasticListener elasticListener;
    /**
     * 是否是边距模式，
     * true：最后一个view的高度为布局高度减去bottomPeekHeight
     * false：按正常方式测量
     */
    private boolean marginMode = true;
    /**
     * Cleared when an upward release starts the slide-up and set again when hide()'s animation
     * ends; while it is clear, onInterceptTouchEvent defers to the base class, but onTouchEvent
     * still runs.
     */
    private boolean touchEnabled = true;

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return createDefaultLayoutParams();
    }

    public ElasticLayout(Context context) {
        super(context);
        readAttributes(context, null, 0);
    }

    public ElasticLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0);
    }

    public ElasticLayout(Context context, AttributeSet attrs,
                         int defaultStyle) {
        super(context, attrs, defaultStyle);
        readAttributes(context, attrs, defaultStyle);
    }

    private void readAttributes(Context context, AttributeSet attrs,
                                int defaultStyle) {
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.ElasticLayout,
                defaultStyle,
                defaultStyle);

        try {
            // Both fall back to 200 px when the attribute is absent.
            topPeekHeight = (int) ta.getDimension(R.styleable.ElasticLayout_elasticTopOffset, 200.0F);
            bottomPeekHeight = (int) ta.getDimension(R.styleable.ElasticLayout_elasticBottomOffset, 200.0F);
        } finally {
            // In finally so the TypedArray is released even if a lookup throws.
            ta.recycle();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure the views
        int maxHeight = 0;
        int maxWidth = 0;
        int childState = 0;
        View child;

        for (int i = 0; i < getChildCount(); i++) {
            child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                // In margin mode the last child gets an exact height of the layout's measured
                // height minus bottomPeekHeight; getMeasuredHeight() still holds the previous
                // pass's value here, because setMeasuredDimension runs only at the end.
                if (marginMode && i == getChildCount() - 1) {
                    measureChild(child, widthMeasureSpec,
                            MeasureSpec.makeMeasureSpec(getMeasuredHeight() - bottomPeekHeight, MeasureSpec.EXACTLY));
                } else {
                    measureChild(child, widthMeasureSpec, heightMeasureSpec);
                }
                childState = combineMeasuredStates(childState,
                        child.getMeasuredState());
            }
        }

        // Check against minimum height and width
        maxHeight = Math.max(maxHeight, getSuggestedMinimumHeight());
        maxWidth = Math.max(maxWidth, getSuggestedMinimumWidth());

        setMeasuredDimension(
                resolveSizeAndState(maxWidth, widthMeasureSpec, childState),
                resolveSizeAndState(maxHeight, heightMeasureSpec,
                        childState << MEASURED_HEIGHT_STATE_SHIFT));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View child;

        // Expects at least two children: the first is laid out at its measured size from the
        // top-left corner, and the second is the movable panel.
        child = getChildAt(0);
        child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());

        child = getChildAt(1);
        int childWidth = child.getMeasuredWidth();
        int childHeight = child.getMeasuredHeight();

        // --------------------------------------------------------------------
        // Start from the existing top margin, clamped to the allowed range
        // --------------------------------------------------------------------
        int topMargin = 0;

        ElasticLayoutParams childLayoutParams = (ElasticLayoutParams) child
                .getLayoutParams();

        // A margin of 0 is read as not yet placed, so the panel starts at the layout's height,
        // just below the bottom edge, and that height becomes restMargin; a real margin of 0
        // therefore cannot be kept.
        if (childLayoutParams.topMargin == 0) {
            topMargin = restMargin = getMeasuredHeight();
            childLayoutParams.topMargin = topMargin;
        }
        topMargin = childLayoutParams.topMargin;

        // Only the drawn position is clamped, not the stored margin; e.g. with height 1000 and a
        // 600 px panel, the panel is drawn between 400 (bottoms flush) and 1000.
        if (childLayoutParams.topMargin > restMargin) {
            topMargin = restMargin;
        } else if (childLayoutParams.topMargin < (getMeasuredHeight() - childHeight)) {
            topMargin = (getMeasuredHeight() - childHeight);
        }

        child.layout(0, topMargin, childWidth, topMargin + childHeight + 8);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            return super.onInterceptTouchEvent(event);
        }
        int action = event.getAction();
        switch (action) {
            // Recorded here as well as in onTouchEvent, because when a child consumes the down
            // only this method sees it.
            case MotionEvent.ACTION_DOWN:
                View header = getChildAt(1);
                ElasticLayoutParams layoutParams = (ElasticLayoutParams) header.getLayoutParams();
                downMargin = layoutParams.topMargin;
                touchStartY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Ignore touch events outside the header child panel
                if (touchStartY < downMargin || touchStartY > (downMargin + getChildAt(1).getMeasuredHeight())) {
                    break;
                }
                int yDiff;
                yDiff = (int) (event.getY() - touchStartY);
                // Past the slop in either direction the gesture is taken from the children, and
                // the rest of it goes to onTouchEvent.
                if (Math.abs(yDiff) > ViewConfiguration.get(getContext())
                        .getScaledTouchSlop()) {
                    return true;
                }
            // A move within the slop has no break of its own and falls through to the shared
            // break, so it is not intercepted.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View header = getChildAt(1);
        ElasticLayoutParams layoutParams = (ElasticLayoutParams) header
                .getLayoutParams();
        int action = event.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchStartY = event.getY();
                downMargin = layoutParams.topMargin;
                // Ignore touch events outside the header child panel
                if (touchStartY < downMargin || touchStartY > (downMargin + header.getMeasuredHeight())) {
                    break;
                }
                // Claiming the down sends the later moves and the up of this gesture here; downs
                // outside the panel go to the base class instead.
                return true;

            case MotionEvent.ACTION_MOVE:
                int yDiff = (int) (event.getY() - touchStartY);
                // Upward drags move the panel while its margin is at or below the flush-bottom
                // position, and downward drags move it while the margin is at most the layout
                // height; the new margin is not clamped, so onLayout's clamp bounds where the
                // panel is drawn.
                if (yDiff < -ViewConfiguration.get(getContext())
                        .getScaledTouchSlop() && layoutParams.topMargin >= getMeasuredHeight() - header.getMeasuredHeight()) {
                    layoutParams.topMargin = downMargin + yDiff;
                    header.setLayoutParams(layoutParams);
                    return true;
                } else if (yDiff > ViewConfiguration.get(getContext())
                        .getScaledTouchSlop() && layoutParams.topMargin <= getMeasuredHeight()) {
                    layoutParams.topMargin = downMargin + yDiff;
                    header.setLayoutParams(layoutParams);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Decided on total travel since the down; e.g. with a slop of 16, a release 40 px
                // above the start slides up, a release 40 px below hides, and a release within 16
                // px changes nothing.
                yDiff = (int) (event.getY() - touchStartY);
                if (yDiff < -ViewConfiguration.get(getContext())
                        .getScaledTouchSlop()) {
                    // Distance that brings the panel's bottom to the layout's bottom; e.g. height
                    // 1000, panel 600 and margin 700 give 600 + 700 - 1000 = 300, ending at margin
                    // 400.
                    int translationY = header.getMeasuredHeight() + layoutParams.topMargin - getMeasuredHeight();
                    animateSlideUp(translationY);
                    touchEnabled = false;
                    // Flag 2 marks the slide-up; a listener must already be set, because there is
                    // no null check here.
                    elasticListener.onPeekEnter(2);
                } else if (yDiff > ViewConfiguration.get(getContext())
                        .getScaledTouchSlop()) {
                    hide();
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Slides the panel down until its margin equals the layout height. onPeekExit(3) fires on
     * every call, even when nothing animates because the margin is already at or past that height;
     * onPeekExit(4) and re-enabling touch come only at the animation's end.
     */
    public void hide() {
        elasticListener.onPeekExit(3);
        final View header = getChildAt(1);
        final ElasticLayoutParams params = (ElasticLayoutParams) header
                .getLayoutParams();
        final int topMargin = params.topMargin;
        final int distance = getMeasuredHeight() - topMargin;
        if (params.topMargin < getMeasuredHeight()) {
            ValueAnimator animator = ValueAnimator.ofInt(0, distance);
            animator.setDuration(200);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (Integer) animation.getAnimatedValue();
                    params.topMargin = topMargin + value;
                    header.setLayoutParams(params);
                    // The animated value reaches distance only on the final frame of the 200 ms
                    // slide.
                    if (value == distance) {
                        elasticListener.onPeekExit(4);
                        touchEnabled = true;
                    }
                }
            });
            animator.start();
        }
    }


    /**
     * Moves the panel up by distance over 200 ms, focusing it first; nothing moves if the margin
     * is already above the flush-bottom position.
     */
    private void animateSlideUp(int distance) {
        final View header = getChildAt(1);
        header.requestFocus();
        final ElasticLayoutParams params = (ElasticLayoutParams) header
                .getLayoutParams();
        final int topMargin = params.topMargin;
        if (params.topMargin >= getMeasuredHeight() - header.getMeasuredHeight()) {
            ValueAnimator animator = ValueAnimator.ofInt(0, distance);
            animator.setDuration(200);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (Integer) animation.getAnimatedValue();
                    params.topMargin = topMargin - value;
                    header.setLayoutParams(params);
                }
            });
            animator.start();
        }
    }

    /**
     * 接口回调
     */
    public void setOnElasticListener(OnElasticListener listener) {
        this.elasticListener = listener;
    }

    /**
     * Re-measures so the last child switches between the reduced exact height and the parent's
     * spec.
     */
    public void setMarginMode(boolean marginMode) {
        this.marginMode = marginMode;
        requestLayout();
    }

    public interface OnElasticListener {
        void onPeekEnter(int flag);

        void onPeekExit(int flag);
    }

    public static class ElasticLayoutParams extends MarginLayoutParams {

        public ElasticLayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public ElasticLayoutParams(int width, int height) {
            super(width, height);
        }

        public ElasticLayoutParams(ViewGroup.LayoutParams p) {
            super(p);
        }
    }

    /**
     * Rejecting other params makes addView convert them through generateLayoutParams, so the casts
     * to ElasticLayoutParams in the layout and touch code hold.
     */
    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof ElasticLayoutParams;
    }

    protected ElasticLayoutParams createDefaultLayoutParams() {
        return new ElasticLayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new ElasticLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new ElasticLayoutParams(p);
    }
}
