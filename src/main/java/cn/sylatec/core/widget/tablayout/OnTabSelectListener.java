package cn.sylatec.core.widget.tablayout;

/**
 * Tab selection callbacks of SlidingTabLayout.
 */
public interface OnTabSelectListener {

    void onTabSelect(int position);

    /**
     * The selected tab was tapped again.
     */
    void onTabReselect(int position);
}
