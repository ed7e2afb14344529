/*
 * Shows the user's published content in a ViewPager with tabs, backed by PublishPagerAdapter. Page
 * time is tracked between onResume and onPause, and a tracking event is sent for each tab the user
 * selects.
 */
package cn.sylatec.idxyer.biz.user;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.biz.BaseActivity;
import app.util2.DensityUtils;
import cn.sylatec.idxyer.utils.TrackUtils;

public class UserPublishActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_publish);
        // Called after setContentView because initToolbar looks up the pager and the tab views in
        // that layout.
        initToolbar();
    }

    @Override
    public void onResume() {
        super.onResume();
        TrackUtils.onPageStart(this, "app_p_usercenter_topic");
    }

    @Override
    public void onPause() {
        super.onPause();
        TrackUtils.onPageEnd(this, "app_p_usercenter_topic");
    }

    private void initToolbar() {
        ViewPager viewPager = (ViewPager) findViewById(R.id.user_publish_view_page);
        final TabLayout tabLayout = (TabLayout) findViewById(R.id.user_publish_tab_layout);
        PublishPagerAdapter adapter = new PublishPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        getRootDivider().setVisibility(View.GONE);

        // Same margin change as the following screen: the first tab view gets a 60dp right margin
        // and is laid out again. No try block surrounds it here.
        View view = ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(0);
        final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.setMargins(0, 0, DensityUtils.dp2px(this, 60.0F), 0);
        view.requestLayout();

        // Tab 0 is already selected once setupWithViewPager returns, and the listener added below
        // is not called for a tab that was selected before it was added, so the first event is
        // sent by hand.
        TrackUtils.onEvent(getBaseContext(), "app_e_click_usercenter_reply", "app_p_usercenter");

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                // Position 0 sends the reply event and position 1 the all-posts event; any other
                // position sends nothing.
                if (position == 0) {
                    TrackUtils.onEvent(getBaseContext(), "app_e_click_usercenter_reply", "app_p_usercenter");
                } else if (position == 1) {
                    TrackUtils.onEvent(getBaseContext(), "app_e_click_usercenter_allpost", "app_p_usercenter");
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }
}
