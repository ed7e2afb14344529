/*
 * Continues after a WeChat login. The screen receives an access token and an open id and fetches
 * the WeChat user profile. Only after the profile arrives does it show two tabs: one for
 * registering a new account and one for binding an existing one. Both tabs get the same token, id
 * and profile. A failed request shows a network-error toast and closes the screen, so the tabs
 * never appear without a profile.
 */
package cn.sylatec.sso.v2.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import core.R;

import cn.sylatec.sso.v2.fragment.WechatBindFragment;
import cn.sylatec.sso.v2.fragment.WechatRegFragment;
import cn.sylatec.sso.v2.http.ApiServiceHolder;
import cn.sylatec.sso.v2.model.WechatUserInfoBean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import toast.SSOToast;

public class SSOWechatActivity extends SSOBaseActivity {

    private ViewPager viewPager;
    private TabLayout tabLayout;

    private String accessToken;
    private String openId;

    public static void start(Context context, String accessToken, String openId) {
        Intent intent = new Intent(context, SSOWechatActivity.class);
        intent.putExtra("accessToken", accessToken);
        intent.putExtra("openId", openId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sso_activity_wechat);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);

        accessToken = getIntent().getStringExtra("accessToken");
        openId = getIntent().getStringExtra("openId");

        loadUserInfo();
    }

    /**
     * The pager has no adapter until the response arrives, so the screen stays empty while the
     * request is loading.
     */
    private void loadUserInfo() {
        Call<WechatUserInfoBean> call = ApiServiceHolder.getInstance().getWechatApi()
                .userInfo(accessToken, openId);
        call.enqueue(new Callback<WechatUserInfoBean>() {
            @Override
            public void onResponse(Call<WechatUserInfoBean> call, Response<WechatUserInfoBean> response) {
                // On an unsuccessful response or a network failure the network error is shown and
                // the screen closes.
                if (response.isSuccessful()) {
                    WechatUserInfoBean userInfo = response.body();
                    // The adapter is created only after a successful response and holds the
                    // profile. setupWithViewPager builds the tab labels from getPageTitle.
                    WechatPagerAdapter adapter = new WechatPagerAdapter(getSupportFragmentManager(),
                            userInfo);
                    viewPager.setAdapter(adapter);
                    tabLayout.setupWithViewPager(viewPager);
                } else {
                    SSOToast.show(R.string.sso_error_network);
                    finish();
                }
            }

            @Override
            public void onFailure(Call<WechatUserInfoBean> call, Throwable t) {
                SSOToast.show(R.string.sso_error_network);
                finish();
            }
        });
    }

    /**
     * Inner, non-static class, so getItem reads accessToken and openId from the activity.
     * FragmentPagerAdapter calls getItem only when it has no fragment yet for a position.
     */
    private class WechatPagerAdapter extends FragmentPagerAdapter {

        private WechatUserInfoBean userInfo;

        WechatPagerAdapter(FragmentManager fm, WechatUserInfoBean userInfo) {
            super(fm);
            this.userInfo = userInfo;
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 is registration and 1 is binding. Any other position yields null, but
            // getCount keeps positions to 0 and 1.
            switch (position) {
                case 0:
                    return WechatRegFragment.newInstance(accessToken, openId, userInfo);
                case 1:
                    return WechatBindFragment.newInstance(accessToken, openId, userInfo);
            }
            return null;
        }

        @Override
        public int getCount() {
            // Must match the cases handled in getItem and getPageTitle.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return getString(R.string.sso_wechat_tab_1);
                case 1:
                    return getString(R.string.sso_wechat_tab_2);
            }
            return "";
        }

    }

}
