/*
 * Hosts two children: the first is pinned at the top-left, and the second is a sheet that slides
 * vertically, placed by the topMargin of its ElasticLayoutParams. Touches that start on the sheet
 * are intercepted and drag it. On release, an upward swipe animates it until its bottom edge meets
 * the layout's, and a downward swipe runs expand(), which animates it back below the bottom edge.
 * Every position change writes topMargin and calls setLayoutParams, so onLayout clamps and applies
 * it on the next pass. The elasticEnabled flag turns interception off once the sheet settles at
 * the bottom and back on when expand finishes.
 */
package cn.sylatec.idxyer.component.ui;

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

    /**
     * onSettle(1) comes from restoreOffset and onSettle(2) from an upward release or slideTo.
     * onStateChange(3) comes when expand starts and onStateChange(4) on its last animation frame.
     */
    public interface ElasticListener {

        /**
         * @param position (1-中位, 2-底部)
         */
        public void onSettle(int position);

        /**
         * @param state (3-展开动画, 4-展开动画完成)
         */
        public void onStateChange(int state);

    }

    /**
     * Y of the last DOWN event in layout coordinates; it is not updated during the drag, so MOVE
     * and UP measure their offset from it.
     */
    private float lastTouchY;
    /**
     * Sheet topMargin captured at that DOWN; a drag sets the margin to this value plus the
     * finger's offset.
     */
    private int startTopMargin;

    /**
     * Upper bound for the sheet's top in onLayout, set to the layout's height when a zero
     * topMargin is replaced there.
     */
    private int maxTopMargin;
    /**
     * Pixels that restoreOffset raises the sheet by, read from the elasticTopOffset attribute.
     */
    private int restOffset;
    /**
     * Pixels subtracted from the layout's height to size the last child in margin mode.
     */
    private int bottomOffset;
    private boolean marginMode = true;
    /**
     * When false, onInterceptTouchEvent stops taking moves from children. It is cleared after the
     * sheet settles aligned to the bottom and set again when expand completes.
     */
    private boolean elasticEnabled = true;
    /**
     * Called without a null check on release, restoreOffset, slideTo and expand, so it must be set
     * before any of these run.
     */
    private ElasticListener elasticListener;

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return createDefaultLayoutParams();
    }

    public ElasticLayout(Context context) {
        super(context);
        readAttributes(context, (AttributeSet) null, 0);
    }

    public ElasticLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0);
    }

    public ElasticLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs, defStyle);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyle) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.ElasticLayout,
                defStyle, defStyle);
        // getDimension scales attribute values to pixels but returns the 200 default unscaled; the
        // int casts drop any fraction.
        try {
            // Both default to 200 when the attribute is absent.
            restOffset = (int) attributes.getDimension(R.styleable.ElasticLayout_elasticTopOffset, 200);
            bottomOffset = (int) attributes.getDimension(R.styleable.ElasticLayout_elasticBottomOffset, 200);
        } finally {
            // Recycling in finally releases the TypedArray even if a lookup throws.
            attributes.recycle();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

    /**
     * Every visible child is measured against this layout's specs, except the last one in margin
     * mode, which gets an exact height. The layout's own size ignores the children and resolves
     * from the suggested minimum and the incoming specs.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int childWidthSpec;
        int maxWidth = 0;
        int maxHeight = 0;
        int childCombinedState = 0;
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                if (marginMode && i == count - 1) {
                    // getMeasuredHeight here reads the height from the previous measure pass; with
                    // 1000 and a bottomOffset of 200, the last child gets exactly 800 pixels. The
                    // spec is passed as the height argument.
                    childWidthSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight() - bottomOffset,
                            MeasureSpec.EXACTLY);
                    measureChild(child, widthMeasureSpec, childWidthSpec);
                } else {
                    measureChild(child, widthMeasureSpec, heightMeasureSpec);
                }
                childCombinedState = combineMeasuredStates(childCombinedState, child.getMeasuredState());
            }
        }

        maxWidth += getSuggestedMinimumWidth();
        maxHeight += getSuggestedMinimumHeight();

        int widthSizeAndState = resolveSizeAndState(maxWidth, widthMeasureSpec,
                childCombinedState);
        // getMeasuredState keeps the height flags 16 bits below the width flags, so shifting left
        // puts them where resolveSizeAndState expects them for height.
        int heightSizeAndState = resolveSizeAndState(maxHeight, heightMeasureSpec,
                childCombinedState << 16);
        setMeasuredDimension(widthSizeAndState, heightSizeAndState);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are read by index, so layout needs at least two: index 0 sits at the origin at
        // its measured size, and index 1 is the sheet.
        View bottomView = getChildAt(0);
        bottomView.layout(0, 0, bottomView.getMeasuredWidth(), bottomView.getMeasuredHeight());

        int topViewWidth;
        int topViewHeight;
        int topMargin;
        View topView = getChildAt(1);
        topViewWidth = topView.getMeasuredWidth();
        topViewHeight = topView.getMeasuredHeight();
        ElasticLayoutParams params = (ElasticLayoutParams) topView.getLayoutParams();
        // A zero topMargin, as default params give, parks the sheet just below the visible area
        // and records that height as the upper limit.
        if (params.topMargin == 0) {
            params.topMargin = maxTopMargin = getMeasuredHeight();
        }
        topMargin = params.topMargin;
        // The applied top is clamped to [height − sheet height, maxTopMargin] while params keep
        // the raw value; with height 1000 and a 600-pixel sheet, a margin of 300 lays out at 400,
        // flush with the bottom.
        if (params.topMargin > maxTopMargin) {
            topMargin = maxTopMargin;
        } else if (params.topMargin < getMeasuredHeight() - topViewHeight) {
            topMargin = getMeasuredHeight() - topViewHeight;
        }
        topView.layout(0, topMargin, topViewWidth, topMargin + topViewHeight + 8);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        boolean result;

        if (!elasticEnabled) {

            result = super.onInterceptTouchEvent(ev);

        } else {

            switch (ev.getAction()) {

                // DOWN only records the start point and margin and is never intercepted here; its
                // result comes from the superclass below.
                case MotionEvent.ACTION_DOWN:
                    final ElasticLayoutParams topViewParams = (ElasticLayoutParams) getChildAt(1)
                            .getLayoutParams();
                    startTopMargin = topViewParams.topMargin;
                    lastTouchY = ev.getY();
                    break;

                case MotionEvent.ACTION_MOVE:
                    // A move is intercepted only if the Y of the DOWN falls within the sliding
                    // view's vertical span; both are relative to the layout.
                    if (lastTouchY < startTopMargin || lastTouchY > startTopMargin + getChildAt(1).getMeasuredHeight()) {
                        result = super.onInterceptTouchEvent(ev);
                        return result;
                    } else {
                        // 按下位置落在弹起的View范围内时拦截触摸事件
                        return true;
                    }

            }

            result = super.onInterceptTouchEvent(ev);

        }

        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        final View topView = getChildAt(1);
        final ElasticLayoutParams topViewParams = (ElasticLayoutParams) topView.getLayoutParams();

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();
                startTopMargin = topViewParams.topMargin;
                // Returning true on a DOWN inside the sheet's span makes this view the target for
                // the rest of the gesture.
                if (!(lastTouchY < startTopMargin || lastTouchY > startTopMargin + topView.getMeasuredHeight())) {
                    // 按下位置落在弹起的View范围内时消费触摸事件
                    return true;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                int dy = (int) (event.getY() - lastTouchY);
                // Upward drags past the slop move the sheet while it is not above the
                // bottom-aligned position, and downward drags move it while it is not below the
                // layout's height. The offset counts from the DOWN point, so the sheet jumps to
                // the finger's full offset, slop included; from 700, a finger 150 pixels up gives
                // 550.
                if (dy < -ViewConfiguration.get(getContext()).getScaledTouchSlop()
                        && topViewParams.topMargin >= getMeasuredHeight()
                        - topView.getMeasuredHeight()) {
                    topViewParams.topMargin = dy + startTopMargin;
                    // setLayoutParams requests a new layout, where onLayout clamps the margin
                    // before placing the sheet.
                    topView.setLayoutParams(topViewParams);
                    return true;
                } else if (dy > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                        && topViewParams.topMargin <= getMeasuredHeight()) {
                    topViewParams.topMargin = dy + startTopMargin;
                    topView.setLayoutParams(topViewParams);
                    return true;
                }
                break;

            case MotionEvent.ACTION_UP:
                // The release compares against the DOWN Y, so a gesture ending within the slop
                // leaves the sheet where the drag put it.
                dy = (int) (event.getY() - lastTouchY);
                if (dy < -ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    // 向上滑动时, 将弹起的View移动到与底部对齐的位置
                    int offset = topViewParams.topMargin + topView.getMeasuredHeight()
                            - this.getMeasuredHeight();
                    // offset is how far the sheet's bottom lies below the layout's; with margin
                    // 700, sheet 600 and height 1000 it is 300, and the animation ends at margin
                    // 400.
                    animateTopMargin(offset);
                    // With interception off, moves that start on children stay with the children
                    // until expand turns it back on.
                    elasticEnabled = false;
                    elasticListener.onSettle(2);
                } else if (dy > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    // 向下滑动时, 将弹起的View移出可见区域
                    expand();
                }
                break;

            default:
        }
        return super.onTouchEvent(event);
    }

    /**
     * 回到指定偏移量
     */
    public void restoreOffset() {
        // Raises the sheet by restOffset pixels from its current margin rather than to a fixed
        // position, and reports position 1 at once without waiting for the animation.
        this.animateTopMargin(restOffset);
        elasticListener.onSettle(1);
    }

    /**
     * 上拉底部弹出的View到指定偏移量
     * 
     * @param offset 上移的距离
     */
    public void slideTo(int offset) {
        // As in restoreOffset, the offset is relative to the current margin; interception stays
        // off until expand completes.
        this.animateTopMargin(offset);
        elasticEnabled = false;
        elasticListener.onSettle(2);
    }

    /**
     * 将弹起的View移回父布局底部之外
     */
    public void expand() {
        // The 3 callback fires before the position check, while the 4 callback and re-enabling
        // happen only on the final frame of an animation, which runs only when the sheet is above
        // the layout's bottom edge.
        elasticListener.onStateChange(3);
        final View topView = getChildAt(1);
        final ElasticLayoutParams topViewParams = (ElasticLayoutParams) topView.getLayoutParams();
        final int start = topViewParams.topMargin;
        // offset is the distance to the bottom edge; with margin 400 and height 1000, the margin
        // animates from 400 to 1000 over 200 ms.
        final int offset = getMeasuredHeight() - start;
        if (topViewParams.topMargin < getMeasuredHeight()) {
            ValueAnimator animator = ValueAnimator.ofInt(0, offset);
            animator.setDuration(200);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (Integer) animation.getAnimatedValue();
                    topViewParams.topMargin = start + value;
                    topView.setLayoutParams(topViewParams);
                    // The check matches the last frame, where the animated value reaches offset.
                    if (value == offset) {
                        elasticListener.onStateChange(4);
                        elasticEnabled = true;
                    }
                }
            });
            animator.start();
        }
    }

    private void animateTopMargin(int offset) {
        final View topView = getChildAt(1);
        topView.requestFocus();
        final ElasticLayoutParams topViewParams = (ElasticLayoutParams) topView.getLayoutParams();
        final int start = topViewParams.topMargin;
        // Animates the margin from start down to start − offset over 200 ms, but only when the
        // sheet is not above its bottom-aligned position.
        if (topViewParams.topMargin >= getMeasuredHeight() - topView.getMeasuredHeight()) {
            ValueAnimator animator = ValueAnimator.ofInt(0, offset);
            animator.setDuration(200);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (Integer) animation.getAnimatedValue();
                    topViewParams.topMargin = start - value;
                    topView.setLayoutParams(topViewParams);
                }
            });
            animator.start();
        }
    }

    /**
     * 设置监听器
     */
    public void setOnElasticListener(ElasticListener elasticListener) {
        this.elasticListener = elasticListener;
    }

    /**
     * 设置弹起的View的测量方式
     * 
     * @param marginMode true - 最后一个子View的高度为父布局高度减去底部偏移
     */
    public void setMarginMode(boolean marginMode) {
        this.marginMode = marginMode;
        // requestLayout re-measures so the last child's exact height is applied or dropped.
        requestLayout();
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Rejecting other params makes addView convert them through generateLayoutParams, so the
        // casts to ElasticLayoutParams in layout and touch code hold.
        return p instanceof ElasticLayoutParams;
    }

    protected ElasticLayoutParams createDefaultLayoutParams() {
        return new ElasticLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new ElasticLayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // The MarginLayoutParams constructor taking plain ViewGroup.LayoutParams copies only width
        // and height, so converted params start with a zero top margin, which onLayout treats as
        // parked below the bottom.
        return new ElasticLayoutParams(p);
    }

    /**
     * Adds nothing to MarginLayoutParams; the layout uses child 1's topMargin as the sheet's slide
     * position.
     */
    public static class ElasticLayoutParams extends MarginLayoutParams {

        public ElasticLayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public ElasticLayoutParams(int width, int height) {
            super(width, height);
        }

        public ElasticLayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

}
