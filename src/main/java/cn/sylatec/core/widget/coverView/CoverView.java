/*
 * Lays out one row of equal circular item views that overlap by coverWidth, showing only as many
 * items as fit the measured width. setData adds one child per item, reusing cached views or
 * creating them through the adapter, so setAdapter has to be called first. onMeasure picks the
 * visible leading part of the data and sizes the row to it. onLayout then binds each visible item
 * to a child and places it.
 */
package cn.sylatec.core.widget.coverView;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.sylatec.core.R;

public class CoverView<T> extends ViewGroup {

    private int coverWidth = 0; //重叠的长度
    private int strokeWidth = 2;
    private int itemDiameter; //每个Item直径
    private int displayCount = 0; //显示数量
    private int displayStyle; //重叠样式

    private CoverAdapter<T> adapter;
    private List<T> data;
    private List<T> visibleData = new ArrayList<>();
    /**
     * Views are cached by position and reused across setData calls, so the adapter creates each
     * position's view only once.
     */
    private List<ImageView> itemViews = new ArrayList<>();

    public CoverView(Context context) {
        this(context, null);
    }

    public CoverView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CoverView);
        coverWidth = (int) array.getDimension(R.styleable.CoverView_coverWidth, 0);
        itemDiameter = (int) array.getDimension(R.styleable.CoverView_itemDia, 50);
        strokeWidth = (int) array.getDimension(R.styleable.CoverView_strokeWidth, 2);
        displayStyle = array.getInt(R.styleable.CoverView_display_style, 0);
        // Keeps itemDiameter - coverWidth positive, since onMeasure divides by it.
        if (coverWidth >= itemDiameter) coverWidth = 0;
        array.recycle();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (data == null || data.isEmpty()) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight() - getPaddingLeft();
        int height = itemDiameter;
        // Each item after the first adds itemDiameter - coverWidth. Example: width 200,
        // itemDiameter 50 and coverWidth 10 give (200 - 10) / 40 = 4 items.
        int number = (width - coverWidth) / (itemDiameter - coverWidth);
        visibleData.clear();
        if (number < data.size()) {
            for (int i = 0; i < number; i++) {
                visibleData.add(data.get(i));
            }
        } else {
            visibleData.addAll(data);
        }
        displayCount = visibleData.size();
        // The measured width shrinks to fit the shown items: 4 items give 50 * 4 - 10 * 3 = 170,
        // plus padding.
        width = height * displayCount - coverWidth * (displayCount - 1) + getPaddingLeft() + getPaddingRight();
        height = height + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (visibleData == null || adapter == null) return;
        // Works on a copy so that reversing for style 1 leaves visibleData in data order.
        List<T> items = new ArrayList<>(visibleData);
        if (displayStyle == 1) {
            Collections.reverse(items);
        }
        for (int i = 0; i < displayCount; i++) {
            ImageView childView = (ImageView) getChildAt(i);
            // Binding runs on every layout pass, so bindItem may be called many times for the same
            // item.
            adapter.bindItem(getContext(), childView, items.get(i));
            int l1;
            int r1;
            if (displayStyle == 1) {
                // Style 1 reverses the items and fills slots from the right. With 3 items,
                // diameter 50 and overlap 10, children 0, 1 and 2 start at 80, 40 and 0, so later
                // children, which are drawn on top, sit further left; style 0 starts them at 0, 40
                // and 80.
                l1 = getPaddingLeft() + (itemDiameter - coverWidth) * (displayCount - i - 1);
                r1 = l1 + itemDiameter;
            } else {
                l1 = getPaddingLeft() + (itemDiameter - coverWidth) * i;
                r1 = l1 + itemDiameter;
            }
            int top = getPaddingTop();
            int botton = top + itemDiameter;
            childView.layout(l1, top, r1, botton);
        }
    }

    public void setData(List<T> data) {
        // Null or empty data hides the view and keeps the previous list.
        if (data == null || data.isEmpty()) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        this.data = data;

        removeAllViews();
        for (int i = 0; i < this.data.size(); i++) {
            ImageView itemView = getItemView(i);
            // Without an adapter no view can be created, so adding stops at the first missing
            // position.
            if (itemView == null) return;
            addView(itemView, generateDefaultLayoutParams());
        }
        requestLayout();
    }

    private ImageView getItemView(int position) {
        if (position < itemViews.size()) {
            return itemViews.get(position);
        }
        if (adapter != null) {
            ImageView imageView = adapter.createItemView(getContext(), strokeWidth);
            itemViews.add(imageView);
            return imageView;
        }
        return null;
    }


    public void setAdapter(CoverAdapter<T> adapter) {
        this.adapter = adapter;
    }


}
