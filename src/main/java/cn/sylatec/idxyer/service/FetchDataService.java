/*
 * Prefetches the follow list, forum boards and categories, the notices, the message list and the
 * app config, writes the results into the local content provider tables or application state, and
 * then stops itself. onStartCommand fires all the requests at once. Each request has a callback
 * that sets its own done flag on both success and failure and then calls finishIfDone. The service
 * stops only when all six flags are set. The follow sync is the only chained flow: either an
 * incremental record request followed by a user-detail request, or a delayed page-by-page crawl.
 * Both finish by setting followDone.
 */
package cn.sylatec.idxyer.service;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import cn.sylatec.idxyer.AppFlags;
import cn.sylatec.idxyer.IDxyerApplication;
import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.util.ApiUrls;
import cn.sylatec.idxyer.util.JsonParser;
import cn.sylatec.idxyer.util.JsonUtils;
import cn.sylatec.idxyer.utils.PinyinUtils;
import cn.sylatec.idxyer.api.model.BbsBoard;
import cn.sylatec.idxyer.api.model.BbsCategory;
import cn.sylatec.idxyer.api.model.BbsCategoryList;
import cn.sylatec.idxyer.api.model.FollowItem;
import cn.sylatec.idxyer.api.model.FollowItemList;
import cn.sylatec.idxyer.api.model.FollowingRecordList;
import cn.sylatec.idxyer.api.model.FollowingUserList;
import cn.sylatec.idxyer.api.model.MessageList;
import cn.sylatec.idxyer.api.model.MessageNoticeItems;
import cn.sylatec.idxyer.api.model.PageBean;
import cn.sylatec.idxyer.app.RequestError;
import cn.sylatec.idxyer.app.SearchCallback;
import cn.sylatec.idxyer.app.net.RequestHelper;
import cn.sylatec.idxyer.provider.board.BbsBoardTable;
import cn.sylatec.idxyer.provider.board.BbsBoardValues;
import cn.sylatec.idxyer.provider.board.BoardIdsWriter;
import cn.sylatec.idxyer.provider.category.BbsCategoryTable;
import cn.sylatec.idxyer.provider.category.BbsCategoryValues;
import cn.sylatec.idxyer.provider.follow.FollowDeleter;
import cn.sylatec.idxyer.provider.follow.FollowTable;
import cn.sylatec.idxyer.provider.follow.FollowValues;
import cn.sylatec.idxyer.provider.notice.MessageNoticeDeleter;
import cn.sylatec.idxyer.provider.notice.MessageNoticeTable;
import cn.sylatec.idxyer.provider.notice.MessageNoticeValues;
import cn.sylatec.idxyer.provider.message.MessageTable;
import cn.sylatec.idxyer.provider.message.MessageValues;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 预加载数据并写入本地数据库，全部请求结束后自行停止
 */
public class FetchDataService extends Service {

    /**
     * Paging cursor for the full follow crawl. It is created in onStartCommand, replaced with each
     * response's page bean, and passed to followItemUrl for the next page.
     */
    PageBean pageBean;
    /**
     * User ids gathered from incremental follow records. It is created only on the incremental
     * path, so only followingRecordCallback may touch it.
     */
    List<Integer> followingIds;
    /**
     * Board ids parsed from the latest boardIdsCallback response. If that response has not arrived
     * or carried no items, insertBoardIds fills it from the stored string instead.
     */
    Integer[] boardIds;

    /**
     * Each of these six flags marks one request chain as finished. finishIfDone needs all of them
     * true.
     */
    boolean configDone;
    boolean noticeDone = false;
    boolean messageDone = false;
    boolean followDone;
    boolean boardIdsDone;
    boolean categoryDone;

    /**
     * Start id from the most recent onStartCommand, passed to stopSelf so only that start request
     * is ended.
     */
    private int startId;
    /**
     * Counts follow pages answered, whether by success or failure. It caps the crawl at 50 pages.
     */
    int followPageCount = 0;

    private SearchCallback configCallback = new SearchCallback() {

        @Override
        public void success(final String response) {
            try {
                JSONObject res = new JSONObject(response);
                // getBoolean throws when a key is missing, so if only isDuibaOpened is absent,
                // consultation is still updated and duibaOpened keeps its old value.
                AppFlags.consultation = res.getBoolean("consultation");
                AppFlags.duibaOpened = res.getBoolean("isDuibaOpened");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Set after the try so a malformed body still counts as done and cannot block the
            // service from stopping.
            configDone = true;
            finishIfDone();
        }

        @Override
        public void failed(RequestError error) {
            configDone = true;
            finishIfDone();
        }
    };

    private SearchCallback messageListCallback = new SearchCallback() {

        @Override
        public void success(final String response) {
            MessageList messageList = JsonParser.parse(response, MessageList.class);
            // insertMessages does no null or empty check of its own, so this guard is what
            // protects it.
            if (messageList != null && messageList.getItems() != null && messageList.getItems().size() > 0) {
                insertMessages(messageList.getItems());
            }
            messageDone = true;
            finishIfDone();
        }

        @Override
        public void failed(RequestError error) {
            messageDone = true;
            finishIfDone();
        }
    };

    private SearchCallback noticeCallback = new SearchCallback() {

        @Override
        public void success(final String response) {
            MessageNoticeItems noticeItems = JsonParser.parse(response, MessageNoticeItems.class);
            // A non-null response always clears the stored notices, even when its item list is
            // null or empty, because replaceNotices deletes before insertNotices checks the list.
            if (noticeItems != null) {
                replaceNotices(noticeItems.getItems());
            }
            noticeDone = true;
            finishIfDone();
        }

        @Override
        public void failed(RequestError error) {
            noticeDone = true;
            finishIfDone();
        }
    };

    private SearchCallback followingRecordCallback = new SearchCallback() {

        @Override
        public void success(String response) {
            FollowingRecordList followingRecord = JsonParser.parse(response, FollowingRecordList.class);
            // The sync time is recorded as soon as a response parses, before any record is
            // applied. A null parse result still moves the time forward.
            IDxyerApplication.setFollowSyncTime(System.currentTimeMillis());

            if (followingRecord != null && followingRecord.getItems() != null && followingRecord.getItems().size() > 0) {
                List<FollowingRecordList.FollowingRecord> records = followingRecord.getItems();
                for (FollowingRecordList.FollowingRecord record : records) {
                    // Record types 0 and 2 queue the user for a detail fetch. Type 1 removes that
                    // user's row from the follow table at once. Other types are ignored.
                    if (record.getType() == 0 || record.getType() == 2) {
                        followingIds.add(record.getUserId());
                    } else if (record.getType() == 1) {
                        new FollowDeleter().byUserIds(new long[]{record.getUserId()}).execute(getContentResolver());
                    }
                }

                // The ids are joined with commas, for example [12, 34] becomes "12,34". followDone
                // waits for followingUserCallback when there is at least one id.
                if (followingIds != null && followingIds.size() > 0) {
                    RequestHelper.requestWithParams(getBaseContext(), followingUserCallback,
                            ApiUrls.followingUserUrl(), ApiUrls.followingUserParams(TextUtils.join(",", followingIds)));
                } else {
                    followDone = true;
                    finishIfDone();
                }
            } else {
                followDone = true;
                finishIfDone();
            }
        }

        @Override
        public void failed(RequestError error) {
            followDone = true;
            finishIfDone();
        }
    };

    /**
     * Second step of the incremental sync. It inserts the detailed rows for the users queued by
     * followingRecordCallback.
     */
    SearchCallback followingUserCallback = new SearchCallback() {

        @Override
        public void success(String response) {
            FollowingUserList followingList = JsonParser.parse(response, FollowingUserList.class);
            if (followingList != null && followingList.getItems() != null && followingList.getItems().size() > 0)
                insertFollowingUsers(followingList.getItems());
            followDone = true;
            finishIfDone();
        }

        @Override
        public void failed(RequestError error) {
            followDone = true;
            finishIfDone();
        }
    };

    /**
     * Full follow crawl. Each response inserts its items and then schedules the next page 300 ms
     * later on a new Handler. This repeats until the page bean shows current is no longer below
     * total, or 50 pages have been answered.
     */
    SearchCallback followItemCallback = new SearchCallback() {

        @Override
        public void success(String response) {
            // Counted before parsing, so unparseable pages also count toward the 50-page cap.
            followPageCount++;
            FollowItemList followItemList = JsonParser.parse(response, FollowItemList.class);
            if (followItemList != null) {
                pageBean = followItemList.getPageBean();
                if (followItemList.getItems() != null && followItemList.getItems().size() > 0) {
                    insertFollowItems(followItemList.getItems());
                }

                // For example, with current 3 and total 5 another page is requested. With current
                // 5 and total 5 the crawl ends. It also ends at the 50th response whatever the
                // totals say.
                if (pageBean != null && pageBean.getCurrent() < pageBean.getTotal() && followPageCount < 50) {
                    pageBean.getNextPage();
                    // The delayed request reuses the same pageBean field, so nothing else may
                    // reassign pageBean while a crawl is running.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            RequestHelper.request(getBaseContext(), followItemCallback,
                                    ApiUrls.followItemUrl(IDxyerApplication.getCurrentUserId(), pageBean));
                        }
                    }, 300);
                } else {
                    // The sync time is stored only when the crawl ends normally. A null parse
                    // result or a failure ends it without updating the time.
                    IDxyerApplication.setFollowSyncTime(System.currentTimeMillis());
                    followDone = true;
                    finishIfDone();
                }
            } else {
                followDone = true;
                finishIfDone();
            }
        }

        @Override
        public void failed(RequestError error) {
            followPageCount++;
            followDone = true;
            finishIfDone();
        }
    };

    /**
     * Stores the raw items string in application state and parses it into boardIds.
     */
    private SearchCallback boardIdsCallback = new SearchCallback() {

        @Override
        public void success(String response) {
            try {
                JSONObject jo = new JSONObject(response);
                if (jo.has("items")) {
                    String ids = JsonUtils.getString(jo, "items");
                    IDxyerApplication.setBoardIds(ids);

                    // Brackets are stripped and the rest is split on commas, so "[3,5,8]" becomes
                    // {3, 5, 8}. A token that Integer.parseInt rejects, such as " 5" with a space,
                    // leaves its slot null.
                    String[] strIds = ids.replaceAll("\\[", "").replaceAll("\\]", "").split(",");
                    Integer[] boardIds = new Integer[strIds.length];
                    for (int i = 0; i < strIds.length; i++) {
                        try {
                            boardIds[i] = Integer.parseInt(strIds[i]);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }

                    // Assigned to the outer field because the local array has the same name.
                    FetchDataService.this.boardIds = boardIds;
                }
            } catch (Exception e) {
            } finally {
                // The finally block marks the request done even when the JSON cannot be read.
                boardIdsDone = true;
                finishIfDone();
            }
        }

        @Override
        public void failed(RequestError error) {
            boardIdsDone = true;
            finishIfDone();
        }
    };

    /**
     * The request carries the stored category version. An empty body leaves both the local tables
     * and the stored version untouched.
     */
    private SearchCallback categoryCallback = new SearchCallback() {

        @Override
        public void success(String response) {
            if (TextUtils.isEmpty(response)) {
                categoryDone = true;
                finishIfDone();
                return;
            }

            BbsCategoryList categoryList = JsonParser.parse(response, BbsCategoryList.class);
            if (categoryList != null) {
                // The new version is stored before the rows are written, so it is updated even
                // when the item list turns out to be empty.
                IDxyerApplication.setBbsCategoryVersion(categoryList.getVersion());
                insertCategories(categoryList.getItems());
            }

            categoryDone = true;
            finishIfDone();
        }

        @Override
        public void failed(RequestError error) {
            categoryDone = true;
            finishIfDone();
        }
    };

    /**
     * Starts all request chains in parallel. Their callbacks may finish in any order, which is why
     * each one checks the shared flags.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        this.startId = startId;

        // Once a full crawl has run, later starts fetch only follow records since the last sync
        // time. Otherwise the full paged list is crawled.
        if (IDxyerApplication.isFollowListSynced()) {
            followingIds = new ArrayList<Integer>();
            RequestHelper.request(getBaseContext(), followingRecordCallback,
                    ApiUrls.followingRecordUrl(IDxyerApplication.getFollowSyncTime(), IDxyerApplication.getUsername()));
        } else {
            pageBean = new PageBean();
            RequestHelper.request(getBaseContext(), followItemCallback,
                    ApiUrls.followItemUrl(IDxyerApplication.getCurrentUserId(), pageBean));
            // The synced flag is set right after the first page is requested, not when the crawl
            // completes, so every later start takes the incremental path.
            IDxyerApplication.setFollowListSynced(true);
        }

        // The board-id and category requests race each other. insertCategories falls back to the
        // stored ids string when boardIds is not yet set.
        RequestHelper.request(getBaseContext(), boardIdsCallback, ApiUrls.boardIdsUrl());
        RequestHelper.request(getBaseContext(), categoryCallback,
                ApiUrls.bbsCategoryUrl(IDxyerApplication.getBbsCategoryVersion()));
        RequestHelper.request(getBaseContext(), noticeCallback, ApiUrls.messageNoticeUrl(true));
        RequestHelper.request(getBaseContext(), messageListCallback, ApiUrls.messageListUrl(0, 20));
        RequestHelper.request(getBaseContext(), configCallback, ApiUrls.configUrl());

        // Returns the base Service default start mode.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Deletes every stored notice before inserting, so the table ends up holding exactly the
     * latest response.
     */
    final void replaceNotices(List<MessageNoticeItems.MessageNoticeItem> noticeList) {
        new MessageNoticeDeleter().delete(getContentResolver());
        insertNotices(noticeList);
    }

    /**
     * A null or empty list inserts nothing, which leaves the table empty after replaceNotices.
     */
    private void insertNotices(List<MessageNoticeItems.MessageNoticeItem> noticeList) {
        if (noticeList == null || noticeList.size() < 1)
            return;

        ContentValues[] values = new ContentValues[noticeList.size()];
        for (int i = 0; i < noticeList.size(); i++) {
            MessageNoticeItems.MessageNoticeItem notice = noticeList.get(i);
            MessageNoticeValues noticeValues = new MessageNoticeValues();
            noticeValues.setBody(notice.getBody());
            noticeValues.setCreateTime(notice.getCreateTime());
            noticeValues.setSubject(notice.getSubject());
            noticeValues.setUnread(notice.isUnread());
            values[i] = noticeValues.build();
        }
        getContentResolver().bulkInsert(MessageNoticeTable.CONTENT_URI, values);
    }

    /**
     * The caller must pass a non-null list. Each message becomes one row in a single bulk insert.
     */
    final void insertMessages(List<MessageList.Message> messageList) {
        ContentValues[] values = new ContentValues[messageList.size()];
        int i = 0;
        for (MessageList.Message message : messageList) {
            MessageValues messageValues = new MessageValues();
            messageValues.setCity(message.getCity());
            messageValues.setCreateTime(message.getCreateTime());
            messageValues.setDoctor(message.isDoctor());
            messageValues.setDoctorStatus(message.getDoctorStatus());
            messageValues.setExpert(message.isExpert());
            messageValues.setExpertStatus(message.getExpertStatus());
            messageValues.setInfoAvatar(message.getInfoAvatar());
            messageValues.setUserId(message.getUserId());
            messageValues.setInfoUsername(message.getInfoUsername());
            messageValues.setFollowerCount(message.getFollowerCount());
            messageValues.setSection(message.getSection());
            messageValues.setScore(message.getScore());
            messageValues.setId(message.getId());
            // The message user id gets the same value as setUserId, so both columns hold the
            // message's getUserId.
            messageValues.setMessageUserId(message.getUserId());
            messageValues.setSenderUserId(message.getSenderUserId());
            messageValues.setSenderUsername(message.getSenderUsername());
            messageValues.setLastMessageSimple(message.getLastMessageSimple());
            messageValues.setUnreadCount(message.getUnreadCount());
            messageValues.setModifyTime(message.getModifyTime());
            messageValues.setInfoStatus(message.getInfoStatus());
            messageValues.setOrgUser(message.isOrgUser());
            messageValues.setExpertUser(message.isExpertUser());
            messageValues.setNickname(message.getNickname());
            values[i] = messageValues.build();
            i++;
        }
        getContentResolver().bulkInsert(MessageTable.CONTENT_URI, values);
    }

    /**
     * The caller must pass a non-null list. Rows take their letter and pinyin from the nickname,
     * and the letter is used as a grouping index.
     */
    final void insertFollowItems(List<FollowItem> items) {
        ContentValues[] values = new ContentValues[items.size()];
        int i = 0;
        for (FollowItem followItem : items) {
            FollowValues item;
            item = new FollowValues();
            item.setCity(followItem.getCity());
            item.setDoctor(followItem.isDoctor());
            item.setDoctorStatus(followItem.getDoctorStatus());
            item.setExpert(followItem.isExpert());
            item.setExpertStatus(followItem.getExpertStatus());
            item.setFollowed(followItem.isFollowed());
            item.setFollowerCount(followItem.getFollowerCount());
            item.setInBlacklist(followItem.isInBlacklist());
            item.setAvatar(followItem.getInfoAvatar120(getBaseContext()));
            item.setInfoStatus(followItem.getInfoStatus());
            item.setInfoUserId(followItem.getInfoUserId());
            item.setInfoUsername(followItem.getInfoUsername());
            item.setOrgUser(followItem.isOrgUser());
            item.setScore(followItem.getScore());
            item.setSection(followItem.getSection());
            item.setStatusTitle(followItem.getStatusTitle());
            item.setUserId(followItem.getUserId());
            item.setUserName(followItem.getUserName());
            item.setVisitTime(followItem.getVisitTime());
            item.setNickname(followItem.getNickname());
            // The letter is the uppercased first pinyin character, for example "zhang" gives "Z".
            // A pinyin of length 1, an empty pinyin, or a non-letter first character such as "1"
            // gives "#".
            String pinyin = PinyinUtils.toPinyin(followItem.getNickname());
            String letter = null;
            if (!TextUtils.isEmpty(pinyin) && pinyin.length() > 1) {
                letter = pinyin.substring(0, 1).toUpperCase();
            }
            if (TextUtils.isEmpty(letter) || !letter.matches("[A-Z]")) {
                letter = "#";
            }
            letter = letter.toUpperCase();
            item.setLetter(letter);
            item.setPinyin(pinyin);
            values[i] = item.build();
            i++;
        }
        getContentResolver().bulkInsert(FollowTable.CONTENT_URI, values);
    }

    /**
     * Fills follow rows from detailed user records. followed is forced true and inBlacklist false,
     * because these users came from follow records.
     */
    final void insertFollowingUsers(List<FollowingUserList.FollowingUser> items) {
        ContentValues[] values = new ContentValues[items.size()];
        int i = 0;
        for (FollowingUserList.FollowingUser following : items) {
            FollowValues item;
            item = new FollowValues();
            item.setCity(following.getCity());
            item.setDoctor(following.isDoctor());
            item.setDoctorStatus(following.getDoctorStatus());
            item.setExpert(following.isExpert());
            item.setExpertStatus(following.getExpertStatus());
            item.setFollowed(true);
            item.setFollowerCount(following.getFollowerCount());
            item.setInBlacklist(false);
            item.setAvatar(following.getInfoAvatar120(getBaseContext()));
            item.setInfoStatus(following.getInfoStatus());
            item.setInfoUserId(following.getInfoUserId());
            item.setInfoUsername(following.getInfoUsername());
            item.setOrgUser(following.isOrgUser());
            item.setScore(following.getScore());
            item.setSection(following.getSection());
            // The user id is set only when the record has an id object. Otherwise the row is built
            // without it.
            if (following.getId() != null) {
                item.setUserId(following.getId().getFollowingId());
            }
            item.setUserName(following.getUserName());
            // Pinyin here comes from infoUsername, unlike insertFollowItems, which uses the
            // nickname.
            String pinyin = PinyinUtils.toPinyin(following.getInfoUsername());
            // Unlike insertFollowItems, a one-character pinyin is accepted, so "a" gives "A".
            // Empty pinyin or a non-letter first character gives "#".
            String letter = TextUtils.isEmpty(pinyin) ? "#" : pinyin.substring(0, 1).toUpperCase();
            if (!letter.matches("[A-Z]")) {
                letter = "#";
            }
            letter = letter.toUpperCase();
            item.setLetter(letter);
            item.setPinyin(pinyin);
            values[i] = item.build();
            i++;
        }
        getContentResolver().bulkInsert(FollowTable.CONTENT_URI, values);
    }

    /**
     * Saves only categories that have boards, writing each category's boards before the category
     * row. It then adds the fixed featured category and writes the board ids. A null or empty list
     * returns early, so neither the fixed row nor the ids are written.
     */
    final void insertCategories(final List<BbsCategory> items) {
        if (items == null || items.size() <= 0) return;

        /**
         * 写入含有版块的分类及其版块
         */
        for (BbsCategory category : items) {
            List<BbsBoard> boards = category.getBoards();
            // Categories with a null or empty board list are skipped entirely, including their own
            // row.
            if (boards != null && !boards.isEmpty()) {
                insertBoards(boards);
                BbsCategoryValues cat = new BbsCategoryValues();
                cat.setId(category.getId());
                cat.setPos(category.getPos());
                cat.setShortTitle(category.getShortTitle());
                cat.setTId(category.getT_id());
                cat.setTitle(category.getTitle());
                cat.setClinical(category.isClinical());
                cat.save(getContentResolver());
            }
        }

        /**
         * 插入一个 id 为 -1 的固定分类
         */
        BbsCategoryValues cat = new BbsCategoryValues();
        // The key, position, short title and tid are fixed placeholders. The title comes from a
        // string resource, and clinical is set true.
        cat.setKey("");
        cat.setId(-1);
        cat.setPos(-1);
        cat.setShortTitle("");
        cat.setTId(-1);
        cat.setTitle(getString(R.string.bbs_category_featured));
        cat.setClinical(true);
        getContentResolver().insert(BbsCategoryTable.CONTENT_URI, cat.build());

        /**
         * 写入保存的版块 id
         */
        insertBoardIds();
    }

    /**
     * Prefers the ids from boardIdsCallback. If they are absent, it re-parses the string saved by
     * an earlier run. If neither exists, nothing is written.
     */
    private void insertBoardIds() {
        if (boardIds == null || boardIds.length <= 0) {
            String ids = IDxyerApplication.getBoardIds();
            if (!TextUtils.isEmpty(ids)) {
                // Parsed the same way as in boardIdsCallback, so "[3,5]" becomes {3, 5}, and an
                // unparsable token leaves a null slot.
                String[] strIds = ids.replaceAll("\\[", "").replaceAll("\\]", "").split(",");
                boardIds = new Integer[strIds.length];
                for (int i = 0; i < strIds.length; i++) {
                    try {
                        boardIds[i] = Integer.parseInt(strIds[i]);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                return;
            }
        }

        BoardIdsWriter writer = new BoardIdsWriter();
        writer.setIds(boardIds);
        writer.save(getContentResolver());
    }

    /**
     * Bulk-inserts one category's boards. Every board is stored as unsubscribed, whatever the
     * response contains.
     */
    private void insertBoards(final List<BbsBoard> items) {
        if (items == null || items.size() <= 0) return;

        // bulk insert
        ContentValues[] values = new ContentValues[items.size()];
        for (int i = 0; i < items.size(); i++) {
            BbsBoard item = items.get(i);

            BbsBoardValues value = new BbsBoardValues();
            value.setId(item.getId());
            value.setCategory(item.getCategory());
            value.setCategoryPos(item.getCategoryPos());
            value.setCategoryShortTitle(item.getCategoryShortTitle());
            value.setCategoryTitle(item.getCategoryTitle());
            value.setSubscribed(false);
            value.setFlag(item.isFlag());
            value.setLastPostId(item.getLastPostId());
            value.setLastPostName(item.getLastPostName());
            value.setLastPostTime(item.getLastPostTime());
            value.setModerator(item.getModerator());
            value.setNewPostNum(item.getNewPostNum());
            value.setPos(item.getPos());
            value.setPostNum(item.getPostNum());
            value.setShortDesc(item.getShortDesc());
            value.setShortTitle(item.getShortTitle());
            value.setTId(item.getT_id());
            value.setTitle(item.getTitle());
            value.setTopicNum(item.getTopicNum());
            value.setClinical(item.isClinical());
            values[i] = value.build();
        }

        getContentResolver().bulkInsert(BbsBoardTable.CONTENT_URI, values);
    }

    /**
     * Returns null, so clients cannot bind to the service. It is used only through startService.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Called at the end of every callback path. Each call does nothing until the last of the six
     * chains has finished.
     */
    final void finishIfDone() {
        if (noticeDone && messageDone && followDone && boardIdsDone && categoryDone && configDone) {
            // stopSelf with an id stops the service only if no newer start has arrived since.
            // Otherwise the service keeps running for that start.
            stopSelf(startId);
        }
    }
}
