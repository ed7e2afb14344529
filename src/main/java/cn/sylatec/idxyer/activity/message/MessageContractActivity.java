/*
 * Hosts the message list together with a search box. onCreate places the list fragment in the
 * container. A keyboard search action with non-empty text logs a search event to both analytics
 * channels and replaces that fragment with a search fragment built from the text. An empty query
 * only hides the keyboard and leaves the current fragment in place.
 */
package cn.sylatec.idxyer.activity.message;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import cn.sylatec.idxyer.R;
import cn.sylatec.core.base.ui.BaseActivity;
import cn.sylatec.idxyer.util.AnalyticsParams;
import cn.sylatec.library.analytics.NotificationDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * <p>短信对话列表界面</p>
 */
public class MessageContractActivity extends BaseActivity implements TextView.OnEditorActionListener {

    //描述：搜索输入框 
    private EditText searchEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_contract);
        searchEdit = (EditText) findViewById(R.id.message_search_edit_text);
        searchEdit.setOnEditorActionListener(this);
        getSupportFragmentManager().beginTransaction().replace(
                R.id.message_contract_fragment_container, new MessageListFragment())
                .commit();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search IME action is handled; other actions do nothing here.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            hideKeyboard(searchEdit);
            // The keyboard is hidden even for an empty query, and no fragment swap or event is
            // sent then.
            if (!TextUtils.isEmpty(searchEdit.getText())) {
                MobclickAgent.onEvent(this, "app_e_message_search");
                Map<String, String> para = AnalyticsParams
                        .build(MessageContractActivity.this,
                                "app_e_message_search", "app_app_page_message_pm");
                NotificationDisplayer.onEvent(MessageContractActivity.this, para);
                getSupportFragmentManager().beginTransaction().replace(
                        R.id.message_contract_fragment_container,
                        MessageSearchFragment.newInstance(searchEdit
                                .getText().toString())).commit();
            }
        }
        // Returning false leaves the action unconsumed, so default editor handling still runs,
        // even after a search.
        return false;
    }

}
