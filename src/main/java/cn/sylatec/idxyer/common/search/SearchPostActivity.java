/*
 * Opens a screen titled with the discuss string that shows only post search results, by placing
 * SearchBBSFragment for the key_search_keyword extra into the container layout. The transaction
 * uses commitAllowingStateLoss, and any exception is only printed, leaving the container empty.
 */
package cn.sylatec.idxyer.common.search;

import android.os.Bundle;

import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.biz.BaseActivity;

public class SearchPostActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        getTitleText().setText(R.string.discuss);
        try {
            getSupportFragmentManager().beginTransaction().replace(R.id
                    .container, SearchBBSFragment.newInstance(getIntent().getStringExtra(
                    "key_search_keyword"))).commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
