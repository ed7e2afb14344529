/*
 * Hosts a UserTopicFragment as the whole screen content and copies the userId and userAvatar
 * extras into its arguments under the same keys.
 */
package cn.sylatec.idxyer.activity.user;

import android.content.Intent;
import android.os.Bundle;

import cn.sylatec.core.base.ui.BaseActivity;
import cn.sylatec.idxyer.activity.fragment.UserTopicFragment;

public class UserTopicActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // A missing userId gives 0, and a missing userAvatar is passed on as null.
        long userId = intent.getLongExtra("userId", 0);
        String userAvatar = intent.getStringExtra("userAvatar");

        UserTopicFragment fragment = new UserTopicFragment();
        Bundle args = new Bundle();
        args.putLong("userId", userId);
        args.putString("userAvatar", userAvatar);
        fragment.setArguments(args);

        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }
}
