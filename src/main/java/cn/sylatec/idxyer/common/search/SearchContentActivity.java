/*
 * Hosts SearchContentFragment for the keyword and search type passed in the intent, titling the
 * screen by type: 2 is guide, 3 is info and 4 is drug.
 */
package cn.sylatec.idxyer.common.search;

import android.os.Bundle;

import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.biz.BaseActivity;

public class SearchContentActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_container);
        int type = getIntent().getIntExtra("key_search_type", 0);
        int titleRes = 0;
        switch (type) {
            case 4:
                titleRes = R.string.drug;
                break;
            case 2:
                titleRes = R.string.guide;
                break;
            case 3:
                titleRes = R.string.info;
                break;
        }
        getTitleText().setText(titleRes);

        // commitAllowingStateLoss avoids the IllegalStateException that commit would throw after
        // state is saved, and any other exception is logged.
        try {
            getSupportFragmentManager().beginTransaction().replace(R.id.container,
                    SearchContentFragment.newInstance(getIntent().getStringExtra("key_search_keyword"),
                            type)).commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
