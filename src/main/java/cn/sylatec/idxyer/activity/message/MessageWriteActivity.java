/*
 * Composes and sends a new private message with recipient, subject and body fields. A "userName"
 * extra pre-fills the recipient and locks that field. Otherwise, tapping the field opens a user
 * picker whose result fills it in. The menu's send view checks the sendable flag, validates the
 * three fields in order, posts them, shows a loading dialog and blocks further sends until the
 * callback restores the flag. A successful send returns RESULT_OK and finishes.
 */
package cn.sylatec.idxyer.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import cn.sylatec.idxyer.R;
import cn.sylatec.core.base.ui.BaseActivity;
import cn.sylatec.idxyer.activity.SelectUserActivity;
import cn.sylatec.idxyer.api.model.BaseState;
import cn.sylatec.idxyer.app.RequestError;
import cn.sylatec.idxyer.app.ResultCallback;
import cn.sylatec.idxyer.app.request.AnalysisReporter;
import cn.sylatec.idxyer.util.ApiUrls;
import cn.sylatec.idxyer.util.DialogUtil;
import cn.sylatec.idxyer.util.JsonUtils;
import cn.sylatec.idxyer.util.ResponseChecker;
import cn.sylatec.idxyer.util.ToastUtil;

import java.util.Map;

/**
 * 类描述：发新消息界面
 */
public class MessageWriteActivity extends BaseActivity {

    EditText toUserEdit;
    EditText subjectEdit;
    EditText bodyEdit;
    String userName;
    /**
     * False from the moment a message is posted until sendCallback returns, so repeated taps
     * cannot post twice.
     */
    boolean sendable = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_write);
        userName = getIntent().getStringExtra("userName");
        toUserEdit = (EditText) findViewById(R.id.message_write_touser_edittext);
        if (!TextUtils.isEmpty(userName)) {
            toUserEdit.setText(userName);
            // A disabled view also does not fire the click listener below, so a passed recipient
            // cannot be replaced through the picker.
            toUserEdit.setEnabled(false);
        }
        subjectEdit = (EditText) findViewById(R.id.message_write_subject_edittext);
        bodyEdit = (EditText) findViewById(R.id.message_write_body_edittext);
        toUserEdit.setPadding(0, 0, 0, 0);
        subjectEdit.setPadding(0, 0, 0, 0);
        bodyEdit.setPadding(0, 0, 0, 0);
        toUserEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MessageWriteActivity.this, SelectUserActivity.class);
                openForResult(intent, 0);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result with data is taken, whatever the request code; if "user_name" is absent,
        // getString returns null and setText shows empty text.
        if (resultCode == RESULT_OK && data != null) {
            Bundle bundle = data.getExtras();
            userName = bundle.getString("user_name");
            toUserEdit.setText(userName);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.message_write, menu);
        MenuItem sendButton = menu.findItem(R.id.message_send);
        // The item gets a custom action view, and sending is driven by that view's click listener;
        // this class has no onOptionsItemSelected.
        sendButton.setActionView(R.layout.action_checkbox);
        sendButton.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While a send is pending, a tap only shows the sending hint.
                if (!sendable) {
                    ToastUtil.show(MessageWriteActivity.this, R.string.message_sending_hint);
                } else {
                    String subject = subjectEdit.getText().toString().trim();
                    String body = bodyEdit.getText().toString().trim();
                    // The recipient is not trimmed, unlike subject and body, so a recipient of
                    // only spaces passes the empty check and is sent as typed.
                    userName = toUserEdit.getText().toString();
                    // The checks run in the order recipient, subject, body, and only the first
                    // empty field is reported.
                    if (TextUtils.isEmpty(userName)) {
                        ToastUtil.show(MessageWriteActivity.this,
                                R.string.message_user_is_empty_hint);
                    } else if (TextUtils.isEmpty(subject)) {
                        ToastUtil.show(MessageWriteActivity.this,
                                R.string.message_subject_is_empty_hint);
                    } else if (TextUtils.isEmpty(body)) {
                        ToastUtil.show(MessageWriteActivity.this,
                                R.string.message_body_is_empty_hint);
                    } else {
                        Map<String, String> paras = ResponseChecker.createParams();
                        paras.put("username", userName);
                        paras.put("subject", subject);
                        paras.put("body", body);
                        // 写消息
                        String url = ApiUrls.getSendMessageUrl();
                        AnalysisReporter.post(getBaseContext(), sendCallback,
                                url, paras);
                        loadingDialog = DialogUtil.createLoadingDialog(MessageWriteActivity.this);
                        if (loadingDialog != null) {
                            loadingDialog.show();
                        }
                        // Cleared after the post is issued; only sendCallback sets it back to
                        // true.
                        setSendable(false);
                    }
                }
            }
        });
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the loading dialog when the screen leaves the foreground; sendable is not reset
        // here, so sending stays blocked until the callback.
        dismissLoading();
    }

    private void setSendable(boolean sendable) {
        this.sendable = sendable;
    }

    ResultCallback sendCallback = new ResultCallback() {
        @Override
        public void failed(RequestError error) {
            // A failed request re-enables sending so the user can retry with the same input.
            dismissLoading();
            setSendable(true);
        }

        @Override
        public void success(String result) {
            BaseState data = JsonUtils.fromJson(result,
                    BaseState.class);
            // A rejected or unsuccessful response keeps the screen open and re-enables sending; on
            // success the screen finishes, and the lines after still dismiss the dialog and reset
            // the flag.
            if (ResponseChecker.check(MessageWriteActivity.this, data)) {
                if (data.isSuccess()) {
                    ToastUtil.show(MessageWriteActivity.this, R.string.message_success_hint);
                    setResult(RESULT_OK);
                    finish();
                }
            }
            dismissLoading();
            setSendable(true);
        }
    };

}
