/*
 * Hosts the user's published content as two swipeable tabs and reports page start and end for
 * app_p_usercenter_publish around onResume and onPause. detachView wires a ViewPager to a
 * UserPublishPagerAdapter and to the tab layout. It sends one click event up front and one more on
 * each tab selection. Activity results are forwarded to whichever tab fragments currently exist,
 * because the fragments act on them.
 */
package cn.sylatec.idxyer.user.biz.publish;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import analytics.PageEvent;
import cn.sylatec.core.base.ui.BaseActivity;
import cn.sylatec.core.widget.tablayout.DxyTabLayout;
import cn.sylatec.idxyer.R;

public class UserPublishActivity extends BaseActivity {

    private UserPublishPagerAdapter pagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_publish);
        // Must follow setContentView, because it looks up the pager and tab layout in the inflated
        // layout.
        detachView();
    }

    @Override
    public void onResume() {
        super.onResume();
        PageEvent.newBuilder("app_p_usercenter_publish").pageStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        PageEvent.newBuilder("app_p_usercenter_publish").pageEnd();
    }

    private void detachView() {
        ViewPager pager = (ViewPager) findViewById(R.id.user_publish_view_page);
        DxyTabLayout tabLayout = (DxyTabLayout) findViewById(R.id.user_publish_tab_layout);
        pagerAdapter = new UserPublishPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(pager);
        getRootDivider().setVisibility(View.GONE);
        // This reports the event for the tab at position 0, shown when the screen opens; later
        // selections are reported by the listener below.
        PageEvent.newBuilder("app_e_click_usercenter_reply", "app_p_usercenter_publish").send();
        tabLayout.setTabSelectListener(new DxyTabLayout.OnTabSelectListener() {
            @Override
            public void onTabSelected(int position) {
                // Only positions 0 and 1 exist, matching the adapter's two titles; any other
                // position sends nothing.
                if (position == 0) {
                    PageEvent.newBuilder("app_e_click_usercenter_reply", "app_p_usercenter_publish").send();
                } else if (position == 1){
                    PageEvent.newBuilder("app_e_click_usercenter_post", "app_p_usercenter_publish").send();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // getFragment returns null for a tab that is not instantiated or has been destroyed, so
        // each tab is checked before forwarding. Each fragment then filters by request code
        // itself.
        if (pagerAdapter != null) {
            if (pagerAdapter.getFragment(0) != null) {
                pagerAdapter.getFragment(0).onActivityResult(requestCode, resultCode, data);
            }
            if (pagerAdapter.getFragment(1) != null) {
                pagerAdapter.getFragment(1).onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
