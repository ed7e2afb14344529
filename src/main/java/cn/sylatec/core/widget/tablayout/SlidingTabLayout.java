package cn.sylatec.core.widget.tablayout;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import cn.sylatec.core.R;

/**
 * A tab strip whose tabs can carry a red dot (for new content), with select and reselect callbacks.
 */
public class SlidingTabLayout extends DxyTabLayout {

    private cn.sylatec.core.widget.tablayout.OnTabSelectListener onTabSelectListener;

    public SlidingTabLayout(Context context) {
        super(context);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setViewPager(ViewPager viewPager) {
        super.setViewPager(viewPager);
        for (int i = 0; i < getTabCount(); i++) {
            Tab tab = getTabAt(i);
            View view = LayoutInflater.from(getContext()).inflate(R.layout.core_tab_dot, this, false);
            tab.setCustomView(view);
        }
    }

    public void setOnTabSelectListener(cn.sylatec.core.widget.tablayout.OnTabSelectListener listener) {
        this.onTabSelectListener = listener;
    }

    public void setCurrentTab(int position, boolean smoothScroll) {
        setCurrentTab(position);
        updateTabs(smoothScroll);
    }

    /**
     * Tabs share the width equally, or size to their titles and scroll.
     */
    public void setmTabSpaceEqual(boolean equal) {
        setTabMode(equal ? MODE_FIXED : MODE_SCROLLABLE);
        setTabGravity(equal ? GRAVITY_FILL : GRAVITY_CENTER);
    }

    public void showDot(int position) {
        setDotVisible(position, View.VISIBLE);
    }

    public void hideDot(int position) {
        setDotVisible(position, View.GONE);
    }

    private void setDotVisible(int position, int visibility) {
        Tab tab = getTabAt(position);
        if (tab != null && tab.getCustomView() != null) {
            tab.getCustomView().findViewById(R.id.core_tab_dot).setVisibility(visibility);
        }
    }

    /**
     * Redraws the tab at the position, after its dot or title changed.
     */
    public void notifyTabChanged(int position) {
        Tab tab = getTabAt(position);
        if (tab != null && tab.getCustomView() != null) {
            tab.getCustomView().invalidate();
        }
    }

    @Override
    void onTabSelected(int position) {
        if (onTabSelectListener != null) {
            onTabSelectListener.onTabSelect(position);
        }
    }

    @Override
    void onTabReselected(int position) {
        if (onTabSelectListener != null) {
            onTabSelectListener.onTabReselect(position);
        }
    }
}
