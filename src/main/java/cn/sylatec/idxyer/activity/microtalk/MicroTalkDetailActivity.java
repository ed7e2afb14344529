/*
 * Shows one micro-talk and its replies, and lets the user post a reply. The only request made at
 * start fetches the talk detail by the URI passed in the intent. detailCallback then sets
 * microTalk, status, the adapter and pageBean, and calls loadList. Scroll paging, the send button
 * and loadList all read these fields, so they rely on the detail response having arrived first.
 * After a reply is sent, the detail is fetched again with refresh set to true, so paging restarts
 * and the first page replaces items.
 */
package cn.sylatec.idxyer.activity.microtalk;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylatec.idxyer.R;
import cn.sylatec.core.base.ui.BaseActivity;
import cn.sylatec.idxyer.api.model.BaseState;
import cn.sylatec.idxyer.api.model.DynamicItem;
import cn.sylatec.idxyer.api.model.DynamicList;
import cn.sylatec.idxyer.api.model.MicroTalk;
import cn.sylatec.idxyer.api.model.PageBean;
import cn.sylatec.idxyer.api.model.SendingDynamicBody;
import cn.sylatec.core.widget.DividerDecoration;
import cn.sylatec.idxyer.app.RequestError;
import cn.sylatec.idxyer.app.ResultCallback;
import cn.sylatec.idxyer.app.adapter.ClosedTalkAdapter;
import cn.sylatec.idxyer.app.adapter.OpenTalkAdapter;
import cn.sylatec.idxyer.app.adapter.TalkBaseAdapter;
import cn.sylatec.idxyer.app.request.AnalysisReporter;
import cn.sylatec.idxyer.util.ApiUrls;
import cn.sylatec.idxyer.util.AppUtil;
import cn.sylatec.idxyer.util.JsonUtils;
import cn.sylatec.idxyer.util.Md5Util;
import cn.sylatec.idxyer.util.ResponseChecker;
import cn.sylatec.idxyer.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MicroTalkDetailActivity extends BaseActivity {

    RecyclerView recyclerView;
    RelativeLayout inputLayout;
    EditText inputEdit;

    /**
     * Chosen in detailCallback from status: OpenTalkAdapter for 0 or 1, ClosedTalkAdapter for 2.
     * It is built again on every detail response, always over the same items list.
     */
    TalkBaseAdapter adapter;

    /**
     * Parsed detail response; the send click, loadList and fillShareInfo all read its item.
     */
    MicroTalk microTalk;
    String microTalkUri;
    /**
     * Text put in the empty view when a list request fails or its response does not pass the
     * check.
     */
    String emptyHint;

    /**
     * Paging position for list requests; after each accepted list response it is replaced by the
     * server's page.
     */
    PageBean pageBean;
    /**
     * Shared with the adapter and changed in place, so the adapter only needs to be notified.
     */
    List<DynamicItem> items = new ArrayList<>();
    /**
     * Stops the scroll listener from asking for another page while one is in flight; both list
     * callbacks clear it.
     */
    boolean loading;

    /**
     * 0 and 1 use the open list URL and adapter, 2 the closed ones.
     */
    int status; //微聊的状态

    /**
     * True makes listCallback replace items and makes detailCallback restart at a new PageBean;
     * false makes listCallback append.
     */
    boolean refresh = true; //是否是重新请求

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.microtalk_detail_activity);
        microTalkUri = getIntent().getStringExtra("microtalk_uri");
        type = getIntent().getIntExtra("type", 0);
        messageUrl = getIntent().getStringExtra("messageUrl");
        initViews();
    }

    //初始化控件
    private void initViews() {
        inputLayout = (RelativeLayout) findViewById(R.id.layout_input_channel);
        inputEdit = (EditText) findViewById(R.id.edittext_input);
        inputEdit.setHint(2131296668);
        ((ImageView) findViewById(2131755347)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SendingDynamicBody body = new SendingDynamicBody();
                // Trimmed before the length checks, so text made only of whitespace counts as
                // empty.
                body.mText = inputEdit.getText().toString().trim();
                if (body.mText.length() == 0) {
                    ToastUtil.show(MicroTalkDetailActivity.this, 2131296807);
                } else if (body.mText.length() > 140) {
                    // The 140 limit is checked before the reply prefix is added, so the posted
                    // body can be longer than 140.
                    ToastUtil.show(MicroTalkDetailActivity.this, 2131296809);
                } else {
                    //在内容前加上回复对象
                    body.mText = getString(2131296427, microTalk.getItem().getInfoUsername()) + body.mText;
                    Map<String, String> params = ResponseChecker.createParams();
                    params.put("body", body.mText);
                    // The reply is always sent with an empty image id.
                    params.put("imageId", "");
                    if (!TextUtils.isEmpty(String.valueOf(microTalk.getItem().getId()))) {
                        params.put("talkId", String.valueOf(microTalk.getItem().getId()));
                    }
                    if (!TextUtils.isEmpty(body.specialTopicId)) {
                        params.put("specialTopicId", body.specialTopicId);
                    }
                    if (!TextUtils.isEmpty(String.valueOf(microTalk.getItem().getSourceId()))) {
                        params.put("source", String.valueOf(microTalk.getItem().getSourceId()));
                    }
                    // The server response is handled by sendCallback.
                    AnalysisReporter.post(MicroTalkDetailActivity.this, sendCallback, ApiUrls.getSendDynamicUrl(), params);
                }
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.addItemDecoration(new DividerDecoration(this, 1));
        final LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Reads the last partly visible position, despite the variable name. With 10 rows,
                // itemCount is 9, so paging starts once row 9 comes into view.
                int lastCompletelyVisibleItemPosition = manager.findLastVisibleItemPosition();
                int itemCount = manager.getItemCount() - 1;
                if (!loading && lastCompletelyVisibleItemPosition >= itemCount) {
                    //往上滑动，自动加载
                    if (dy > 0 && pageBean.getCurrent() < pageBean.getTotal()) {
                        loading = true;
                        pageBean = PageBean.getNextPageBean(pageBean);
                        // The next page is appended, not used to replace the list.
                        refresh = false;
                        loadList();
                    }
                }
            }
        });

        AnalysisReporter.get(this, detailCallback, ApiUrls.getTalkDetailUrl(microTalkUri));
    }

    //微聊请求回调
    ResultCallback detailCallback = new ResultCallback() {
        @Override
        public void failed(RequestError error) {
        }

        @Override
        public void success(String result) {
            // An unparsable response, or one without an item, closes the screen.
            microTalk = JsonUtils.fromJson(result, MicroTalk.class);
            if (microTalk == null || microTalk.getItem() == null) {
                finish();
                return;
            }
            if (ResponseChecker.check(MicroTalkDetailActivity.this, microTalk)) {
                fillShareInfo();
                status = microTalk.getItem().getStatus();
                if (status == 0 || status == 1) {
                    emptyHint = getString(R.string.microtalk_detail_empty_hint);
                    adapter = new OpenTalkAdapter(MicroTalkDetailActivity.this, items);
                    // Only open talks show the reply input.
                    inputLayout.setVisibility(View.VISIBLE);
                } else if (status == 2) {
                    emptyHint = getString(R.string.microtalk_finished_hint);
                    adapter = new ClosedTalkAdapter(MicroTalkDetailActivity.this, items);
                    inputLayout.setVisibility(View.GONE);
                }
                // The adapter gets the talk before it is attached.
                adapter.setMicroTalk(microTalk);
                recyclerView.setAdapter(adapter);
                // A re-fetch after sending starts again from the first page, since its result
                // replaces items.
                if (pageBean == null || refresh) {
                    pageBean = new PageBean();
                }
                loadList();
            }
        }
    };

    //微聊列表请求
    private ResultCallback listCallback = new ResultCallback() {

        @Override
        public void failed(RequestError error) {
            // Clearing loading lets a later scroll try the same page again.
            loading = false;
            TextView emptyTextView = (TextView) findViewById(R.id.textview_empty);
            emptyTextView.setText(emptyHint);
        }

        @Override
        public void success(String result) {
            loading = false;
            DynamicList dynamicList = JsonUtils.fromJson(result, DynamicList.class);
            if (ResponseChecker.check(MicroTalkDetailActivity.this, dynamicList)) {
                if (refresh) {
                    items.clear();
                    items.addAll(dynamicList.getItems());
                    adapter.notifyDataSetChanged();
                } else {
                    // With an adapter count of 10 and 10 new items, the insert is announced at
                    // positions 10 to 19.
                    int insertStart = adapter.getItemCount();
                    items.addAll(dynamicList.getItems());
                    // getItemCount is read before addAll, so this start index is the first new row.
                    adapter.notifyItemRangeInserted(insertStart, dynamicList.getItems().size());
                }
                (findViewById(R.id.textview_empty)).setVisibility(View.GONE);
                // The next scroll compares the server's current and total values.
                pageBean = dynamicList.getPageBean();
            } else {
                // A rejected response shows the hint but keeps the rows already shown.
                final TextView emptyTextView = (TextView) findViewById(R.id.textview_empty);
                emptyTextView.setText(emptyHint);
            }
        }
    };

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (recyclerView != null) {
            // Removes all scroll listeners when the activity is destroyed.
            recyclerView.clearOnScrollListeners();
        }
    }

    /**
     * Fills share fields that are not declared here. shareId is the MD5 of the talk id as a
     * string, and shareText joins the title, the URL and a fixed suffix.
     */
    final void fillShareInfo() {
        shareType = "4";
        shareId = Md5Util.encode(String.valueOf(microTalk.getItem().getId()));
        shareTitle = microTalk.getItem().getSubject();
        shareUrl = "http://share.example/talk/" + microTalk.getItem().getUri();
        shareText = shareTitle + " " + shareUrl + " @示例社区";
        shareDescription = microTalk.getItem().getDescription();
    }

    //发送微聊的回调
    ResultCallback sendCallback = new ResultCallback() {

        @Override
        public void failed(RequestError error) {

        }

        @Override
        public void success(String result) {
            BaseState baseState = JsonUtils.fromJson(result, BaseState.class);
            if (ResponseChecker.check(MicroTalkDetailActivity.this, baseState)) {
                AppUtil.showToast((Context) MicroTalkDetailActivity.this, (CharSequence) getString(R.string.send_success));
                // On success the input is cleared, the keyboard is hidden and the detail is
                // fetched again. The new detail response then rebuilds the adapter and reloads the
                // first page.
                inputEdit.setText("");
                hideKeyboardDelayed(inputEdit);
                refresh = true;
                AnalysisReporter.get(MicroTalkDetailActivity.this, detailCallback, ApiUrls.getTalkDetailUrl(microTalkUri));
            } else {
                AppUtil.showToast((Context) MicroTalkDetailActivity.this, (CharSequence) getString(R.string.send_fail));
            }
        }
    };

    //刷新微聊列表
    final void loadList() {
        // Picks the list URL from status. For any other status no request is made, and loading
        // stays as it was.
        if (status == 0 || status == 1) {
            AnalysisReporter.get(this, listCallback, ApiUrls.getOpenTalkListUrl(pageBean, microTalk.getItem().getId()));
        } else if (status == 2) {
            AnalysisReporter.get(this, listCallback, ApiUrls.getClosedTalkListUrl(pageBean, microTalk.getItem().getId()));
        }
    }

    //延迟收起软键盘
    final void hideKeyboardDelayed(final EditText editText) {
        // A new Timer hides the keyboard 300 ms later; run executes on the timer's thread, not the
        // UI thread.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        }, 300L);
    }

}
