/*
 * Shows one message conversation and posts replies to it. The conversation id comes from the "id"
 * extra. initViews binds an adapter to an empty list and requests the detail, and loadCallback
 * appends the returned items and scrolls. A non-empty trimmed reply is posted. On success the
 * adapter items are cleared, the whole conversation is reloaded through the same loadCallback, and
 * the input is cleared. Both requests show the loading indicator, and each callback dismisses it.
 */
package cn.sylatec.idxyer.activity.message;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;

import cn.sylatec.idxyer.R;
import cn.sylatec.core.base.ui.BaseActivity;
import cn.sylatec.idxyer.api.model.BaseState;
import cn.sylatec.idxyer.api.model.MessageTopicItems;
import cn.sylatec.idxyer.api.model.MessageTopicItems.MessageTopicItem;
import cn.sylatec.idxyer.app.RequestError;
import cn.sylatec.idxyer.app.ResultCallback;
import cn.sylatec.idxyer.app.adapter.MessageAdapter;
import cn.sylatec.idxyer.app.request.AnalysisReporter;
import cn.sylatec.idxyer.util.AnalyticsParams;
import cn.sylatec.idxyer.util.ApiUrls;
import cn.sylatec.idxyer.util.DialogUtil;
import cn.sylatec.idxyer.util.JsonUtils;
import cn.sylatec.idxyer.util.ResponseChecker;
import cn.sylatec.idxyer.util.ToastUtil;
import cn.sylatec.library.analytics.NotificationDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MessageDetailActivity extends BaseActivity {

    /**
     * Conversation id from the "id" extra, used by both the detail URL and the reply URL; it is
     * null if the extra is missing.
     */
    String topicId;
    MessageAdapter adapter;
    ListView listView;
    EditText inputEdit;
    private View sendButton;

    /**
     * 保存后期加载的数据
     */
    private List<MessageTopicItem> items;

    private void readIntentExtras() {
        topicId = getIntent().getStringExtra("id");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail);
        readIntentExtras();
        initViews();
    }

    private void initViews() {
        inputEdit = (EditText) findViewById(R.id.send_message_edittext);
        inputEdit.setHint(R.string.message_input_hint);
        sendButton = findViewById(R.id.send_message_button);
        listView = (ListView) findViewById(R.id.message_detail_list);
        sendButton.setOnClickListener(sendClickListener);
        items = new ArrayList<>();
        adapter = new MessageAdapter(this, items);
        listView.setAdapter(adapter);
        showLoading();
        // 消息详情
        String url = ApiUrls.getMessageDetailUrl(topicId);
        AnalysisReporter.get(getBaseContext(), loadCallback, url);
    }

    private View.OnClickListener sendClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (inputEdit != null) {
                // Trimmed, so a reply of only spaces counts as empty and triggers the warning
                // dialog.
                String content = inputEdit.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    DialogUtil.showMessage(MessageDetailActivity.this,
                            "回复内容不能为空");
                } else {
                    showLoading();
                    // The request parameters are the common set from createParams plus the reply
                    // body.
                    Map<String, String> paras = ResponseChecker.createParams();
                    paras.put("body", content);
                    // 给别人的消息回复
                    String url = ApiUrls.getMessageReplyUrl(topicId);
                    AnalysisReporter.post(MessageDetailActivity.this, sendCallback,
                            url, paras);
                }
            }
        }
    };

    ResultCallback loadCallback = new ResultCallback() {
        @Override
        public void failed(RequestError error) {
            dismissLoading();
            ToastUtil.show(MessageDetailActivity.this, error.getMessage());
        }

        @Override
        public void success(String result) {
            MessageTopicItems data = JsonUtils.fromJson(
                    result, MessageTopicItems.class);
            if (ResponseChecker
                    .check(MessageDetailActivity.this, data)) {
                List<MessageTopicItem> dataItems = data.getItems();
                if (dataItems != null && dataItems.size() > 0) {
                    // Items are appended to what the adapter already holds, so a full reload must
                    // clear it first, as sendCallback does.
                    adapter.addItems(dataItems);
                    adapter.notifyDataSetChanged();
                    // The position is the size of this batch, which is the end of the list only if
                    // the adapter was empty before; for example, 12 items loaded into an empty
                    // list select position 12.
                    listView.setSelection(dataItems.size());
                }
            }
            // Runs whether or not the response passed the check, so the indicator never stays up
            // after a load.
            dismissLoading();
        }
    };

    ResultCallback sendCallback = new ResultCallback() {
        @Override
        public void failed(RequestError error) {
            // A failed send only hides the indicator; the typed text stays for another try.
            dismissLoading();
        }

        @Override
        public void success(String result) {
            dismissLoading();
            BaseState data = JsonUtils.fromJson(result,
                    BaseState.class);
            if (ResponseChecker
                    .check(MessageDetailActivity.this, data)) {
                if (data.isSuccess()) {
                    MobclickAgent.onEvent(MessageDetailActivity.this,
                            "app_e_message_reply");
                    Map<String, String> para = AnalyticsParams
                            .build(MessageDetailActivity.this,
                                    "app_e_message_reply", "app_page_message_pm");
                    NotificationDisplayer.onEvent(MessageDetailActivity.this, para);
                    // Cleared before the reload because loadCallback appends rather than replaces.
                    adapter.getItems().clear();
                    String url = ApiUrls.getMessageDetailUrl(topicId);
                    // 消息详情
                    AnalysisReporter.get(getBaseContext(), loadCallback,
                            url);
                    DialogUtil.showMessage(MessageDetailActivity.this,
                            "回复成功");
                    clearInput();
                }
            }
        }
    };

    /**
     * 描述： 清除输入框内容
     */
    public void clearInput() {
        if (inputEdit != null) {
            inputEdit.setText("");
            inputEdit.clearFocus();
            InputMethodManager inputManager = (InputMethodManager) this
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden only while the input method is active; HIDE_NOT_ALWAYS keeps
            // a keyboard that was forced open.
            if (inputManager.isActive()) {
                inputManager.hideSoftInputFromWindow(inputEdit.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

}
