/*
 * Builds the "my follows" screen: a ViewPager with two tabs, followed labels and followed users,
 * linked to a TabLayout. The pager adapter creates each tab's fragment by position, and the users
 * tab receives the logged-in user id and a "following" type as arguments. After the tabs are set
 * up, the first tab view gets a 60dp right margin to widen the gap between the two tabs.
 */
package cn.sylatec.idxyer.biz.user;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import cn.sylatec.idxyer.IDxyerApplicationLike;
import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.biz.BaseActivity;
import app.util2.DensityUtils;
import cn.sylatec.idxyer.utils.TrackUtils;

public class UserFollowingActivity extends BaseActivity {

    private final class FollowingPagerAdapter extends FragmentPagerAdapter {

        /**
         * The order of these titles sets both the tab count and the positions that the switch in
         * getItem must handle, 0 and 1.
         */
        private final String[] titles = new String[]{"关注的标签", "关注的用户"};

        public FollowingPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment result = null;
            switch (position) {
                case 0:
                    // The tracking event fires when the pager creates the labels fragment, not on
                    // every tab switch, because FragmentPagerAdapter calls getItem only when it
                    // has no fragment for that position yet.
                    TrackUtils.onEvent(UserFollowingActivity.this, "app_e_click_usercenter_followedboard", "app_p_usercenter");
                    result = new UserFollowedLabelFragment();
                    break;
                case 1:
                    Fragment followFragment = new UserFollowFragment();
                    result = followFragment;
                    Bundle args = new Bundle();
                    // The arguments carry the id of the logged-in user and the "following" list
                    // type under the keys that the users fragment reads.
                    args.putLong("key_user_id", IDxyerApplicationLike.getDxyUserId());
                    args.putString("key_follow_type", "following");
                    followFragment.setArguments(args);
                    break;
            }
            // Positions other than 0 and 1 fall through and return null; getCount keeps the pager
            // inside that range.
            return result;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_following);

        getToolbar().setBackgroundColor(Color.parseColor("#FDFDFD"));

        getTitleText().setText("我的关注");
        getRootDivider().setVisibility(View.GONE);

        ViewPager viewPager = (ViewPager) findViewById(R.id.user_follow_viewpager);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.user_follow_tabs);
        viewPager.setAdapter(new FollowingPagerAdapter(getSupportFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
        // Reaches into TabLayout's own child views: the first child's first child is the first tab
        // view. Any cast or layout failure is caught and logged, so the screen still opens without
        // the margin.
        try {
            View view = ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(0);
            final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            // dp2px converts 60dp to pixels for the screen's density before the value is used as
            // the right margin.
            params.setMargins(0, 0, DensityUtils.dp2px(this, 60.0F), 0);
            view.requestLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
