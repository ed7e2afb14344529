/*
 * Hosts a UserDynamicFragment as the whole content of the screen and passes it the caller's userId
 * extra under the same key.
 */
package cn.sylatec.idxyer.activity.user;

import android.os.Bundle;

import cn.sylatec.core.base.ui.BaseActivity;
import cn.sylatec.idxyer.activity.fragment.UserDynamicFragment;

public class UserDynamicListActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing userId extra gives 0, and that 0 is passed on unchanged.
        long userId = getIntent().getLongExtra("userId", 0);
        UserDynamicFragment fragment = new UserDynamicFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("userId", userId);
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }
}
