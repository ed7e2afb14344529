package cn.sylatec.idxyer.widget;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * Even spacing (px) between the cells of a grid, and optionally around its edges.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private final int horizontalSpacing;
    private final int verticalSpacing;
    private int horizontalEdge;
    private int verticalEdge;

    /**
     * The same spacing between cells in both directions, and around the grid when includeEdge.
     */
    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this(spanCount, spacing, spacing, includeEdge ? spacing : 0);
        this.verticalEdge = includeEdge ? spacing : 0;
    }

    /**
     * Spacing between columns and between rows, with edgeSpacing left and right of the grid.
     */
    public GridSpacingItemDecoration(int spanCount, int horizontalSpacing, int verticalSpacing, int edgeSpacing) {
        this.spanCount = spanCount;
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
        this.horizontalEdge = edgeSpacing;
    }

    /**
     * Spacing between columns and between rows, and around the grid; the span count is the grid's.
     */
    public GridSpacingItemDecoration(int horizontalSpacing, int verticalSpacing) {
        this(0, horizontalSpacing, verticalSpacing, horizontalSpacing);
        this.verticalEdge = verticalSpacing;
    }

    /**
     * Whether the spacing is also left and right of the grid, and above and below it.
     */
    public void setIncludeEdge(boolean horizontal, boolean vertical) {
        horizontalEdge = horizontal ? horizontalSpacing : 0;
        verticalEdge = vertical ? verticalSpacing : 0;
    }

    private int spanCount(RecyclerView parent) {
        if (spanCount > 0) {
            return spanCount;
        }
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        if (lm instanceof GridLayoutManager) {
            return ((GridLayoutManager) lm).getSpanCount();
        }
        if (lm instanceof StaggeredGridLayoutManager) {
            return ((StaggeredGridLayoutManager) lm).getSpanCount();
        }
        return 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int spans = spanCount(parent);
        int column = position % spans;
        int row = position / spans;
        int lastRow = (state.getItemCount() - 1) / spans;
        // Each cell gives up the same total width: the edges plus the gaps, shared out over the columns.
        int total = 2 * horizontalEdge + (spans - 1) * horizontalSpacing;
        int perCell = total / spans;
        // The first column has the edge on its left, the last on its right, and each gap between
        // two columns is split between them.
        outRect.left = horizontalEdge + column * (horizontalSpacing - perCell);
        outRect.right = perCell - outRect.left;
        outRect.top = row == 0 ? verticalEdge : verticalSpacing;
        outRect.bottom = row == lastRow ? verticalEdge : 0;
    }
}
