/*
 * Draws horizontal divider lines under RecyclerView items and reserves matching bottom space for
 * them. getItemOffsets gives each item a bottom gap as tall as its divider: the special divider
 * for positions in specialPositions, otherwise the normal one. drawDividers then paints the chosen
 * drawable into that gap under each visible child. Both methods use getSpanCount to turn an
 * adapter position into a row index.
 */
package cn.sylatec.core.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import java.util.List;

public class DividerItemDecoration2 extends RecyclerView.ItemDecoration {

    private Drawable divider;
    private Drawable specialDivider;//特殊的divider
    private int rightMargin, leftMargin;
    private int minPosition = -1;//不需要加divider的起始位置，比如headerView占位
    private boolean skipEvenRows = false;
    private boolean skipLastRow = false;
    private List<Integer> specialPositions;//特殊divider的位置
    private boolean dividerBetweenOnly = true;//默认只在Item之间分割

    /**
     * Construction fails with IllegalArgumentException unless orientation is 1, because the
     * constructor routes through setOrientation.
     */
    public DividerItemDecoration2(Context context, int res, int orientation) {
        this.divider = ContextCompat.getDrawable(context, res);
        setOrientation(orientation);
    }

    public void setOrientation(int orientation) {
        // only vertical (1) is supported
        if (orientation != 1) {
            throw new IllegalArgumentException("invalid orientation");
        }
    }

    public void setSpecialDivider(Context context, int id) {
        this.specialDivider = ContextCompat.getDrawable(context, id);
    }

    /**
     * The list is kept as given and scanned on every offset and draw pass; null means no position
     * is special.
     */
    public void setSpecialPositions(List<Integer> specialPositions) {
        this.specialPositions = specialPositions;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        drawDividers(c, parent);
    }

    private void drawDividers(Canvas c, RecyclerView parent) {
        final int left;
        final int right;

        // With both margins zero the divider spans the area inside the parent's padding; otherwise
        // it runs from leftMargin to width minus rightMargin, and padding is ignored.
        if (leftMargin == 0 && rightMargin == 0) {
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();
        } else {
            // for divider margins
            left = leftMargin;
            right = parent.getWidth() - rightMargin;
        }

        // 总行数
        int count = parent.getAdapter().getItemCount();
        // With count=7 and 3 spans, totalRow is 3. Children whose row index, taken as adapter
        // position / spanCount, falls in the last row get no divider drawn.
        int totalRow = (int) Math.ceil((double) count / getSpanCount(parent));

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            // 当前第几个item,如果是grid布局，同一行的item应该是放在一起画的
            int continuousRow = parent.getChildAdapterPosition(parent.getChildAt(i)) / getSpanCount(parent);

            // The row comes from the adapter position rather than the child index, so a scrolled
            // list still finds its true last row: position 7 with 3 spans is row 2, the last of 3
            // rows.
            if (continuousRow + 1 == totalRow) {
                continue; // skip last line
            }

            final View child = parent.getChildAt(i);

            int position = parent.getChildAdapterPosition(child);
            // Children below minPosition, such as header rows, get no divider drawn; the default
            // of -1 excludes no valid position.
            if (position < minPosition) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // if specialPositions is null, always getDivider
            Drawable divider = getDivider(position);
            // When dividers go both above and below, first-row children also get one in the top
            // space that getItemOffsets reserves for position 0.
            if (!dividerBetweenOnly) {//上下都画需要进行矫正处理
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + divider.getIntrinsicHeight();
                if (continuousRow == 0) {//划分第一行
                    // For the first row, an extra divider is placed directly above the child,
                    // measured back from its bottom by its measured height.
                    divider.setBounds(left, top - child.getMeasuredHeight() - divider.getIntrinsicHeight(), right, top - child.getMeasuredHeight());
                    divider.draw(c);
                }
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            } else {
                // The divider starts at the child's bottom edge plus its bottom margin, so it
                // fills the bottom offset set by getItemOffsets.
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + divider.getIntrinsicHeight();
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }
    }

    private Drawable getDivider(int position) {
        if (isSpecialPosition(position)) {
            return specialDivider;
        }
        return divider;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);

        int column = position % getSpanCount(parent);

        // 第几行
        int continuousRow = position / getSpanCount(parent);

        // skipEvenRows leaves rows 0, 2, 4 and so on with no offset.
        if (skipEvenRows && continuousRow % 2 == 0) {
            return;
        }
        // With one span, as in a plain list, this matches the last item: 5 items put it in row 4.
        if (skipLastRow && continuousRow == parent.getAdapter().getItemCount() - 1) {
            return;
        }
        // Position 0 gets divider-height space above and below, so the extra top divider drawn for
        // the first row has room.
        if (!dividerBetweenOnly && position == 0) {
            outRect.set(0, divider.getIntrinsicHeight(), 0, divider.getIntrinsicHeight());
            return;
        }
        if (position == minPosition - 1) {//适用于header置顶悬停
            return;
        }

        // Only the bottom gap is set, and its height must match the drawable that getDivider picks
        // for the same position during drawing.
        if (isSpecialPosition(position)) {
            outRect.set(0, 0, 0, specialDivider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        }
    }

    public void setSkipLastRow(boolean skipLastRow) {
        this.skipLastRow = skipLastRow;
    }

    /**
     * Grid and staggered grid managers report their column count; any other layout manager counts
     * as one column.
     */
    private int getSpanCount(RecyclerView parent) {
        // 列数
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        } else {
            spanCount = 1;
        }
        return spanCount;
    }

    private Boolean isSpecialPosition(int position) {
        if (specialPositions != null) {
            for (int i = 0; i < specialPositions.size(); i++) {
                if (position == specialPositions.get(i)) {
                    return true;
                }
            }
        }
        return false;
    }

}
