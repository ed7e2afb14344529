/*
 * Shows the user's message conversations in a paged, pull-to-refresh list with a notice item and
 * an unread count, and caches each fetched page in the local "message_list" table. When the
 * activity is created it builds the adapter, registers with MessageStore and requests the notice,
 * the unread count and a first page of 20. A refresh fetches the first page and the notice again.
 * Scrolling to the end asks for 20 more, using the last message's modify time as the cursor, with
 * loadingMore blocking overlapping requests. Swiping deletes a conversation on the server and then
 * its local list and detail rows.
 */
package cn.sylatec.idxyer.biz.user.message;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.component.network.NetworkError;
import cn.sylatec.idxyer.component.network.NetworkRequest;
import cn.sylatec.idxyer.component.network.ResponseCallback;
import cn.sylatec.idxyer.component.persistence.IdexyerDbHelper;
import cn.sylatec.idxyer.component.persistence.MessageStore;
import cn.sylatec.idxyer.model.BaseState;
import cn.sylatec.idxyer.model.MessageList;
import cn.sylatec.idxyer.model.MessageNoticeItems;
import cn.sylatec.idxyer.model.PageBean;
import cn.sylatec.idxyer.utils.ApiUrls;
import cn.sylatec.idxyer.util.JsonUtils;
import util.ToastUtils;
import cn.sylatec.idxyer.utils.TrackUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageListFragment extends Fragment implements MessageListView, MessageListAdapter.MessageItemListener {

  private MessageListAdapter adapter;
  private ProgressBar progressBar;
  private SwipeRefreshLayout refreshLayout;
  private RecyclerView recyclerView;

  /**
   * Set when a load-more request starts and cleared by either outcome of messageListCallback.
   */
  private boolean loadingMore = false;
  /**
   * Hands the swiped message to deleteCallback, which clears it after removing the local rows.
   */
  private MessageList.Message selectedMessage;
  /**
   * Kept so that a matching activity result can mark the notice read.
   */
  private MessageNoticeItems.MessageNoticeItem noticeItem;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.message_list, container, false);
    progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
    refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.message_swipe_refresh_layout);
    refreshLayout.setColorSchemeColors(getResources().getColor(R.color.color_6a4c9c));

    recyclerView = (RecyclerView) view.findViewById(R.id.message_scroll);
    final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
    recyclerView.setLayoutManager(layoutManager);
    refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        // Uses the same cursor 0 and page size 20 as the first load; because refreshLayout is
        // refreshing, the reply replaces the list.
        NetworkRequest.get(getActivity(), messageListCallback,
            ApiUrls.getMessageListUrl(0L, 20));
        NetworkRequest.get(getActivity(), noticeItemCallback, ApiUrls.getMessageNoticeUrl());
      }
    });

    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        int totalItemCount = layoutManager.getItemCount();
        // Fires once the last adapter position is visible while scrolling down: with 21 items,
        // last visible position 20 meets 20 >= 21 - 1.
        if (!loadingMore && lastVisibleItemPosition >= totalItemCount - 1 && dy > 0) {
          loadingMore = true;

          // The cursor is the oldest loaded message's modify time; when it is 0 no request is
          // sent.
          MessageList.Message message = adapter.getItems().get(adapter.getItems().size() - 1);
          if (null != message && message.getModifyTime() != 0L) {
            NetworkRequest.get(getActivity(), messageListCallback,
                ApiUrls.getMessageListUrl(message.getModifyTime(), 20));
          }
        }
      }
    });

    setupTopBar();

    return view;
  }

  /**
   * Casts the host to MessageActivity, so this fragment must be shown inside it; the title image
   * opens contact selection for a new message.
   */
  private void setupTopBar() {
    ((MessageActivity) getActivity()).getTitleImage().setVisibility(View.VISIBLE);
    ((MessageActivity) getActivity()).getTitleImage().setBackgroundResource(R.drawable.top_mes);
    ((MessageActivity) getActivity()).getTitleImage().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        TrackUtils.trackEvent(getActivity(), "app_e_message_send_new",
            "app_p_message_main");
        Intent intent = new Intent(getActivity(), MessageContractActivity.class);
        startActivity(intent);
      }
    });
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    setHasOptionsMenu(true);

    adapter = new MessageListAdapter(this, getActivity(), this);
    recyclerView.setAdapter(adapter);

    // The first load counts as a refresh, so its reply replaces the list and the spinner runs
    // until a list reply arrives.
    refreshLayout.setRefreshing(true);

    MessageStore.getInstance(getContext()).register(this);

    // 获取消息通知头部项
    NetworkRequest.get(getActivity(), noticeItemCallback, ApiUrls.getMessageNoticeUrl());
    // 获取未读消息数
    NetworkRequest.get(getContext(), unreadCountCallback, ApiUrls.getUnreadCountUrl());
    // 获取消息联系人列表
    NetworkRequest.get(getActivity(), messageListCallback, ApiUrls.getMessageListUrl(0L, 20));
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (null != recyclerView) {
      recyclerView.clearOnScrollListeners();
    }
  }

  private ResponseCallback messageListCallback = new ResponseCallback() {
    @Override
    public void onError(NetworkError error) {
      // Resets the spinners and the load-more flag so a later refresh or scroll can try again.
      progressBar.setVisibility(View.GONE);
      refreshLayout.setRefreshing(false);
      loadingMore = false;
      ToastUtils.show(getActivity(), error.getMessage());
    }

    @Override
    public void onSuccess(String responseString) {
      progressBar.setVisibility(View.GONE);
      MessageList messageList = JsonUtils.fromJson(responseString, MessageList.class);
      if (messageList != null && messageList.isSuccess()
          && messageList.getItems() != null && messageList.getItems().size() > 0) {
        // While refreshing the reply is a first page and replaces the old items; a load-more reply
        // is appended; an empty or failed reply changes nothing.
        if (refreshLayout.isRefreshing()) {
          adapter.getItems().clear();
        }
        adapter.addItems(messageList.getItems());
        adapter.notifyDataChanged();
        saveMessages(messageList.getItems());
      }
      refreshLayout.setRefreshing(false);
      loadingMore = false;
    }
  };

  private ResponseCallback noticeItemCallback = new ResponseCallback() {
    @Override
    public void onError(NetworkError error) {

    }

    @Override
    public void onSuccess(String responseString) {
      MessageNoticeItems.MessageNoticeItem notice = JsonUtils
          .fromJson(responseString, MessageNoticeItems.MessageNoticeItem.class);
      if (null != notice) {
        noticeItem = notice;
        adapter.setNoticeItem(noticeItem);
      }
    }
  };

  private ResponseCallback unreadCountCallback = new ResponseCallback() {
    @Override
    public void onError(NetworkError error) {

    }

    @Override
    public void onSuccess(String responseString) {
      int count = 0;
      try {
        // A reply without an integer "notice" leaves count at 0, and a count of 0 does not touch
        // the adapter.
        count = new JSONObject(responseString).getInt("notice");
      } catch (JSONException e) {
        e.printStackTrace();
      }
      if (count > 0) {
        adapter.setUnreadCount(count);
      }
    }
  };

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // With RESULT_OK, request code 10005 reloads the list from a new PageBean under the refresh
    // spinner, and 10021 marks the held notice read and redraws adapter row 0.
    if (resultCode == Activity.RESULT_OK && requestCode == 10005) {
      refreshLayout.setRefreshing(true);
      NetworkRequest.get(getActivity(), messageListCallback, ApiUrls.getMessageListUrl(new PageBean(), true));
    } else if (resultCode == Activity.RESULT_OK && requestCode == 10021 && noticeItem != null) {
      noticeItem.setUnread(false);
      adapter.notifyItemChanged(0);
    }
  }

  /**
   * Returns early once the fragment is detached; all rows go in one transaction, and rows that
   * conflict with a stored row are skipped, so the stored row keeps its old values.
   */
  private void saveMessages(List<MessageList.Message> messages) {
    if (getActivity() == null) {
      return;
    }
    SQLiteDatabase db = IdexyerDbHelper.newInstance(getContext()).getWritableDatabase();
    try {
      db.beginTransaction();
      for (MessageList.Message message : messages) {
        ContentValues cv = new ContentValues(23);
        cv.put("message_id", message.getId());
        cv.put("city", message.getCity());
        cv.put("section", message.getSection());
        cv.put("sender_user_id", message.getSenderUserId());
        cv.put("sender_username", message.getSenderUsername());
        cv.put("info_username", message.getInfoUsername());
        cv.put("nickname", message.getNickname());
        cv.put("info_avatar", message.getInfoAvatar());
        cv.put("last_message_simple", message.getLastMessageSimple());
        cv.put("info_status", message.getInfoStatus());
        cv.put("follower_count", message.getFollowerCount());
        cv.put("expert_status", message.getExpertStatus());
        cv.put("score", message.getScore());
        cv.put("expert", message.isExpert());
        cv.put("org_user", message.isOrgUser());
        cv.put("expert_user", message.isExpertUser());
        cv.put("doctor_status", message.getDoctorStatus());
        cv.put("doctor", message.isDoctor());
        cv.put("unread_count", message.getUnreadCount());
        cv.put("info_user_id", message.getInfoUserId());
        cv.put("create_time", message.getCreateTime());
        cv.put("modify_time", message.getModifyTime());
        db.insertWithOnConflict("message_list", null, cv, SQLiteDatabase.CONFLICT_IGNORE);
      }
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      db.close();
    }
  }

  /**
   * The list index and the adapter row differ by one, so the removal notifies position + 1.
   */
  @Override
  public void onItemSwiped(int position) {
    // The swiped message is kept in a field so the delete callback can remove its local rows; each
    // reply restores its own message into the field before the delete callback runs.
    selectedMessage = adapter.getItems().get(position);
    if (selectedMessage != null) {
      final MessageList.Message message = selectedMessage;
      adapter.getItems().remove(selectedMessage);
      adapter.notifyItemRemoved(position + 1);
      // The row leaves the list before the server answers; the request names the conversation by
      // the sender's username.
      NetworkRequest.post(getContext(), new ResponseCallback() {
            @Override
            public void onError(NetworkError error) {
              deleteCallback.onError(error);
            }

            @Override
            public void onSuccess(String responseString) {
              selectedMessage = message;
              deleteCallback.onSuccess(responseString);
            }
          },
          ApiUrls.getDeleteMessageUrl(),
          ApiUrls.getDeleteMessageParams(selectedMessage.getSenderUsername()));
    }
  }

  private ResponseCallback deleteCallback = new ResponseCallback() {
    @Override
    public void onError(NetworkError error) {

    }

    @Override
    public void onSuccess(String responseString) {
      // A failed state only shows a toast; on success the cached conversation row and its detail
      // rows (dialog_id equal to the info user id) are deleted, and the field is cleared in the
      // finally block.
      BaseState state = JsonUtils.fromJson(responseString, BaseState.class);
      if (!state.getSuccess()) {
        ToastUtils.show(getActivity(), R.string.delete_error);
      } else {
        TrackUtils.trackEvent(getActivity(), "app_e_message_delete_user",
            "app_p_message_main");
        SQLiteDatabase db = IdexyerDbHelper.newInstance(getContext()).getWritableDatabase();
        try {
          db.delete("message_list", "message_id = ?",
                  new String[]{String.valueOf(selectedMessage.getId())});
          db.delete("message_detail", "dialog_id = ?", new String[]{String
              .valueOf(selectedMessage.getInfoUserId())});
        } finally {
          db.close();
          selectedMessage = null;
        }
      }
    }
  };

  @Override
  public void onMessagesLoaded(List<MessageList.Message> contacts) {
    progressBar.setVisibility(View.GONE);
    adapter.addItems(contacts);
    adapter.notifyDataChanged();
  }

  @Override
  public void onLoadError(String error) {
    // Only the progress bar is hidden; the error text is not shown.
    progressBar.setVisibility(View.GONE);
  }
}
