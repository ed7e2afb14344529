/*
 * Hosts ForumTopicListFragment in the container with type 12, so it lists the current user's
 * replies. A new fragment is created on each onCreate and swapped in with commitAllowingStateLoss,
 * which does not fail after state has been saved.
 */
package cn.sylatec.idxyer.biz.post;

import android.os.Bundle;

import cn.sylatec.core.base.ui.BaseActivity;
import cn.sylatec.idxyer.R;

public class WaitReplyTopicsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_container);

        ForumTopicListFragment fragment = new ForumTopicListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", 12);
        fragment.setArguments(bundle);

        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,
                fragment).commitAllowingStateLoss();
    }
}
