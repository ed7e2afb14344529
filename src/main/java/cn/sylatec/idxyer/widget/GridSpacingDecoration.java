package cn.sylatec.idxyer.widget;

/**
 * Grid spacing for a grid of spanCount columns; see GridSpacingItemDecoration.
 */
public class GridSpacingDecoration extends GridSpacingItemDecoration {

    public GridSpacingDecoration(int spanCount, int spacing, boolean includeEdge) {
        super(spanCount, spacing, includeEdge);
    }
}
