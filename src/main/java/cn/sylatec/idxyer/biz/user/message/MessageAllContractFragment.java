/*
 * Shows followed users as an alphabetically sectioned list with a letter side bar, and hands back
 * the picked contact either by opening a private chat or as an activity result. On creation it
 * asks the server for follow changes since the stored following time. Removals (type 1) are
 * deleted from the local "following" table. Additions (types 0 and 2) are collected into userIds
 * and fetched in one post, and those users are then inserted into that table with a pinyin sort
 * letter. Each onContactsLoaded call appends the delivered contacts to items and rebuilds both the
 * sectioned list and the side bar letters from the whole set.
 */
package cn.sylatec.idxyer.biz.user.message;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.sylatec.idxyer.IDxyerApplicationLike;
import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.component.network.NetworkError;
import cn.sylatec.idxyer.component.network.NetworkRequest;
import cn.sylatec.idxyer.component.network.ResponseCallback;
import cn.sylatec.idxyer.component.persistence.IdexyerDbHelper;
import cn.sylatec.idxyer.component.persistence.MessageStore;
import cn.sylatec.idxyer.component.ui.SideBar;
import cn.sylatec.idxyer.model.FollowItem;
import cn.sylatec.idxyer.model.FollowingRecordList;
import cn.sylatec.idxyer.model.FollowingUserList;
import cn.sylatec.idxyer.utils.ApiUrls;
import cn.sylatec.idxyer.util.JsonUtils;
import cn.sylatec.idxyer.utils.PinyinUtils;
import cn.sylatec.idxyer.utils.TrackUtils;

import com.tonicartos.superslim.LayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * 查看全部联系人
 */
public class MessageAllContractFragment extends Fragment
    implements ContractSelectListener, ContractAdapter.ContractAdapterListener {

  /**
   * 0 opens a chat with the picked contact and any other value returns the contact's username as
   * the activity result; read from the arguments in onActivityCreated.
   */
  private int chooseType;

  /**
   * Grows with every onContactsLoaded call, so the sectioned list and the side bar letters are
   * rebuilt from all contacts delivered so far.
   */
  private List<FollowItem> items = new ArrayList<>();
  /**
   * Ids of users newly followed according to the follow records, sent to the server as one
   * comma-joined list.
   */
  private List<Integer> userIds;
  private ContractAdapter adapter;
  private RecyclerView recyclerView;
  private SideBar sideBar;

  /**
   * The choose type travels in the arguments bundle under "key_choose_type", which
   * onActivityCreated reads back.
   */
  public static MessageAllContractFragment newInstance(int chooseType) {
    MessageAllContractFragment fragment = new MessageAllContractFragment();
    Bundle bundle = new Bundle();
    bundle.putInt("key_choose_type", chooseType);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_message_contarct, container, false);
    recyclerView = (RecyclerView) view.findViewById(R.id.message_contract_rv);
    sideBar = (SideBar) view.findViewById(R.id.message_contract_sidebar);
    sideBar.setTextView((TextView) view.findViewById(R.id.message_contract_tv));

    recyclerView.setLayoutManager(new LayoutManager(getActivity()));
    adapter = new ContractAdapter(getActivity());
    adapter.setListener(this);
    recyclerView.setAdapter(adapter);
    // A touched letter scrolls to the first row the adapter reports for it; -1 means no section
    // has that letter, so the list stays put.
    sideBar.setOnTouchingLetterChangedListener(new SideBar.SideBarListener() {
      @Override
      public void onLetterChanged(String letter) {
        if (null != adapter) {
          int position = adapter.getPositionForLetter(letter.charAt(0));
          if (position != -1) {
            recyclerView.scrollToPosition(position);
          }
        }
      }
    });
    return view;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    Bundle bundle = getArguments();
    // Relies on the arguments set by newInstance.
    chooseType = bundle.getInt("key_choose_type");

    userIds = new ArrayList<>();
    // Requests only the follow records changed since the stored following time for the current
    // user; followingCallback moves that time forward.
    NetworkRequest.get(getActivity(), followingCallback, ApiUrls.getFollowingRecordsUrl(
        IDxyerApplicationLike.getFollowingTime(),
        IDxyerApplicationLike.getDxyUserName()));
  }

  @Override
  public void onResume() {
    super.onResume();
    MessageStore.getInstance(getContext()).register(this);
  }

  private ResponseCallback followingCallback = new ResponseCallback() {
    @Override
    public void onError(NetworkError error) {

    }

    @Override
    public void onSuccess(String responseString) {
      FollowingRecordList followingRecordsList = JsonUtils.fromJson(responseString,
          FollowingRecordList.class);
      // The time is stamped before the reply is checked, so it advances even when no records come
      // back.
      IDxyerApplicationLike.setFollowingTime(System.currentTimeMillis());

      if (followingRecordsList != null && null != followingRecordsList.getItems() && followingRecordsList.getItems().size() > 0) {
        // Records of any type other than 0, 1 or 2 are ignored; each removal opens and closes its
        // own database handle.
        for (FollowingRecordList.FollowingRecord followingRecord : followingRecordsList.getItems()) {
          // 新增关注用户
          if (followingRecord.getType() == 0 || followingRecord.getType() == 2) {
            userIds.add(followingRecord.getUserId());
          } else if (followingRecord.getType() == 1) {
            // 取关
            SQLiteDatabase db = IdexyerDbHelper.newInstance(getContext()).getWritableDatabase();
            try {
              db.delete("following", "following_user_id=?",
                  new String[]{String.valueOf(followingRecord.getUserId())});
            } finally {
              db.close();
            }
          }
        }

        // The user details are requested only when at least one addition was found; for example
        // ids 12 and 34 are sent as "12,34".
        if (null != userIds && userIds.size() > 0) {
          NetworkRequest.post(getActivity(), userListCallback,
              ApiUrls.getFollowingUserListUrl(),
              ApiUrls.getUserIdsParams(TextUtils.join(",", userIds)));
        }
      }
    }
  };

  private ResponseCallback userListCallback = new ResponseCallback() {
    @Override
    public void onError(NetworkError error) {

    }

    @Override
    public void onSuccess(String responseString) {
      FollowingUserList followingUserList = JsonUtils.fromJson(responseString,
          FollowingUserList.class);
      if (followingUserList != null && null != followingUserList.getItems() && followingUserList
          .getItems().size() > 0) {
        // Nothing is stored when the reply has no users.
        saveFollowingUsers(followingUserList.getItems());
      }
    }
  };

  /**
   * All rows go in one transaction, which is committed only if every insert in the loop is
   * reached, and the database is closed in the finally block either way.
   */
  private void saveFollowingUsers(List<FollowingUserList.FollowingUser> users) {
    SQLiteDatabase db = IdexyerDbHelper.newInstance(getContext()).getWritableDatabase();
    try {
      db.beginTransaction();
      for (FollowingUserList.FollowingUser user : users) {
        ContentValues cv = new ContentValues(20);
        cv.put("city", user.getCity());
        cv.put("doctor", user.isDoctor());
        cv.put("doctor_status", user.getDoctorStatus());
        cv.put("expert", user.isExpert());
        cv.put("expert_status", user.getExpertStatus());
        // These rows come from the following list, so followed is always true and in_blacklist
        // always false.
        cv.put("followed", true);
        cv.put("follower_count", user.getFollowerCount());
        cv.put("in_blacklist", false);
        cv.put("info_avatar", user.getInfoAvatar120(getActivity()));
        cv.put("info_status", user.getInfoStatus());
        cv.put("info_user_id", user.getInfoUserId());
        cv.put("info_username", user.getInfoUsername());
        cv.put("org_user", user.isOrgUser());
        cv.put("score", user.getScore());
        cv.put("section", user.getSection());
        // Without an id object the following_user_id column is left out of the row.
        if (user.getId() != null) {
          cv.put("following_user_id", user.getId().getFollowingId());
        }
        cv.put("user_name", user.getUserName());
        cv.put("nickname", user.getNickname());
        String pinyin = PinyinUtils.getPinyin(user.getNickname());
        // The first pinyin character decides the section; an empty pinyin or anything outside A-Z,
        // such as a digit or symbol, is grouped under "#".
        String sortString = TextUtils.isEmpty(pinyin) ? "#" : pinyin.substring(0, 1).toUpperCase();
        // For example a nickname whose pinyin starts with "zhang" gets "Z", while one starting
        // with a digit falls to "#".
        if (sortString.matches("[A-Z]")) {
          cv.put("sort_letter", sortString.toUpperCase());
        } else {
          cv.put("sort_letter", "#");
        }
        cv.put("pinyin", pinyin);
        db.insert("following", null, cv);
      }
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      db.close();
    }
  }

  /**
   * 根据名字拼音排序后构造分区列表
   */
  private List<FollowItem> buildSectionedList(List<FollowItem> contarctNames) {
    // Sorts the passed list in place with FollowItem's own ordering, then puts a header item
    // before each run of equal sort letters.
    List<FollowItem> sectionedList = new ArrayList<>();
    Collections.sort(contarctNames);
    // Example with sorted letters A, A, B: i=0 adds header A at 0 and items at 1 and 2 with
    // section 0; i=2 gives section 2+1=3, which is exactly where header B lands.
    int section = 0;
    int headerCount = 0;
    String sortLetter = "";
    for (int i = 0; i < contarctNames.size(); ++i) {
      FollowItem item = contarctNames.get(i);
      String currentLetter = contarctNames.get(i).getSortLetter();
      if (!TextUtils.equals(sortLetter, currentLetter)) {
        sortLetter = currentLetter;
        // 分区首位置 = 条目下标 + 之前的分区头数量
        section = i + headerCount;
        headerCount++;
        sectionedList.add(new FollowItem(section, true, sortLetter));
      }
      // Each contact row is marked as a non-header and pointed at the position of its section
      // header.
      item.setHeader(false);
      item.setSectionFirstPosition(section);
      sectionedList.add(item);
    }
    return sectionedList;
  }

  /**
   * 初始化所有出现的字母列表
   */
  private String[] collectSortLetters(List<FollowItem> contacts) {
    // TreeSet drops duplicates and orders letters by string order, so "#" comes before "A".
    Set<String> letters = new TreeSet<>();
    for (FollowItem item : contacts) {
      letters.add(item.getSortLetter());
    }
    return letters.toArray(new String[letters.size()]);
  }

  @Override
  public void onContactSelected(FollowItem followItem) {
    // In chat mode the picker finishes after starting the chat, so going back skips it.
    if (chooseType == 0) {
      TrackUtils.trackEvent(getActivity(), "app_e_message_choose",
          "app_app_page_message_pm");
      Intent chatIntent = new Intent(getActivity(), PrivateMessageDetailActivity.class);
      chatIntent.putExtra("key_recipient_name",
          followItem.getInfoUsername());
      chatIntent.putExtra("key_recipient_id", followItem.getInfoUserId());
      chatIntent.putExtra("key_nickname", followItem.getNickname());
      chatIntent.putExtra("key_avatar_url", followItem.getInfoAvatar());
      startActivity(chatIntent);
      getActivity().finish();
    } else {
      // Only the contact's username is returned, with RESULT_OK, to the activity that started this
      // picker.
      Intent data = new Intent();
      data.putExtra("user_name", followItem.getInfoUsername());
      getActivity().setResult(Activity.RESULT_OK, data);
      getActivity().finish();
    }
  }

  @Override
  public void onContactsLoaded(List<FollowItem> items) {
    // Delivered contacts are appended, not swapped in, before the section headers and side bar
    // letters are recomputed.
    this.items.addAll(items);
    adapter.setItems(buildSectionedList(this.items));
    sideBar.setLetters(collectSortLetters(this.items));
    adapter.notifyDataChanged();
  }
}
