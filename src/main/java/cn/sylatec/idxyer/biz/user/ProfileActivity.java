/*
 * Shows another user's profile. onCreate reads the target user from a deep link or from intent
 * extras, then initToolbar requests that user by name or by id. loadUserCallback stores the result
 * in user and calls bindUserInfo to fill the header, the counts and the follow button. The follow
 * button and the title-bar message icon both depend on setFlag, which is 0 for the signed-in
 * user's own profile and hides them. Follow and unfollow clicks post to the server, and their
 * callbacks swap the button's text, style and listener, so the two listeners take turns. The three
 * count views act as tabs that swap a topic list or a follow list into other_user_profile_layout.
 */
package cn.sylatec.idxyer.biz.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sylatec.idxyer.IDxyerApplicationLike;
import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.biz.BaseActivity;
import cn.sylatec.idxyer.biz.user.message.PrivateMessageDetailActivity;
import cn.sylatec.idxyer.component.network.NetworkError;
import cn.sylatec.idxyer.component.network.NetworkRequest;
import cn.sylatec.idxyer.component.network.ResponseCallback;
import cn.sylatec.idxyer.model.BaseState;
import cn.sylatec.idxyer.model.User;
import cn.sylatec.idxyer.model.Users;
import cn.sylatec.idxyer.utils.ApiUrls;
import cn.sylatec.idxyer.util.JsonUtils;
import cn.sylatec.idxyer.utils.ResponseChecker;
import util.ToastUtils;
import cn.sylatec.idxyer.utils.TrackUtils;

import java.util.Map;

public class ProfileActivity extends BaseActivity {

    /**
     * Target user's name, taken from the deep link's last path segment or from the key_user_name
     * extra. When it is not empty it is used instead of userId to load the user.
     */
    private String userName;

    /**
     * Target user's id from key_user_id, 0 when that extra is absent. It stays null on the
     * deep-link path.
     */
    private Long userId;

    /**
     * 0 means the profile is the signed-in user's own, which hides the follow button and the
     * message entry. Any other value shows them. Deep links set -1, and the extras default to -1.
     */
    private int setFlag = 0;

    private TextView followButton;

    private TextView postCountView;

    private TextView followingCountView;

    private TextView followerCountView;

    /**
     * Loaded profile, null until loadUserCallback succeeds. The click handlers check it before
     * acting.
     */
    private User user;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.profile_user_action);

        // isDestroyedNative returns false when the intent cannot be used, so the activity closes
        // without sending a request.
        if (!isDestroyedNative()) {
            finish();
        } else {
            initToolbar();
        }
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

    /**
     * Fills userName, userId and setFlag from the launching intent and reports whether they could
     * be read. True means loading goes on.
     */
    private boolean isDestroyedNative() {
        Intent intent = getIntent();
        String action = intent.getAction();

        try {
            if (Intent.ACTION_VIEW.equals(action)) {
                // Intent is linked by deep link

                String uri = intent.getDataString();
                // A view intent with no data, or with no slash in it, gives no name to take, so
                // the caller finishes.
                if (TextUtils.isEmpty(uri) || !uri.contains("/")) {
                    return false;
                }

                // The query part is dropped first so it does not end up in the name. For data
                // ending in /profile/alice?tab=1, userName becomes alice.
                if (uri.contains("?")) {
                    uri = uri.substring(0, uri.indexOf("?"));
                }
                // The last path segment of the link is the user name
                // Profile page, set flag to -1
                userName = uri.substring(uri.lastIndexOf("/") + 1).trim();
                setFlag = -1;

            } else {
                // Normal start
                userName = intent.getStringExtra("key_user_name");
                userId = intent.getLongExtra("key_user_id", 0);

                setFlag = intent.getIntExtra("key_flag", -1);
                // A match on either the signed-in user's id or name marks the page as the user's
                // own profile. This overrides whatever key_flag passed.
                if (IDxyerApplicationLike.getDxyUserId().equals(userId) ||
                        IDxyerApplicationLike.getDxyUserName().equals(userName)) {
                    setFlag = 0;
                }
            }

        } catch (Exception e) {
            ToastUtils.show(this, R.string.link_open_error);
            return false;
        }

        return true;
    }

    /**
     * Starts the user request. The name is preferred when present, because the deep-link path
     * never sets userId.
     */
    public void initToolbar() {
        if (!TextUtils.isEmpty(userName)) {
            NetworkRequest.get(this, loadUserCallback, ApiUrls.getUserByNameUrl(userName));
        } else {
            NetworkRequest.get(this, loadUserCallback, ApiUrls.getUserByIdUrl(userId));
        }

        // The user's own profile gets no message entry.
        if (setFlag != 0) {
            showMessageEntry();
        }
    }

    /**
     * Turns the title image into a message button that opens PrivateMessageDetailActivity with the
     * loaded user's id, username, nickname and avatar. Clicks made before the user has loaded are
     * ignored.
     */
    private void showMessageEntry() {
        getTitleImage().setVisibility(View.VISIBLE);
        getTitleImage().setBackgroundResource(R.drawable.top_mes);
        getTitleImage().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (user != null) {
                    Intent intent = new Intent(ProfileActivity.this, PrivateMessageDetailActivity.class);
                    intent.putExtra("key_recipient_id", user.getInfoUserId());
                    intent.putExtra("key_recipient_name", user.getInfoUsername());
                    intent.putExtra("key_nickname", user.getNickname());
                    intent.putExtra("key_avatar_url", user.getInfoAvatar());

                    if (intent != null) ProfileActivity.this.startActivity(intent);
                }
            }
        });
    }

    /**
     * Handles the user request: it parses the body into Users, and only when ResponseChecker
     * accepts it and it has items does it store the user and bind the views. Errors are left
     * silent.
     */
    private ResponseCallback loadUserCallback = new ResponseCallback() {
        @Override
        public void onError(NetworkError networkError) {

        }

        @Override
        public void onSuccess(String response) {
            Users result = JsonUtils.fromJson(response, Users.class);

            if (ResponseChecker.isSuccess(ProfileActivity.this, result) && result.getItems() != null) {
                user = result.getItems();
                bindUserInfo();
            }
        }
    };

    /**
     * Fills the header from user, so it must run after user is set. It also shows the topic list
     * and selects tab 0, so the highlighted tab matches the fragment shown.
     */
    private void bindUserInfo() {
        ImageView avatarImage = (ImageView) findViewById(R.id.profile_image);
        // The avatar is loaded as a circle crop only when a URL exists and the activity has not
        // been destroyed.
        if (!TextUtils.isEmpty(user.getInfoAvatar120(this)) && !isActivityDestroyed()) {
            com.bumptech.glide.Glide.with(this).load(user.getInfoAvatar120(this))
                    .apply(com.bumptech.glide.request.RequestOptions.circleCropTransform()).into(avatarImage);
        }

        TextView nameView = (TextView) findViewById(R.id.profile_name);
        nameView.setText(user.getNickname());
        // The expert badge takes precedence over the doctor badge. Otherwise the drawables are
        // cleared, leaving a plain name.
        if (user.isExpert()) {
            nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_expert, 0);
        } else if (user.isDoctor()) {
            nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_doctor, 0);
        } else {
            nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        followButton = (TextView) findViewById(R.id.profile_follow);

        showTopicFragment();

        // On the user's own profile the button is hidden but is still styled below.
        if(setFlag == 0){
            followButton.setVisibility(View.GONE);
        }
        // The first button state comes from the server's isFollowed. After that, the follow
        // callbacks change the button directly without updating user.
        if (user.isFollowed()) {
            // followed
            followButton.setText(R.string.already_followed);
            followButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            followButton.setBackgroundResource(R.drawable.btn_bg_grey);
            followButton.setOnClickListener(unfollowClickListener);
        } else {
            // not followed
            followButton.setText(R.string.follow);
            followButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.add_icon, 0, 0, 0);
            followButton.setBackgroundResource(R.drawable.btn_bg_purple);
            followButton.setOnClickListener(followClickListener);
        }

        ((TextView) findViewById(R.id.profile_status)).setText(user.getStatusName());

        postCountView = (TextView) findViewById(R.id.user_post_count);
        followingCountView = (TextView) findViewById(R.id.user_following_count);
        followerCountView = (TextView) findViewById(R.id.user_follower_count);

        // Each count string is formatted from a resource with the user's number; for example, a
        // topic count of 12 is put into user_post_count.
        postCountView.setText(getString(R.string.user_post_count, user.getTopicCount()));
        followingCountView.setText(getString(R.string.user_following_count, user.getFollowingCount()));
        followerCountView.setText(getString(R.string.user_follower_count, user.getFollowerCount()));

        // The three count views double as tabs, handled by tabClickListener.
        postCountView.setOnClickListener(tabClickListener);
        followingCountView.setOnClickListener(tabClickListener);
        followerCountView.setOnClickListener(tabClickListener);

        selectTab(0);
    }

    /**
     * Posts an unfollow from the signed-in user to user.getUserId(), with selectId fixed to "0".
     * The result goes to unfollowCallback.
     */
    View.OnClickListener unfollowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (user != null) {
                Map<String, String> post = ResponseChecker.newParams();
                post.put("id.mUserId", String.valueOf(IDxyerApplicationLike.getDxyUserId()));
                post.put("id.followingId", String.valueOf(user.getUserId()));
                post.put("selectId", "0");

                NetworkRequest.post(ProfileActivity.this, unfollowCallback, ApiUrls.getUnfollowUrl(), post);
            }
        }
    };

    /**
     * On a successful unfollow it shows a toast and turns the button back into a purple follow
     * button whose click posts a follow. On failure the button is left unchanged.
     */
    private ResponseCallback unfollowCallback = new ResponseCallback() {
        @Override
        public void onError(NetworkError networkError) {

        }

        @Override
        public void onSuccess(String response) {
            BaseState result = JsonUtils.fromJson(response, BaseState.class);
            if (ResponseChecker.isSuccess(ProfileActivity.this, result)) {
                // 取消关注成功
                ToastUtils.show(ProfileActivity.this, R.string.follow_cancel_success);

                // update follow button text and listener
                followButton.setText(R.string.follow);
                followButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.add_icon, 0, 0, 0);
                followButton.setBackgroundResource(R.drawable.btn_bg_purple);
                followButton.setOnClickListener(ProfileActivity.this.followClickListener);
            }
        }
    };

    /**
     * Posts a follow with both ids and both usernames. followCallback swaps the button on success.
     */
    View.OnClickListener followClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (user != null) {
                Map<String, String> post = ResponseChecker.newParams();
                post.put("id.mUserId", String.valueOf(IDxyerApplicationLike.getDxyUserId()));
                post.put("id.followingId", String.valueOf(user.getUserId()));
                post.put("mUserName", IDxyerApplicationLike.getDxyUserName());
                post.put("followingName", user.getInfoUsername());
                post.put("selectId", "0");

                NetworkRequest.post(ProfileActivity.this, followCallback, ApiUrls.getFollowUrl(), post);
            }
        }
    };

    /**
     * On a successful follow it shows a toast and turns the button grey, with a click that now
     * unfollows.
     */
    private ResponseCallback followCallback = new ResponseCallback() {
        @Override
        public void onError(NetworkError networkError) {

        }

        @Override
        public void onSuccess(String response) {
            BaseState result = JsonUtils.fromJson(response, BaseState.class);
            if (ResponseChecker.isSuccess(ProfileActivity.this, result)) {
                ToastUtils.show(ProfileActivity.this, R.string.follow_success);

                // update follow button text and listener
                followButton.setText(R.string.already_followed);
                followButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                followButton.setBackgroundResource(R.drawable.btn_bg_grey);
                followButton.setOnClickListener(ProfileActivity.this.unfollowClickListener);
            }
        }
    };

    /**
     * Maps each count view to tab index 0, 1 or 2, records a tracking event and replaces the lower
     * fragment: topics for the post count, otherwise the following or follower list.
     */
    View.OnClickListener tabClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (user == null) return;

            switch (v.getId()) {
                case R.id.user_post_count:
                    selectTab(0);
                    TrackUtils.onEvent(ProfileActivity.this, "app_e_click_usercenter_forum","app_p_usercenter");
                    showTopicFragment();
                    break;
                case R.id.user_following_count:
                    selectTab(1);
                    TrackUtils.onEvent(ProfileActivity.this, "app_e_click_usercenter_followed","app_p_usercenter");
                    showFollowFragment("following");
                    break;
                case R.id.user_follower_count:
                    selectTab(2);
                    TrackUtils.onEvent(ProfileActivity.this, "app_e_click_usercenter_follower","app_p_usercenter");
                    showFollowFragment("follower");
                    break;
            }
        }
    };

    /**
     * Marks only the tab at index as selected and gives it the underline background, clearing the
     * other two. An index outside 0 to 2 clears all three.
     */
    private void selectTab(int index) {
        postCountView.setSelected(index == 0);
        followingCountView.setSelected(index == 1);
        followerCountView.setSelected(index == 2);

        postCountView.setBackgroundResource(index == 0 ? R.drawable.xiahuaxian : 0);
        followingCountView.setBackgroundResource(index == 1 ? R.drawable.xiahuaxian : 0);
        followerCountView.setBackgroundResource(index == 2 ? R.drawable.xiahuaxian : 0);
    }

    /**
     * Replaces the lower area with a UserFollowFragment for user.getUserId() and a followType of
     * following or follower. Nothing happens once the activity is destroyed.
     */
    private void showFollowFragment(String followType) {
        if (!isActivityDestroyed()) {
            UserFollowFragment followerFragment = new UserFollowFragment();
            Bundle followingBundle = new Bundle();
            followingBundle.putLong("key_user_id", user.getUserId());
            followingBundle.putString("key_follow_type", followType);
            followerFragment.setArguments(followingBundle);
            // commitAllowingStateLoss lets the swap go through even after state has been saved.
            // Any exception from the transaction is ignored, which leaves the previous fragment in
            // place.
            try {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.other_user_profile_layout, followerFragment).commitAllowingStateLoss();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Replaces the lower area with the user's topic list, keyed by getInfoUserId rather than
     * getUserId.
     */
    private void showTopicFragment() {
        if (!isActivityDestroyed()) {
            UserTopicFragment userTopicFragment = new UserTopicFragment();
            Bundle topicBundle = new Bundle();
            topicBundle.putLong("key_user_id", user.getInfoUserId());
            userTopicFragment.setArguments(topicBundle);
            try {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.other_user_profile_layout, userTopicFragment).commitAllowingStateLoss();
            } catch (Exception e) {
            }
        }
    }
}
