/*
 * Hosts SearchFollowFragment in the container layout, passing it the key_search_keyword extra and
 * the key_search_type extra. SearchFragment sets the type to 1 for users and 2 for labels, and it
 * defaults to 0 when absent. Exceptions from the transaction are only printed.
 */
package cn.sylatec.idxyer.common.search;

import android.os.Bundle;

import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.biz.BaseActivity;

public class SearchUserActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        try {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, SearchFollowFragment
                    .newInstance(getIntent().getStringExtra("key_search_keyword"),
                            getIntent().getIntExtra("key_search_type", 0))).commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
