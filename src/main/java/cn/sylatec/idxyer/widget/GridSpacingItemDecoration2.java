package cn.sylatec.idxyer.widget;

/**
 * Grid spacing given between columns and between rows; see GridSpacingItemDecoration.
 */
public class GridSpacingItemDecoration2 extends GridSpacingItemDecoration {

    public GridSpacingItemDecoration2(int horizontalSpacing, int verticalSpacing) {
        super(horizontalSpacing, verticalSpacing);
    }
}
