/*
 * Shows the private-message conversation with one recipient and lets the user send text or emotion
 * messages, copy them and delete them. Server pages are fetched with NetworkRequest, written into
 * the local message_detail table by saveMessages, and then MessageStore.loadMessages is asked for
 * this recipientId with this activity as receiver. onMessagesLoaded hands whatever list it gets to
 * showMessages, which refills the one list the adapter shares. Sends and deletes follow the same
 * order: post, write the local rows on success, then reload from the store. The fields
 * initialLoad, sending, selectedPosition and previousCount carry state between these steps and
 * decide where showMessages scrolls after each reload.
 */
package cn.sylatec.idxyer.biz.user.message;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sylatec.idxyer.IDxyerApplicationLike;
import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.biz.BaseActivity;
import cn.sylatec.idxyer.component.network.NetworkError;
import cn.sylatec.idxyer.component.network.NetworkRequest;
import cn.sylatec.idxyer.component.network.ResponseCallback;
import cn.sylatec.idxyer.component.persistence.IdexyerDbHelper;
import cn.sylatec.idxyer.component.persistence.MessageStore;
import cn.sylatec.idxyer.model.BaseState;
import cn.sylatec.idxyer.model.Emotion;
import cn.sylatec.idxyer.model.MessageDetailList;
import cn.sylatec.idxyer.model.MessageSend;
import cn.sylatec.idxyer.utils.ApiUrls;
import cn.sylatec.idxyer.util.JsonUtils;
import cn.sylatec.idxyer.utils.KeyboardUtils;
import app.text.StringUtils;
import util.ToastUtils;
import cn.sylatec.idxyer.utils.TrackUtils;
import cn.sylatec.idxyer.widget.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own refresh, click, adapter and message-action listener. It passes itself to
 * MessageAdapter and EmotionPagerAdapter, so all user actions come back into this one class.
 */
public class PrivateMessageDetailActivity extends BaseActivity implements
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, MessageDetailCallbacks.MessageActionListener,
        LoadMoreListener, MessageAdapter.MessageAdapterListener {

    /**
     * recipient name.
     */
    private String recipientName;

    /**
     * recipient id.
     */
    private long recipientId;

    /**
     * list recycler view.
     */
    private RecyclerView messageList;

    /**
     * swipe refresh layout.
     */
    private SwipeRefreshLayout refreshLayout;

    /**
     * adapter.
     */
    private MessageAdapter adapter;

    /**
     * scroll to position.
     */
    private int selectedPosition = -1;

    /**
     * list data.
     */
    private List<MessageDetailList.MessageDetail> messages = new ArrayList<>();

    /**
     * initial load.
     */
    private boolean initialLoad = true;

    /**
     * input edit text.
     */
    private EditText inputField;

    /**
     * send text view.
     */
    private TextView sendButton;

    /**
     * Emotion view.
     */
    private View emotionView;

    /**
     * Emotion icon.
     */
    private ImageView emotionIcon;

    /**
     * Keep message text.
     */
    private String pendingText;

    /**
     * Whether a message is being sent.
     */
    private boolean sending;

    /**
     * last size.
     */
    private int previousCount;

    /**
     * nick title name.
     */
    private String nickname;

    /**
     * user avatar.
     */
    private String avatarUrl;

    /**
     * get list, callback.
     */
    private ResponseCallback messagesCallback = new ResponseCallback() {

        // Stops the spinner first so it ends whatever the reply holds. Only a successful,
        // non-empty page is stored and followed by a reload, so an empty page or an unparsable
        // body leaves the shown list untouched.
        @Override
        public void onSuccess(String result) {
            refreshLayout.setRefreshing(false);
            MessageDetailList list = JsonUtils.parseJson(result, MessageDetailList.class);
            if (list != null && list.getSuccess()
                    && list.getItems() != null && list.getItems().size() > 0) {
                // Saving must finish before loadMessages runs, so the reload from the store
                // includes this page.
                saveMessages(list.getItems());
                MessageStore.getInstance(getApplicationContext())
                        .loadMessages(recipientId, PrivateMessageDetailActivity.this);
            }
        }

        // A failed fetch only ends the spinner. The list and the scroll state stay as they were.
        @Override
        public void onFailure(NetworkError error) {
            refreshLayout.setRefreshing(false);
        }

    };

    /**
     * emotion send, callback.
     */
    private ResponseCallback emotionSendCallback = new ResponseCallback() {

        // Re-enables the button and clears sending, the same as every other reply branch. Without
        // this, a later reload would still treat a send as pending and jump to the end.
        @Override
        public void onFailure(NetworkError error) {
            setSendEnabled(true);
            sending = false;
            ToastUtils.showToast(PrivateMessageDetailActivity.this, R.string.send_error);
        }

        @Override
        public void onSuccess(String result) {
            MessageSend behavior = JsonUtils.parseJson(result, MessageSend.class);
            if (behavior != null && behavior.getSuccess()) {
                // Every reply ends the sending state. After it, showMessages stops forcing a
                // scroll to the end.
                setSendEnabled(true);
                sending = false;
                if (behavior.getItems() != null) {
                    // Type 1 marks an emotion message (the text path stores 0). The stored body is
                    // pendingText, which onEmotionSelected set to the emotion's server URL.
                    saveSentMessage(behavior.getItems().getMessageId(),
                            behavior.getItems().getTimestamp(), 1,
                            behavior.getItems().getMessageListId());
                    MessageStore.getInstance(getApplicationContext())
                            .loadMessages(recipientId, PrivateMessageDetailActivity.this);
                }
            } else {
                setSendEnabled(true);
                sending = false;
                // Shows the server's own message when the reply parsed but reported failure, and
                // falls back to the generic send_error text when parsing returned null.
                ToastUtils.showToast(
                        PrivateMessageDetailActivity.this,
                        behavior != null ?
                                behavior.getMessage() : getString(R.string.send_error));
            }
        }

    };

    /**
     * text send callback.
     */
    private ResponseCallback textSendCallback = new ResponseCallback() {

        @Override
        public void onFailure(NetworkError error) {
            setSendEnabled(true);
            sending = false;
            ToastUtils.showToast(PrivateMessageDetailActivity.this, R.string.send_error);
        }

        // Works like the emotion reply. The input field is cleared only on success, so after a
        // failure the typed text is still there to resend.
        @Override
        public void onSuccess(String result) {
            MessageSend behavior = JsonUtils.parseJson(result, MessageSend.class);
            if (behavior != null && behavior.getSuccess()) {
                setSendEnabled(true);
                sending = false;
                inputField.setText("");
                if (behavior.getItems() != null) {
                    // Type 0 marks a text message. pendingText holds the text as typed, without
                    // the encodeForSend step the request used.
                    saveSentMessage(behavior.getItems().getMessageId(),
                            behavior.getItems().getTimestamp(), 0,
                            behavior.getItems().getMessageListId());
                    MessageStore.getInstance(getApplicationContext())
                            .loadMessages(recipientId, PrivateMessageDetailActivity.this);
                }
            } else {
                setSendEnabled(true);
                sending = false;
                ToastUtils.showToast(
                        PrivateMessageDetailActivity.this,
                        behavior != null ?
                                behavior.getMessage() : getString(R.string.send_error));
            }
        }

    };

    /**
     * message id.
     */
    private String selectedMessageId;

    /**
     * delete message callback.
     */
    private ResponseCallback deleteCallback = new ResponseCallback() {

        // Does nothing on failure: the user gets no toast, and selectedPosition keeps the value
        // set in onDeleteMessage until the next showMessages call uses it.
        @Override
        public void onFailure(NetworkError error) {

        }

        // On success, removes the message row by the selectedMessageId that onDeleteMessage
        // recorded. It also removes the conversation's message_list row, matched by sender_user_id
        // equal to recipientId.
        @Override
        public void onSuccess(String result) {
            BaseState state = JsonUtils.parseJson(result, BaseState.class);
            if (state != null && state.getSuccess()) {
                TrackUtils.onEvent(PrivateMessageDetailActivity.this, "app_e_message_delete_message",
                        "app_p_message_pm");
                SQLiteDatabase database = IdexyerDbHelper
                        .newInstance(getApplicationContext())
                        .getWritableDatabase();
                try {
                    database.delete("message_detail", "message_id=?",
                            new String[]{selectedMessageId});
                    database.delete("message_list", "sender_user_id=?",
                            new String[]{String.valueOf(recipientId)});
                } finally {
                    // Closing in finally releases the database even when a delete throws.
                    database.close();
                }
                // This reload lets showMessages use the stored selectedPosition, so the view stays
                // near the deleted item instead of jumping.
                MessageStore.getInstance(getApplicationContext())
                        .loadMessages(recipientId, PrivateMessageDetailActivity.this);
            }
        }

    };

    /**
     * Reads the conversation from intent extras. recipientName feeds every server URL, and
     * recipientId keys the local store; a missing id becomes 0.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private_message_detail);
        recipientName = getIntent().getStringExtra("key_recipient_name");
        recipientId = getIntent().getLongExtra("key_recipient_id", 0);
        nickname = getIntent().getStringExtra("key_nickname");
        // Without an avatar extra, the signed-in user's own 120-size avatar is used. The value
        // ends up in the message_list row written after a send.
        avatarUrl = getIntent().getStringExtra("key_avatar_url") == null
                ? IDxyerApplicationLike.getUserAvatar120()
                : getIntent().getStringExtra("key_avatar_url");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setToolbar(toolbar);

        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText(nickname);
        getTitleText().setText(nickname);
        messageList = (RecyclerView) findViewById(R.id.message_detail_rv);
        messageList.setLayoutManager(new LinearLayoutManager(this));

        // The adapter gets the same messages instance that showMessages refills in place, so the
        // list reference must never be reassigned.
        adapter = new MessageAdapter(this, this, messages);
        messageList.setAdapter(adapter);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.message_detail_refresh_layout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.color_6a4c9c));
        refreshLayout.setOnRefreshListener(this);

        inputField = (EditText) findViewById(R.id.message_detail_input_et);
        sendButton = (TextView) findViewById(R.id.message_detail_send_tv);
        sendButton.setOnClickListener(this);
        inputField.setOnClickListener(this);

        emotionView = findViewById(R.id.message_detail_emotion_view);
        emotionIcon = (ImageView) findViewById(R.id.message_detail_emotion_iv);
        emotionIcon.setOnClickListener(this);
        ViewPager vp = (ViewPager) findViewById(R.id.emotion_dxmm_vp);
        CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.emotion_dxmm_indicator);
        // The pager adapter receives this activity as context and as its second argument.
        vp.setAdapter(new EmotionPagerAdapter(this, this, false));
        indicator.setViewPager(vp);
        // The first page asks from time 0 with a page size of 20, the same size onRefresh uses.
        NetworkRequest.get(this, messagesCallback, ApiUrls.messageListUrl(0, 20, recipientName));
        // Loads cached rows right away, so stored messages appear before the server replies. A
        // successful fetch then triggers a second load.
        MessageStore.getInstance(getApplicationContext()).loadMessages(recipientId, this);
    }

    /**
     * Ties the enabled state to the color: purple when enabled, gray when disabled. Every send
     * disables the button and every reply branch enables it again.
     */
    private void setSendEnabled(boolean enabled) {
        sendButton.setEnabled(enabled);
        if (enabled) {
            sendButton.setTextColor(getResources().getColor(R.color.color_6a4c9c));
        } else {
            sendButton.setTextColor(getResources().getColor(R.color.color_777777));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with onPageEnd in onPause so the page is tracked only while it is in the
        // foreground.
        TrackUtils.onPageStart(this, "app_p_message_pm");
    }

    @Override
    public void onPause() {
        super.onPause();
        TrackUtils.onPageEnd(this, "app_p_message_pm");
    }

    /**
     * insert data, to the db.
     *
     * @param messageDetails message details.
     */
    private void saveMessages(List<MessageDetailList.MessageDetail> messageDetails) {
        // Writes each server message into message_detail. CONFLICT_REPLACE means a row that
        // clashes on a unique constraint replaces the stored one instead of failing, so fetching
        // the same page again does not break the insert.
        SQLiteDatabase db = IdexyerDbHelper.newInstance(getApplicationContext()).getWritableDatabase();
        try {
            // The whole page commits as one unit. Any exception skips setTransactionSuccessful, so
            // endTransaction rolls back every row of the batch, and the exception is only printed.
            db.beginTransaction();
            for (MessageDetailList.MessageDetail message : messageDetails) {
                // The initial capacity of 33 matches the 33 columns put below.
                ContentValues values = new ContentValues(33);
                values.put("message_id", message.getId());
                values.put("city", message.getCity());
                values.put("section", message.getSection());
                values.put("user_id", message.getUserId());
                values.put("username", message.getUsername());
                values.put("info_username", message.getInfoUsername());
                values.put("info_avatar", message.getInfoAvatar());
                values.put("info_status", message.getInfoStatus());
                values.put("follower_count", message.getFollowerCount());
                values.put("expert_status", message.getInfoStatus());
                values.put("score", message.getScore());
                values.put("expert", message.isExpert());
                values.put("org_user", message.isOrgUser());
                values.put("expert_user", message.isExpertUser());
                values.put("doctor_status", message.getDoctorStatus());
                values.put("doctor", message.isDoctor());
                values.put("info_user_id", message.getInfoUserId());
                values.put("dialog_id", message.getDialogId());
                values.put("owner_id", message.getOwnerId());
                values.put("owner_name", message.getOwnerName());
                values.put("recipient", message.getRecipient());
                values.put("recipient_name", message.getRecipientName());
                values.put("refer_id", message.getReferId());
                values.put("read", message.isRead());
                values.put("body", message.getBody());
                values.put("show_date", message.getShowDate());
                values.put("root", message.getRoot());
                values.put("seen", message.isSeen());
                values.put("show_read_status", message.isShowReadStatus());
                values.put("self", message.isSelf());
                values.put("create_time", message.getCreateTime());
                values.put("type", message.getType());
                values.put("send_to", message.getSendTo());
                db.insertWithOnConflict("message_detail", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Pull-to-refresh uses the create time of the list's last element as the cursor, or 0 when the
     * list is empty, like onCreate. Clearing initialLoad stops showMessages from jumping to the
     * end on this and every later load.
     */
    @Override
    public void onRefresh() {
        initialLoad = false;
        long lastTime = 0;
        if (messages.size() > 0) {
            lastTime = messages.get(messages.size() - 1).getCreateTime();
            // Records the size before the fetch so showMessages can scroll to size minus
            // previousCount minus 1. With an empty list the old value is kept.
            previousCount = messages.size();
        }
        NetworkRequest.get(this, messagesCallback, ApiUrls.messageListUrl(lastTime, 20,
                recipientName));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.message_detail_send_tv:
                TrackUtils.onEvent(this, "app_e_message_reply", "app_p_message_main");
                // 发送回复
                if (!TextUtils.isEmpty(inputField.getText()) && !TextUtils.isEmpty(recipientName)) {
                    // Setting sending before the request means any reload that arrives while the
                    // reply is pending still scrolls to the end.
                    sending = true;
                    setSendEnabled(false);
                    // Keeps the raw text for saveSentMessage, because the reply carries only id,
                    // time and list id. The request itself sends the encodeForSend form.
                    pendingText = inputField.getText().toString();
                    NetworkRequest.post(this, textSendCallback, ApiUrls.sendMessageEndpoint(), ApiUrls
                            .messageSendUrl(StringUtils.encodeForSend(inputField.getText().toString()),
                                    recipientName));
                }
                break;
            case R.id.message_detail_emotion_iv:
                toggleEmotionPanel();
                break;
            // Tapping the input closes an open emotion panel and restores its icon. If the list
            // has rows, it scrolls to the last item 100 ms later, after this click has been
            // handled.
            case R.id.message_detail_input_et:
                TrackUtils.onEvent(PrivateMessageDetailActivity.this, "app_e_message_sticker",
                        "app_p_message_pm");
                if (emotionView.isShown()) {
                    emotionIcon.setImageDrawable(getResources()
                            .getDrawable(R.drawable.ic_emotion));
                    emotionView.setVisibility(View.GONE);
                }
                if (messageList.getChildCount() > 0) {
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            messageList.smoothScrollToPosition(adapter.getItemCount() - 1);
                        }

                    }, 100);
                }
                break;
                default:
                    break;
        }
    }

    /**
     * Writes a local copy of a sent message and updates the conversation row, so the reload that
     * follows can show the message without refetching.
     */
    private void saveSentMessage(String messageId, long messageCreateTime, int sendType,
                                 long sendMessageListId) {
        SQLiteDatabase database = IdexyerDbHelper.newInstance(getApplicationContext())
                .getWritableDatabase();
        try {
            ContentValues messageContent = new ContentValues(8);
            messageContent.put("message_id", messageId);
            messageContent.put("create_time", messageCreateTime);
            messageContent.put("dialog_id", recipientId);
            messageContent.put("recipient_name", recipientName);
            messageContent.put("body", pendingText);
            messageContent.put("info_avatar", IDxyerApplicationLike.getUserAvatar120());
            messageContent.put("self", true);
            messageContent.put("type", sendType);
            // A plain insert. The self flag and the user's own avatar mark the row as outgoing.
            database.insert("message_detail", null, messageContent);
            // This local messageList hides the RecyclerView field of the same name inside this
            // method.
            ContentValues messageList = new ContentValues(13);
            messageList.put("message_id", sendMessageListId);
            messageList.put("user_id", IDxyerApplicationLike.getDxyUserId());
            messageList.put("sender_user_id", recipientId);
            messageList.put("sender_username", recipientName);
            messageList.put("info_user_id", recipientId);
            messageList.put("info_username", recipientName);
            messageList.put("nickname", nickname);
            messageList.put("info_avatar", avatarUrl);
            // The conversation preview is a summary of pendingText, which is the emotion URL when
            // an emotion was sent.
            messageList.put("last_message_simple", StringUtils.summarize(pendingText));
            messageList.put("unread_count", 0);
            messageList.put("create_time", System.currentTimeMillis());
            messageList.put("modify_time", System.currentTimeMillis());
            // replace inserts the row, or overwrites an existing one that clashes on a unique key,
            // so the conversation row is refreshed rather than duplicated.
            database.replace("message_list", null, messageList);
        } finally {
            database.close();
        }
    }

    /**
     * Toggle emotion view.
     */
    private void toggleEmotionPanel() {
        // Swaps between emotion panel and keyboard. Closing the panel shows the keyboard now and
        // hides the panel after 300 ms; opening it hides the keyboard and shows the panel after
        // 450 ms.
        if (emotionView.isShown()) {
            emotionIcon.
                    setImageDrawable(getResources().getDrawable(R.drawable.ic_emotion));
            emotionView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    emotionView.setVisibility(View.GONE);
                }

            }, 300);
            KeyboardUtils.showKeyboard(this, inputField);
        } else {
            emotionIcon.
                    setImageDrawable(getResources().getDrawable(R.drawable.ic_keyboard));
            KeyboardUtils.hideKeyboard(this);
            emotionView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    emotionView.setVisibility(View.VISIBLE);
                }

            }, 450);
        }
        // The 500 ms scroll is the longest delay, so it runs after either panel change. With an
        // empty list the target is -1.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                messageList.scrollToPosition(messages.size() - 1);
            }

        }, 500);
    }

    /**
     * Left empty: text actions from the listener have no effect here.
     */
    @Override
    public void onTextAction(String text) {

    }

    /**
     * Sends the chosen emotion at once. Unlike the text path, it checks neither the input field
     * nor recipientName. pendingText takes the server URL so saveSentMessage can store it as the
     * body.
     */
    @Override
    public void onEmotionSelected(Emotion emotion) {
        setSendEnabled(false);
        sending = true;
        pendingText = emotion.getServerUrl();
        NetworkRequest.post(this, emotionSendCallback, ApiUrls.sendMessageEndpoint(), ApiUrls
                .emotionSendUrl(emotion.getServerUrl(), recipientName, 1));
    }

    /**
     * Left empty: this action has no effect here.
     */
    @Override
    public void onEmptyAction() {

    }

    /**
     * Copies only when position is inside the list and the body is non-empty; otherwise only the
     * event is logged and no toast appears. Html.fromHtml strips markup, so plain text reaches the
     * clipboard under a label of the class's simple name.
     */
    @Override
    public void onCopyMessage(int position) {
        TrackUtils.onEvent(PrivateMessageDetailActivity.this, "app_e_message_copy_message",
                "app_p_message_pm");
        if (messages != null && messages.size() > 0 && position > -1
                && position < messages.size() && !TextUtils.isEmpty(messages.get(position).getBody())) {
            ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clip.setPrimaryClip(ClipData.newPlainText(PrivateMessageDetailActivity.class
                            .getSimpleName(),
                    Html.fromHtml(messages.get(position).getBody()).toString()));
            ToastUtils.showToast(this, R.string.already_copied);
        }
    }

    /**
     * Stores the id and position before posting, because deleteCallback receives only the response
     * body. A second delete before the first reply overwrites both values.
     */
    @Override
    public void onDeleteMessage(int position) {
        if (messages != null && messages.size() > 0 && position > -1 && position < messages.size()) {
            selectedMessageId = messages.get(position).getId();
            selectedPosition = position;
            NetworkRequest.post(this, deleteCallback, ApiUrls.deleteMessageEndpoint(), ApiUrls
                    .deleteMessageUrl(messages.get(position).getId()));
        }
    }

    /**
     * Called with the rows the store loaded; simply forwards them to showMessages.
     */
    @Override
    public void onMessagesLoaded(List<MessageDetailList.MessageDetail> messages) {
        showMessages(messages);
    }

    /**
     * set data in view.
     *
     * @param messageDetails message details.
     */
    private void showMessages(List<MessageDetailList.MessageDetail> messageDetails) {
        // Refills the shared list in place because the adapter holds this same instance.
        messages.clear();
        messages.addAll(messageDetails);
        adapter.notifyDataSetChanged();
        // Picks one scroll target in order. First, a pending delete position, used once. Next, the
        // last item during the initial load or a send, when there are at least 2 rows. Last, an
        // offset after a refresh.
        if (selectedPosition > -1 && selectedPosition < adapter.getItemCount()) {
            messageList.scrollToPosition(selectedPosition);
            // Resetting to -1 stops later reloads from scrolling back to the deleted spot.
            selectedPosition = -1;
        } else if ((initialLoad || sending) && adapter.getItemCount() > 1) {
            // scroll to the last item
            messageList.scrollToPosition(adapter.getItemCount() - 1);
        } else if (previousCount > 1 && messages.size() - previousCount - 1 > -1) {
            // Example: previousCount 20 and 35 rows after refresh give position 14. With 20 rows
            // the check (20-20-1 > -1) fails and no scroll happens.
            messageList.scrollToPosition(messages.size() - previousCount - 1);
        }
    }

}
