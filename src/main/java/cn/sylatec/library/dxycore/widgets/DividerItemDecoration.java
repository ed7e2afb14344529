/*
 * A RecyclerView item decoration that reserves a gap beside each item and paints a drawable
 * divider into it: below items in vertical mode, to the right of items in horizontal mode.
 * getItemOffsets sizes each item's gap from its adapter position and the span count. onDraw then
 * paints the drawable for the children currently attached, using their bounds. Both passes share
 * the orientation, flags and span count, and getSpanCount reads the span count from grid layout
 * managers or uses 1 otherwise.
 */
package cn.sylatec.library.dxycore.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private Drawable divider;
    /**
     * 适配器位置小于该值的 item 不绘制分割线
     */
    private int firstDividerPosition = -1;
    /**
     * Holds LinearLayoutManager.HORIZONTAL or VERTICAL only, because setOrientation rejects any
     * other value.
     */
    private int orientation;
    /**
     * Read only by drawVertical; if either padding is non-zero, both replace the RecyclerView's
     * own padding as insets from its edges.
     */
    private int leftPadding;
    private int rightPadding;
    /**
     * When true, getItemOffsets gives no gap to rows with an even index (0, 2, 4, ...).
     */
    private boolean skipFirstRow = false;
    private boolean skipLast = false;
    /**
     * When false, the first item also gets a gap above it, and drawVertical paints an extra line
     * above the first row to fill that gap.
     */
    private boolean drawTopBorder = true;

    /**
     * @param drawable    drawable 分割线样式
     * @param orientation 方向
     */
    public DividerItemDecoration(Context context, int drawable, int orientation) {

        // The int argument is a drawable resource id, resolved once here; its intrinsic size sets
        // both the gap and the painted strip.
        divider = ContextCompat.getDrawable(context, drawable);

        setOrientation(orientation);
    }

    /**
     * @param drawable     drawable 分割线样式
     * @param orientation  分割线方向 (水平  垂直)
     * @param left_padding 只在垂直方向生效, 左侧边距
     * @param right_param  只在垂直方向生效, 右侧边距
     */
    public DividerItemDecoration(Context context, int drawable, int orientation, int left_padding, int right_param) {
        this(context, drawable, orientation);
        this.leftPadding = left_padding;
        this.rightPadding = right_param;
    }

    public void setOrientation(int orientation) {
        if (orientation != LinearLayoutManager.HORIZONTAL && orientation != LinearLayoutManager.VERTICAL) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    /**
     * 绘制垂直方向的分割线
     */
    private void drawVertical(Canvas c, RecyclerView parent) {

        final int left;
        final int right;

        // For example, leftPadding 16, rightPadding 0 and width 400 give a line from 16 to 400,
        // ignoring the parent's padding.
        if (leftPadding != 0 || rightPadding != 0) {
            left = leftPadding;
            right = parent.getWidth() - rightPadding;
        } else {
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();
        }

        // Counts rows over the whole adapter, for example 10 items with 3 spans give ceil(3.33) =
        // 4 rows.
        int rowCount = (int) Math.ceil(parent.getAdapter().getItemCount() / (double) getSpanCount(parent));

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            // The row comes from the child's index among attached views, so with 3 spans child 7
            // is row 2, and it is compared with the adapter-wide row count.
            int rowPos = i / getSpanCount(parent);
            boolean isLastRow = rowPos + 1 == rowCount;

            // 最后一排不绘制分割线
            if (isLastRow) {
                continue;
            }

            // Children whose adapter position lies before firstDividerPosition get no line.
            if (parent.getChildAdapterPosition(child) < firstDividerPosition) {
                continue;
            }

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            final int top;
            final int bottom;

            if (!drawTopBorder) {
                top = child.getBottom() + params.bottomMargin;
                bottom = top + divider.getIntrinsicHeight();

                // The extra strip is placed one measured child height above the bottom line, so it
                // sits directly above the child and fills the top gap that getItemOffsets reserves
                // for position 0.
                if (rowPos == 0) {
                    divider.setBounds(left, top - child.getMeasuredHeight() - divider.getIntrinsicHeight(), right, top - child.getMeasuredHeight());
                    divider.draw(c);
                }

                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
                continue;
            }

            // The strip starts below the child's bottom margin and is as tall as the drawable,
            // matching the bottom offset from getItemOffsets.
            top = child.getBottom() + params.bottomMargin;
            bottom = top + divider.getIntrinsicHeight();

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    /**
     * 绘制水平方向的分割线
     */
    private void drawHorizontal(Canvas c, RecyclerView parent) {
        int top = parent.getPaddingTop();
        int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            int position = 0;
            // position is the child's row index plus 1, so with 1 span the last attached child (i
            // = childCount - 1) gives childCount and is skipped.
            if (skipLast) {
                position = (i / getSpanCount(parent)) + 1;
                if (position == childCount) {
                    continue;
                }
            }

            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getRight() + params.rightMargin;
            final int right = left + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The adapter position drives every choice below, so the same item gets the same gap
        // wherever it is scrolled.
        int pos = parent.getChildAdapterPosition(view);
        int column = pos % getSpanCount(parent); // item column

        int row = pos / getSpanCount(parent);

        if (orientation == LinearLayoutManager.VERTICAL) {

            // Returning early leaves outRect at zero, so the item gets no gap at all.
            if (skipFirstRow && row % 2 == 0) {
                return;
            }

            // With a span count of 1, the row equals the adapter position, so this matches the
            // last item.
            if (skipLast && row == parent.getAdapter().getItemCount() - 1) {
                return;
            }

            // A gap both above and below the first item gives room for the extra top line that
            // drawVertical paints for row 0.
            if (!drawTopBorder && pos == 0) {
                outRect.set(0, divider.getIntrinsicHeight(), 0, divider.getIntrinsicHeight());
                return;
            }

            // The item just before firstDividerPosition gets no gap; drawVertical also skips
            // positions below that value.
            if (pos == firstDividerPosition - 1) {
                return;
            }

            outRect.set(0, 0, 0, divider.getIntrinsicHeight());

        } else {

            // In horizontal mode, the adapter's last item gets no right gap when skipLast is set.
            if (skipLast && pos == parent.getAdapter().getItemCount() - 1) {
                return;
            }

            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }


    /**
     * Read by getItemOffsets and drawHorizontal on their next pass; drawVertical does not use it.
     */
    public void setSkipLast(boolean skipLast) {
        this.skipLast = skipLast;
    }

    /**
     * Returns the span count of a GridLayoutManager or StaggeredGridLayoutManager, and 1 for any
     * other manager, such as a LinearLayoutManager.
     */
    private int getSpanCount(RecyclerView parent) {
        // 列数
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager)
                    .getSpanCount();
        } else {
            spanCount = 1;
        }

        return spanCount;
    }
}
