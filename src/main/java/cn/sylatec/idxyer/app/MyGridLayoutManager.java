/*
 * Grid layout manager that turns off vertical scrolling and measures itself to wrap its items.
 * onMeasure measures each item through measureChild, which writes the item's size plus margins
 * into the shared childSize buffer. It then sums one item per span group along the orientation
 * axis. A size is used only when the incoming spec for that dimension is EXACTLY.
 */
package cn.sylatec.idxyer.app;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class MyGridLayoutManager extends GridLayoutManager {

    /**
     * Scratch buffer reused for every child: index 0 holds the width and index 1 holds the height,
     * both including margins. Each constructor allocates it because measureChild writes into it
     * without a null check.
     */
    private int[] childSize;

    public MyGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        childSize = new int[2];
    }

    public MyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
        childSize = new int[2];
    }

    public MyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
        childSize = new int[2];
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }

    // Sizes the layout to fit all its items unless the spec is exact.
    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {

        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);
        int width = 0;
        int height = 0;
        // Example: vertical orientation, spanCount 3, seven items each 100 tall. Items 0, 3 and 6
        // start a row, so the height is 300. The width comes from item 0 alone. With zero items,
        // both sizes stay 0.
        for (int x = 0; x < getItemCount(); x++) {
            int childWidthSpec = View.MeasureSpec.makeMeasureSpec(x, View.MeasureSpec.UNSPECIFIED);
            int childHeightSpec = View.MeasureSpec.makeMeasureSpec(x, View.MeasureSpec.UNSPECIFIED);
            measureChild(recycler, x, childWidthSpec, childHeightSpec, childSize);

            if (getOrientation() == GridLayoutManager.HORIZONTAL) {
                width = x % getSpanCount() == 0 ? width + childSize[0] : width;
                if (x == 0) {
                    height = childSize[1];
                }
            } else {
                height = x % getSpanCount() == 0 ? height + childSize[1] : height;
                if (x == 0) {
                    width = childSize[0];
                }
            }
        }
        // Only EXACTLY replaces the computed size. Under AT_MOST or UNSPECIFIED, the summed size
        // is used even if it exceeds the spec's size.
        switch (widthMode) {
            case View.MeasureSpec.EXACTLY:
                width = widthSize;
        }

        switch (heightMode) {
            case View.MeasureSpec.EXACTLY:
                height = heightSize;
        }

        setMeasuredDimension(width, height);
    }

    /**
     * Fetching the view binds it for that position, which gives measure a real size. The view is
     * recycled afterwards, so measuring does not keep a view attached for each item.
     */
    private void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec, int[] measuredDimension) {
        View view = recycler.getViewForPosition(position);

        if (view != null) {
            RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();

            int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight(), p.width);
            int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom(), p.height);

            view.measure(childWidthSpec, childHeightSpec);

            measuredDimension[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
            measuredDimension[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;

            recycler.recycleView(view);
        }
    }

}
