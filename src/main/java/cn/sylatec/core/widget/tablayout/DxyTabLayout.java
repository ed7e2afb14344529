package cn.sylatec.core.widget.tablayout;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The tab strip above a ViewPager: one tab per page, titled by the pager adapter, kept in step with the
 * pager in both directions.
 */
public class DxyTabLayout extends TabLayout {

    /**
     * Told when the user selects a tab, by either of its two names for the callback.
     */
    public interface OnTabSelectListener {
        default void onTabSelected(int position) {
            onTabSelect(position);
        }

        default void onTabSelect(int position) {
        }
    }

    public interface TabSelectListener extends OnTabSelectListener {
    }

    private OnTabSelectListener tabSelectListener;

    public DxyTabLayout(Context context) {
        this(context, null);
    }

    public DxyTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DxyTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addOnTabSelectedListener(new OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                if (tabSelectListener != null) {
                    tabSelectListener.onTabSelected(tab.getPosition());
                }
                DxyTabLayout.this.onTabSelected(tab.getPosition());
            }

            @Override
            public void onTabUnselected(Tab tab) {
            }

            @Override
            public void onTabReselected(Tab tab) {
                DxyTabLayout.this.onTabReselected(tab.getPosition());
            }
        });
    }

    /**
     * Builds the tabs from the pager's adapter and links the two.
     */
    public void setViewPager(ViewPager viewPager) {
        setupWithViewPager(viewPager);
    }

    public void setTabSelectListener(OnTabSelectListener listener) {
        this.tabSelectListener = listener;
    }

    public int getCurrentTab() {
        return getSelectedTabPosition();
    }

    public void setCurrentTab(int position) {
        Tab tab = getTabAt(position);
        if (tab != null) {
            tab.select();
        }
    }

    /**
     * Scrolls the strip so the selected tab is in view.
     */
    public void updateTabs(boolean updateIndicator) {
        int current = getSelectedTabPosition();
        if (current >= 0) {
            setScrollPosition(current, 0f, updateIndicator);
        }
    }

    void onTabSelected(int position) {
    }

    void onTabReselected(int position) {
    }
}
