package cn.sylatec.core.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.sylatec.core.R;

/**
 * Divider between the rows (VERTICAL) or columns (HORIZONTAL) of a list or grid, drawn from a drawable
 * resource or, by default, a thin gray line. By default a divider is also drawn before the first and after
 * the last row; the margins inset the line at its two ends.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private Drawable divider;
    private int dividerSize;
    private int orientation;
    private int startMargin;
    private int endMargin;
    private boolean drawEdgeDividers = true;
    private boolean skipFirstRow;
    private int edgeOffset = -1;

    /**
     * A thin gray line.
     */
    public DividerItemDecoration(Context context, int orientation) {
        this(context, orientation, 0, 0);
    }

    /**
     * A thin gray line, inset by the margins (px) at its two ends.
     */
    public DividerItemDecoration(Context context, int orientation, int startMargin, int endMargin) {
        this.orientation = orientation;
        setDividerColor(ContextCompat.getColor(context, R.color.core_divider));
        dividerSize = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density / 2));
        this.startMargin = startMargin;
        this.endMargin = endMargin;
    }

    public DividerItemDecoration(Context context, int drawableRes, int orientation) {
        this(context, drawableRes, orientation, 0, 0);
    }

    public DividerItemDecoration(Context context, int drawableRes, int orientation, int startMargin, int endMargin) {
        this.orientation = orientation;
        setDrawable(ContextCompat.getDrawable(context, drawableRes));
        this.startMargin = startMargin;
        this.endMargin = endMargin;
    }

    public void setDrawable(Drawable drawable) {
        this.divider = drawable;
        int size = orientation == HORIZONTAL ? drawable.getIntrinsicWidth() : drawable.getIntrinsicHeight();
        if (size > 0) {
            dividerSize = size;
        }
    }

    public void setDividerColor(int color) {
        this.divider = new ColorDrawable(color);
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /**
     * Whether dividers are drawn before the first and after the last row too.
     */
    public void setDrawEdgeDividers(boolean drawEdgeDividers) {
        this.drawEdgeDividers = drawEdgeDividers;
    }

    /**
     * Edge dividers take this much space (px) instead of the divider's own size.
     */
    public void setEdgeOffset(boolean drawEdgeDividers, int edgeOffset) {
        this.drawEdgeDividers = drawEdgeDividers;
        this.edgeOffset = edgeOffset;
    }

    /**
     * No divider before the first row.
     */
    public void setSkipFirstRow(boolean skipFirstRow) {
        this.skipFirstRow = skipFirstRow;
    }

    /**
     * Insets the line at its start (px).
     */
    public void setOffset(int offset) {
        this.startMargin = offset;
    }

    private static int spanCount(RecyclerView parent) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        return lm instanceof GridLayoutManager ? ((GridLayoutManager) lm).getSpanCount() : 1;
    }

    private int leadingSize(int row) {
        if (row == 0) {
            return drawEdgeDividers && !skipFirstRow ? edgeSize() : 0;
        }
        return dividerSize;
    }

    private int edgeSize() {
        return edgeOffset >= 0 ? edgeOffset : dividerSize;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int spans = spanCount(parent);
        int row = position / spans;
        int lastRow = (state.getItemCount() - 1) / spans;
        int leading = leadingSize(row);
        int trailing = drawEdgeDividers && row == lastRow ? edgeSize() : 0;
        if (orientation == HORIZONTAL) {
            outRect.set(leading, 0, trailing, 0);
        } else {
            outRect.set(0, leading, 0, trailing);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        int spans = spanCount(parent);
        int lastRow = (state.getItemCount() - 1) / spans;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            int row = position / spans;
            int leading = leadingSize(row);
            int trailing = drawEdgeDividers && row == lastRow ? edgeSize() : 0;
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == HORIZONTAL) {
                int top = child.getTop() + startMargin;
                int bottom = child.getBottom() - endMargin;
                int left = child.getLeft() - lp.leftMargin;
                int right = child.getRight() + lp.rightMargin;
                draw(c, left - leading, top, left, bottom);
                draw(c, right, top, right + trailing, bottom);
            } else {
                int left = child.getLeft() + startMargin;
                int right = child.getRight() - endMargin;
                int top = child.getTop() - lp.topMargin;
                int bottom = child.getBottom() + lp.bottomMargin;
                draw(c, left, top - leading, right, top);
                draw(c, left, bottom, right, bottom + trailing);
            }
        }
    }

    private void draw(Canvas c, int left, int top, int right, int bottom) {
        if (right > left && bottom > top) {
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }
}
