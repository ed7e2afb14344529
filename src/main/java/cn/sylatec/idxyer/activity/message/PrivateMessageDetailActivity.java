/*
 * Shows one private conversation and lets the user send replies in it. Server replies are never
 * shown directly: they are written into the message-detail content provider, and a CursorLoader
 * over that provider rebuilds the list through bindMessages. The initial fetch in onCreate and
 * pull-to-refresh in onRefresh both go through cacheMessages, and a successful send adds a local
 * row through insertSelfMessage. The fields firstLoad, sending and cachedCount are set by refresh
 * and send and read by bindMessages to choose the scroll position after each reload.
 */
package cn.sylatec.idxyer.activity.message;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.sylatec.idxyer.IDxyerApplication;
import cn.sylatec.idxyer.R;
import cn.sylatec.core.base.ui.BaseActivity;
import cn.sylatec.idxyer.api.model.MessageDetailList;
import cn.sylatec.idxyer.api.model.MessageSend;
import cn.sylatec.idxyer.app.RequestError;
import cn.sylatec.idxyer.app.ResultCallback;
import cn.sylatec.idxyer.app.request.AnalysisReporter;
import cn.sylatec.idxyer.provider.messagedetail.MessageDetailContract;
import cn.sylatec.idxyer.provider.messagedetail.MessageDetailCursor;
import cn.sylatec.idxyer.provider.messagedetail.MessageDetailQuery;
import cn.sylatec.idxyer.provider.messagedetail.MessageDetailValuesBuilder;
import cn.sylatec.idxyer.util.ApiUrls;
import cn.sylatec.idxyer.util.JsonUtils;
import cn.sylatec.idxyer.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class PrivateMessageDetailActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor>, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * Stays true until the first pull-to-refresh, so every load before that scrolls to the newest
     * message at the bottom.
     */
    private boolean firstLoad = true;

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;

    private TextView sendButton;

    private EditText messageInput;
    private String recipientName;
    /**
     * Holds the text captured when send was tapped, because the input box is cleared before
     * insertSelfMessage writes the local row.
     */
    private String pendingBody;
    private String nickname;
    /**
     * Used both as the loader's dialogId filter and as the dialogId of locally inserted rows; it
     * is 0 when the intent lacks the extra.
     */
    private long recipientId;
    private MessageDetailAdapter adapter;

    /**
     * True from a send tap until the server answers successfully, which makes bindMessages jump to
     * the end so the new row is visible.
     */
    boolean sending;

    private List<MessageDetailList.MessageDetail> messages;
    /**
     * Row count of the cache before the last refresh, which bindMessages uses to keep the view on
     * the same message once older rows arrive above it.
     */
    private int cachedCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_private_message_detail);
        // The recipient name goes into the fetch and send requests, the id into the local query,
        // and the nickname into the toolbar title.
        recipientName = getIntent().getStringExtra("key_recipient_name");
        recipientId = getIntent().getLongExtra("key_recipient_id", 0);
        nickname = getIntent().getStringExtra("key_nickname");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(nickname);
        }

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MessageDetailAdapter(this);
        recyclerView.setAdapter(adapter);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.md_red_400);
        swipeRefreshLayout.setOnRefreshListener(this);
        messageInput = (EditText) findViewById(R.id.et_content);
        sendButton = (TextView) findViewById(R.id.tv_send_btn);
        sendButton.setOnClickListener(this);

        messageInput.setOnClickListener(this);

        // Requests a page of 20 with a time argument of 0. Only a successful, non-empty response
        // is stored, and the list then updates through the loader. The refresh spinner is stopped
        // on both success and failure.
        AnalysisReporter.get(this, new ResultCallback() {
            @Override
            public void failed(RequestError error) {
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void success(String result) {
                swipeRefreshLayout.setRefreshing(false);
                MessageDetailList messageDetailList = JsonUtils.fromJson(result, MessageDetailList.class);
                if (messageDetailList != null && messageDetailList.isSuccess() && (messageDetailList.getItems() != null && messageDetailList.getItems().size() > 0)) {
                    cacheMessages(messageDetailList.getItems());
                }
            }
        }, ApiUrls.getMessageDetailUrl(0, 20, recipientName));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // initLoader with the same id reuses the existing loader on later resumes rather than
        // creating a new one.
        getSupportLoaderManager().initLoader(32, null, this);
    }

    /**
     * Besides toggling clickability, swaps the text colour so a disabled button looks grey.
     */
    private void setSendButtonEnabled(boolean enabled) {
        sendButton.setEnabled(enabled);
        if (enabled) {
            sendButton.setTextColor(getResources().getColor(R.color.md_red_400));
        } else {
            sendButton.setTextColor(getResources().getColor(R.color.gray_cacaca));
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Rows come back oldest first, so the newest message ends up at the last adapter position.
        // The selection string is built from recipientId.
        return new CursorLoader(this, MessageDetailContract.CONTENT_URI, null, "dialogId=" + recipientId, null, "createTime ASC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        bindMessages(loader, data);
    }

    /**
     * Rebuilds the whole list from the cursor on every load and reuses the same list instance,
     * which the adapter receives again each time.
     */
    public void bindMessages(Loader<Cursor> loader, Cursor data) {
        if (messages == null) {
            messages = new ArrayList<>();
        } else {
            messages.clear();
        }
        MessageDetailCursor cursor = new MessageDetailCursor(data);
        boolean notFirst = false;
        long cacheShowTime = 0;
        while (cursor.moveToNext()) {
            MessageDetailList.MessageDetail item = new MessageDetailList.MessageDetail();
            // A time label is shown only when ten minutes have passed since the last shown one
            if (!notFirst) {
                notFirst = true;
                cacheShowTime = cursor.getCreateTime();
                item.setShowLongTime(cacheShowTime);
            } else {
                // The distance is measured from the last shown label, not from the previous row.
                // Example with rows at 0, 4, 9 and 12 minutes: 0 shows a label, 4 and 9 are within
                // ten minutes of it and show none, and 12 is ten or more minutes past 0, so it
                // shows a label and becomes the new anchor.
                if (Math.abs(cursor.getCreateTime() - cacheShowTime) < 10 * 60 * 1000) {
                    item.setShowLongTime(0);
                } else {
                    cacheShowTime = cursor.getCreateTime();
                    item.setShowLongTime(cacheShowTime);
                }
            }
            item.setBody(cursor.getBody());
            item.setCity(cursor.getCity());
            item.setCreateTime(cursor.getCreateTime());
            // Nullable columns, such as those left unset by insertSelfMessage, are mapped to false
            // or 0 so the primitive setters never unbox a null.
            item.setDoctor(cursor.getDoctor() == null ? false : cursor.getDoctor());
            item.setDoctorStatus(cursor.getDoctorStatus() == null ? 0 : cursor.getDoctorStatus());
            item.setExpert(cursor.getExpert() == null ? false : cursor.getExpert());
            item.setExpertStatus(cursor.getExpertStatus() == null ? 0 : cursor.getExpertStatus());
            item.setExpertUser(cursor.getExpertUser() == null ? false : cursor.getExpertUser());
            item.setFollowerCount(cursor.getFollowerCount() == null ? 0 : cursor.getFollowerCount());
            item.setId(cursor.getId());
            item.setInfoAvatar(cursor.getInfoAvatar());
            item.setInfoUserId(cursor.getInfoUserId() == null ? 0 : cursor.getInfoUserId());
            item.setInfoUsername(cursor.getInfoUsername());
            item.setOrgUser(cursor.getOrgUser() == null ? false : cursor.getOrgUser());
            item.setOwnerId(cursor.getOwnerId() == null ? 0 : cursor.getOwnerId());
            item.setOwnerName(cursor.getOwnerName());
            item.setRead(cursor.getRead() == null ? false : cursor.getRead());
            item.setRecipient(cursor.getRecipient() == null ? 0 : cursor.getRecipient());
            item.setRecipientName(cursor.getRecipientName());
            item.setReferId(cursor.getReferId() == null ? 0 : cursor.getReferId());
            item.setRoot(cursor.getRoot() == null ? 0 : cursor.getRoot());
            item.setSection(cursor.getSection());
            item.setSeen(cursor.getSeen() == null ? false : cursor.getSeen());
            item.setSelf(cursor.getSelf() == null ? false : cursor.getSelf());
            item.setSendTo(cursor.getSendTo() == null ? 0 : cursor.getSendTo());
            item.setShowReadStatus(cursor.getShowReadStatus() == null ? false : cursor.getShowReadStatus());
            item.setUserId(cursor.getUserId() == null ? 0 : cursor.getUserId());
            item.setUsername(cursor.getUsername());
            messages.add(item);
        }
        adapter.setMessages(messages);
        // At least two items are needed before jumping, both on early loads and while a send is
        // pending.
        if ((firstLoad || sending) && adapter.getItemCount() > 1) {
            recyclerView.scrollToPosition(adapter.getItemCount() - 1);
        } else {
            // Keep the previously visible message in place after older ones were loaded
            if (cachedCount > 1 && messages.size() - cachedCount - 1 > -1) {
                // Example: 20 rows were cached before the refresh and 35 are loaded now, so the
                // position is 35 − 20 − 1 = 14, the last of the 15 newly added older rows, right
                // above the message that was at the top. The check skips this when no rows were
                // added.
                recyclerView.scrollToPosition(messages.size() - cachedCount - 1);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * Builds one ContentValues per item into an array sized exactly to the list and writes them
     * all in a single bulkInsert. Callers only pass non-empty lists. The timestamp column gets the
     * item's createTime.
     */
    private void cacheMessages(List<MessageDetailList.MessageDetail> datas) {
        ContentValues[] cvs = new ContentValues[datas.size()];
        int index = 0;
        for (MessageDetailList.MessageDetail item : datas) {
            MessageDetailValuesBuilder messageDetailValuesBuilder = new MessageDetailValuesBuilder();
            messageDetailValuesBuilder.infoAvatar(item.getInfoAvatar());
            messageDetailValuesBuilder.infoUsername(item.getInfoUsername());
            messageDetailValuesBuilder.infoStatus(item.getInfoStatus());
            messageDetailValuesBuilder.followerCount(item.getFollowerCount());
            messageDetailValuesBuilder.doctorStatus(item.getDoctorStatus());
            messageDetailValuesBuilder.doctor(item.isDoctor());
            messageDetailValuesBuilder.expertStatus(item.getExpertStatus());
            messageDetailValuesBuilder.expert(item.isExpert());
            messageDetailValuesBuilder.city(item.getCity());
            messageDetailValuesBuilder.section(item.getSection());
            messageDetailValuesBuilder.orgUser(item.isOrgUser());
            messageDetailValuesBuilder.expertUser(item.isExpertUser());
            messageDetailValuesBuilder.id(item.getId());
            messageDetailValuesBuilder.userId(item.getUserId());
            messageDetailValuesBuilder.dialogId(item.getDialogId());
            messageDetailValuesBuilder.ownerId(item.getOwnerId());
            messageDetailValuesBuilder.ownerName(item.getOwnerName());
            messageDetailValuesBuilder.recipient(item.getRecipient());
            messageDetailValuesBuilder.recipientName(item.getRecipientName());
            messageDetailValuesBuilder.referId(item.getReferId());
            messageDetailValuesBuilder.read(item.isRead());
            messageDetailValuesBuilder.body(item.getBody());
            messageDetailValuesBuilder.root(item.getRoot());
            messageDetailValuesBuilder.createTime(item.getCreateTime());
            messageDetailValuesBuilder.showDate(item.getShowDate());
            messageDetailValuesBuilder.seen(item.isSeen());
            messageDetailValuesBuilder.showReadStatus(item.isShowReadStatus());
            messageDetailValuesBuilder.infoUserId(item.getInfoUserId());
            messageDetailValuesBuilder.self(item.isSelf());
            messageDetailValuesBuilder.sendTo(item.getSendTo());
            messageDetailValuesBuilder.timestamp(item.getCreateTime());
            cvs[index] = messageDetailValuesBuilder.values();
            index++;
        }
        getContentResolver().bulkInsert(MessageDetailContract.CONTENT_URI, cvs);
    }


    @Override
    public void onRefresh() {
        // From here on, reloads keep the scroll position instead of jumping to the bottom.
        firstLoad = false;
        long lastTime = 0;
        // Older messages are requested from the time of the first cached message
        MessageDetailQuery messageDetailQuery = new MessageDetailQuery();
        // The query has no selection and is ordered by createTime, so the first row holds the
        // earliest cached time. When the cache is empty, lastTime stays 0, the same as the initial
        // request, and cachedCount keeps its previous value.
        MessageDetailCursor cursor = messageDetailQuery.orderByCreateTime().query(getContentResolver());
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            lastTime = cursor.getCreateTime() == null ? 0 : cursor.getCreateTime();
            cachedCount = cursor.getCount();
        }
        // Handles the response the same way as the initial fetch in onCreate, only with the
        // earlier time as the paging argument.
        AnalysisReporter.get(this, new ResultCallback() {
            @Override
            public void failed(RequestError error) {
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void success(String result) {
                swipeRefreshLayout.setRefreshing(false);
                MessageDetailList messageDetailList = JsonUtils.fromJson(result, MessageDetailList.class);
                if (messageDetailList != null && messageDetailList.isSuccess() && (messageDetailList.getItems() != null && messageDetailList.getItems().size() > 0)) {
                    cacheMessages(messageDetailList.getItems());
                }
            }
        }, ApiUrls.getMessageDetailUrl(lastTime, 20, recipientName));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_content:
                // Runs the scroll 100 ms after the tap rather than inside the click, and only when
                // the list has laid-out children.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (recyclerView.getChildCount() > 0) {
                            recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
                        }
                    }
                }, 100);
                break;
            case R.id.tv_send_btn:
                // A send needs both non-empty input text and a recipient name; otherwise the tap
                // does nothing.
                if (!TextUtils.isEmpty(messageInput.getText()) && !TextUtils.isEmpty(recipientName)) {
                    // The button is disabled until the server answers, so repeated taps cannot
                    // send the same text twice.
                    sending = true;
                    setSendButtonEnabled(false);
                    pendingBody = messageInput.getText().toString();
                    AnalysisReporter.post(this, new ResultCallback() {
                        @Override
                        public void failed(RequestError error) {
                            setSendButtonEnabled(true);
                            sending = false;
                            ToastUtil.show(PrivateMessageDetailActivity.this, R.string.toast_message_send_fail);
                        }

                        @Override
                        public void success(String result) {
                            MessageSend messageSend = JsonUtils.fromJson(result, MessageSend.class);
                            // On success the input is cleared and a local row is written with the
                            // server's message id and timestamp. No row is written if the response
                            // has no items. A non-success answer shows the server's message text.
                            if (messageSend.getSuccess()) {
                                setSendButtonEnabled(true);
                                sending = false;
                                messageInput.setText("");
                                if (messageSend.getItems() != null) {
                                    insertSelfMessage(messageSend.getItems().getMessageId(), messageSend.getItems().getTimestamp());
                                }
                            } else {
                                ToastUtil.show(PrivateMessageDetailActivity.this, messageSend.getMessage());
                            }
                        }
                    }, ApiUrls.getSendMessageUrl(), ApiUrls.getSendMessageParams(messageInput.getText().toString(), recipientName));
                }
                break;
        }
    }

    /**
     * Writes a minimal row using raw column names. Its dialogId matches the loader's selection, so
     * the message shows up in this conversation. Columns left unset here come back null and are
     * mapped to defaults in bindMessages.
     */
    private void insertSelfMessage(String messageId, long createTime) {
        ContentValues cv = new ContentValues();
        cv.put("private_message_detail_id", messageId);
        cv.put("createTime", createTime);
        cv.put("dialogId", recipientId);
        cv.put("recipientName", recipientName);
        cv.put("body", pendingBody);
        cv.put("infoAvatar", IDxyerApplication.getUserAvatar());
        cv.put("self", true);
        getContentResolver().insert(MessageDetailContract.CONTENT_URI, cv);
    }

}
