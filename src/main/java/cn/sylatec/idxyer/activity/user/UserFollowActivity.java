/*
 * Shows a UserFollowFragment for one user, with the title and the menu chosen by the followType
 * extra. onCreate stores followType in a field, picks a title from it, and passes userId and
 * followType to the fragment. onCreateOptionsMenu later reads the same field to decide whether to
 * add a close button.
 */
package cn.sylatec.idxyer.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import cn.sylatec.idxyer.R;
import cn.sylatec.core.base.ui.BaseActivity;
import cn.sylatec.idxyer.activity.fragment.UserFollowFragment;

public class UserFollowActivity extends BaseActivity {
    private String followType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_follow);
        Intent intent = getIntent();
        this.followType = intent.getStringExtra("followType");
        // The first comparison calls equals on followType itself, so this line needs the extra to
        // be present. Both recommend variants share the more-friends title, and any other type
        // except follower gets the follow title.
        if (this.followType.equals("recommend_friend") || "recommend_friend_by_section".equals(this.followType)) {
            setTitle(R.string.more_friends);
        } else if (this.followType.equals("follower")) {
            setTitle(R.string.follower_title);
        } else {
            setTitle(R.string.follow_title);
        }
        UserFollowFragment f = new UserFollowFragment();
        Bundle data = new Bundle();
        data.putLong("userId", intent.getLongExtra("userId", 0));
        data.putString("followType", this.followType);
        f.setArguments(data);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, f).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only the by-section recommend type gets a menu. Its close action view sets result -1,
        // the value of RESULT_OK, then finishes with a fade-out.
        if ("recommend_friend_by_section".equals(this.followType)) {
            getMenuInflater().inflate(R.menu.menu_section_recommend_friends, menu);
            MenuItem item = menu.findItem(R.id.menu1);
            item.setActionView((int) R.layout.btn_close);
            item.getActionView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserFollowActivity.this.setResult(-1);
                    UserFollowActivity.this.finish();
                    UserFollowActivity.this.overridePendingTransition(R.anim.no_alpha, R.anim.alpha_out);
                }
            });
        }
        return true;
    }
}
