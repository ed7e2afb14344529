/*
 * Shows a user's profile with a pager of topic, following and follower tabs, looking the user up
 * by name through FollowManager. onCreate must find the views before it calls loadUser, because
 * onUserLoaded fills the pager, the header and the follow button from them. A null user closes the
 * screen. The activity is its own click listener and its own follow callback. Follow clicks go to
 * FollowManager, whose success callbacks update user's followed flag and the button, so the next
 * click picks the opposite action.
 */
package cn.sylatec.idxyer.biz.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sylatec.idxyer.IDxyerApplicationLike;
import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.biz.BaseActivity;
import cn.sylatec.idxyer.biz.user.message.PrivateMessageDetailActivity;
import cn.sylatec.idxyer.model.User;
import app.util2.DensityUtils;
import cn.sylatec.idxyer.utils.TrackUtils;

import listener.FollowCallback;
import listener.LabelView;
import manager.FollowManager;

public class UserActivity extends BaseActivity implements View.OnClickListener, LabelView, FollowCallback {

    /**
     * Name from key_data_user_name, the only key used to load the user.
     */
    private String userName;
    private int selectedTab = -1;

    private ImageView avatarView;
    private TextView nameView;
    private TextView titleView;
    private TextView followView;
    private ViewPager viewPager;
    private TabLayout tabLayout;

    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);

        // The order matters: the pager, tab and header views must be found before loadUser, whose
        // callback writes into them.
        readIntent();
        initToolbar();
        isDestroyedNative();
        loadUser();
    }

    @Override
    protected void onResume() {
        super.onResume();
        TrackUtils.onPageStart(this, "app_p_usercenter");
    }

    @Override
    public void onPause() {
        super.onPause();
        TrackUtils.onPageEnd(this,"app_p_usercenter");
    }

    private void initToolbar() {
        viewPager = (ViewPager) findViewById(R.id.user_vp);
        tabLayout = (TabLayout) findViewById(R.id.user_tl);
    }

    /**
     * Shows the message icon in the title bar and finds the header views. Clicks on the icon and
     * on the follow view both go to onClick.
     */
    private void isDestroyedNative() {
        getTitleImage().setVisibility(View.VISIBLE);
        getTitleImage().setImageResource(R.drawable.top_mes);
        getTitleImage().setOnClickListener(this);

        avatarView = (ImageView) findViewById(R.id.user_avatar_iv);
        nameView = (TextView) findViewById(R.id.user_name_tv);
        titleView = (TextView) findViewById(R.id.user_title_tv);
        followView = (TextView) findViewById(R.id.user_follow_tv);
        followView.setOnClickListener(this);
    }

    /**
     * Reads the target user name. selectedTab becomes 0 when that name matches the signed-in
     * user's name.
     */
    private void readIntent() {
        userName = getIntent().getStringExtra("key_data_user_name");
        if (IDxyerApplicationLike.getDxyUserName().equals(userName)) {
            selectedTab = 0;
        }
    }

    private void loadUser() {
        FollowManager.getInstance().loadUser(this, userName, this);
    }

    /**
     * FollowManager's callback. A null user finishes the activity.
     */
    @Override
    public void onUserLoaded(User user) {
        if (user != null) {
            this.user = user;

            // The counts are in the order topics, following, followers, and the adapter receives
            // them together with the user id.
            int[] array = {user.getTopicCount(), user.getFollowingCount(), user.getFollowerCount()};
            UserPagerAdapter adapter = new UserPagerAdapter(this, getSupportFragmentManager());
            adapter.setCounts(array);
            adapter.setUserId(user.getUserId());
            viewPager.setAdapter(adapter);
            tabLayout.setupWithViewPager(viewPager);
            // With three pages, a limit of 3 keeps every page alive instead of rebuilding it on
            // swipes.
            viewPager.setOffscreenPageLimit(3);
            adjustTabMargins();

            com.bumptech.glide.Glide.with(this).load(user.getInfoAvatar120(this))
                    .apply(com.bumptech.glide.request.RequestOptions.circleCropTransform()).into(avatarView);

            nameView.setText(user.getNickname());
            // The title is the user's section followed by the expert or doctor label. Expert wins
            // when both apply.
            String title = user.getSection();
            if (user.isExpert()) {
                nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_expert, 0);
                title = title + getString(R.string.expert);
            } else if (user.isDoctor()) {
                nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_doctor, 0);
                title = title + getString(R.string.doctor);
            }
            titleView.setText(title);

            updateFollowButton(user.isFollowed());
        } else {
            finish();
        }
    }

    /**
     * Puts a 60dp right margin on every tab except the last, taking the tab views as children of
     * the TabLayout's first child. With three tabs, right is 2, so tabs 0 and 1 get the margin; a
     * single tab gets none.
     */
    private void adjustTabMargins() {
        ViewGroup tabStrip = (ViewGroup) tabLayout.getChildAt(0);
        if (tabStrip != null) {
            int right = tabStrip.getChildCount() - 1;
            if (right > 0) {
                int margin = DensityUtils.dp2px(this, 60.0F);
                for (int i = 0; i < right; i++) {
                    View tab = tabStrip.getChildAt(i);
                    if (tab != null) {
                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tab.getLayoutParams();
                        layoutParams.setMargins(0, 0, margin, 0);
                        tab.requestLayout();
                    }
                }
            }
        }
    }

    /**
     * Followed shows a grey button with no icon; not followed shows a purple follow button with
     * the add icon.
     */
    private void updateFollowButton(boolean followed) {
        if (followed) {
            followView.setText(R.string.already_followed);
            followView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            followView.setBackgroundResource(R.drawable.btn_bg_grey);
        } else {
            followView.setText(R.string.follow);
            followView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.add_icon, 0, 0, 0);
            followView.setBackgroundResource(R.drawable.btn_bg_purple);
        }
    }

    /**
     * Ignores clicks until the user has loaded. The follow view toggles through FollowManager
     * using getInfoUserId. The title-bar image opens a private-message screen with the user's id,
     * username, nickname and avatar.
     */
    @Override
    public void onClick(View v) {
        if (user == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.user_follow_tv:
                if (user.isFollowed()) {
                    FollowManager.getInstance().unfollow(this, IDxyerApplicationLike.getDxyUserId(),
                            user.getInfoUserId(), this);
                } else {
                    FollowManager.getInstance().follow(this, IDxyerApplicationLike.getDxyUserId(),
                            user.getInfoUserId(), IDxyerApplicationLike.getDxyUserName(),
                            user.getInfoUsername(), this);
                }
                break;
            case R.id.iv_title_bar:
                Intent intent = new Intent(UserActivity.this, PrivateMessageDetailActivity.class);
                intent.putExtra("key_recipient_id", user.getInfoUserId());
                intent.putExtra("key_recipient_name", user.getInfoUsername());
                intent.putExtra("key_nickname", user.getNickname());
                intent.putExtra("key_avatar_url", user.getInfoAvatar());
                startActivity(intent);
                break;
        }
    }

    /**
     * Updating user's flag as well as the button makes the next click send an unfollow.
     */
    @Override
    public void onFollowSuccess(Object id) {
        user.setFollowed(true);
        updateFollowButton(true);
    }

    @Override
    public void onUnfollowSuccess(Object id) {
        user.setFollowed(false);
        updateFollowButton(false);
    }
}
