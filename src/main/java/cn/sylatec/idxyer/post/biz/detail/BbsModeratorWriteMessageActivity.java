package cn.sylatec.idxyer.post.biz.detail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import java.util.HashMap;
import java.util.Map;

import cn.sylatec.core.base.ui.BaseActivity;
import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.api.model.BaseState;
import cn.sylatec.idxyer.app.RequestError;
import cn.sylatec.idxyer.app.ResultCallback;
import cn.sylatec.idxyer.app.request.AnalysisReporter;
import cn.sylatec.idxyer.util.JsonUtils;
import cn.sylatec.idxyer.util.ToastUtil;
import config.UrlConfig;

/**
 * 管理留言: a moderator leaves a message on a post of the board (extras "id": the post,
 * "boardId"). A message sent closes the screen with RESULT_OK, so the detail reloads.
 */
public class BbsModeratorWriteMessageActivity extends BaseActivity implements ResultCallback {

    private long postId;
    private int boardId;
    private EditText messageEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bbs_moderator_write_message);
        postId = getIntent().getLongExtra("id", 0L);
        boardId = getIntent().getIntExtra("boardId", 0);
        messageEdit = findViewById(R.id.bbs_moderator_message_input);
        findViewById(R.id.bbs_moderator_message_send).setOnClickListener(this::send);
    }

    private void send(View v) {
        String message = messageEdit.getText().toString().trim();
        if (TextUtils.isEmpty(message)) {
            messageEdit.setError(getString(R.string.toast_input_reason));
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(postId));
        params.put("bid", String.valueOf(boardId));
        params.put("body", message);
        AnalysisReporter.post(this, this, UrlConfig.bbsApiHost + "/bbs/bbsapi/moderator/post?action=AddMessage", params);
    }

    @Override
    public void failed(RequestError error) {
        ToastUtil.show(this, error.getMessage());
    }

    @Override
    public void success(String s) {
        BaseState state = JsonUtils.fromJson(s, BaseState.class);
        if (state != null && state.isSuccess()) {
            setResult(RESULT_OK);
            finish();
        } else {
            ToastUtil.show(this, state != null ? state.getErrorBody() : s);
        }
    }
}
