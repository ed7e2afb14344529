/*
 * Hosts contact picking for a new private message. It starts with the all-contacts fragment for
 * the choose type from the intent. When the keyboard's search action fires with non-empty text, it
 * swaps in a search fragment for that text, using the same choose type.
 */
package cn.sylatec.idxyer.biz.user.message;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.biz.BaseActivity;
import cn.sylatec.idxyer.utils.KeyboardUtils;
import cn.sylatec.idxyer.utils.TrackUtils;

/**
 * 发站内信联系人选择
 */
public class MessageContractActivity extends BaseActivity implements TextView.OnEditorActionListener {

  private EditText searchEditText;
  private int chooseType;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_message_contract);

    // A missing extra gives 0, the mode in which picking a contact opens a chat.
    chooseType = getIntent().getIntExtra("key_choose_type", 0);

    searchEditText = (EditText) findViewById(R.id.message_contract_select_user_et);
    searchEditText.setOnEditorActionListener(this);

    getSupportFragmentManager().beginTransaction().replace(R.id.message_contract_fragment,
        MessageAllContractFragment.newInstance(chooseType)).commit();
  }

  @Override
  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    boolean handled = false;
    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
      KeyboardUtils.hideKeyboard(MessageContractActivity.this);
      if (!TextUtils.isEmpty(searchEditText.getText())) {
        TrackUtils.trackEvent(MessageContractActivity.this,
            "app_e_message_search", "app_app_page_message_pm");
        // replace swaps the fragment without adding to the back stack.
        getSupportFragmentManager().beginTransaction()
            .replace(R.id.message_contract_fragment, MessageSearchFragment.newInstance(
                searchEditText.getText().toString(), chooseType)).commit();
      }
      handled = true;
    }
    return handled;
  }
}
