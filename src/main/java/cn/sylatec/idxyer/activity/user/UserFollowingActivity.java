/*
 * Shows the follow screen as tabbed pages. A toolbar carries up navigation and the follow title,
 * above a ViewPager whose pages come from UserFollowingPagerAdapter and whose tabs come from a
 * TabLayout.
 */
package cn.sylatec.idxyer.activity.user;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

import cn.sylatec.idxyer.R;
import cn.sylatec.core.base.ui.BaseActivity;

public class UserFollowingActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_following);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.follow_title);
        }

        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);

        UserFollowingPagerAdapter adapter = new UserFollowingPagerAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // This call comes after setAdapter, so the TabLayout builds its tabs from the adapter
        // pages already in place.
        tabLayout.setupWithViewPager(viewPager);
    }
}
