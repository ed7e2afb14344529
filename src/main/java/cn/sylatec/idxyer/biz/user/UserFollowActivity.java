/*
 * Hosts one UserFollowFragment whose list type comes from the followType extra: recommended
 * friends, followers or following. The title follows that type. Only the recommend-by-section type
 * adds an ok button, which returns RESULT_OK.
 */
package cn.sylatec.idxyer.biz.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.biz.BaseActivity;

public class UserFollowActivity extends BaseActivity {

    private String followType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_friends);
        Intent intent = getIntent();
        followType = intent.getStringExtra("followType");

        // Any type other than the two recommend types and follower gets the following title.
        if (followType.equals("recommend_friend") ||
                "recommend_friend_by_section".equals(followType)) {
            getTitleText().setText(R.string.recommend_friends);
        } else if (followType.equals("follower")) {
            getTitleText().setText(R.string.my_follower);
        } else {
            getTitleText().setText(R.string.my_following);
        }

        if ("recommend_friend_by_section".equals(followType)) {
            initToolbar();
        }

        UserFollowFragment frag = new UserFollowFragment();

        Bundle args = new Bundle();
        // The userId extra defaults to 0 when missing. key_divider is not set, so the fragment
        // reads it as false and hides its divider.
        args.putLong("key_user_id", intent.getLongExtra("userId", 0));
        args.putString("key_follow_type", followType);
        frag.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_recommend_friends, frag).commit();
    }

    /**
     * The right title text becomes an ok button that sets RESULT_OK and finishes.
     */
    private void initToolbar() {
        getTitleRightText().setVisibility(View.VISIBLE);
        getTitleRightText().setText("ok");
        getTitleRightText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
