/*
 * Background service that, on each start, fires independent requests for following data, allowed
 * board ids, BBS categories and config flags, and writes the results into SQLite tables and
 * application-wide settings. Each of the four request families has a done flag set on both success
 * and error. finishIfAllDone stops the service with the latest start id once all four flags are
 * set. Following data takes one of two paths: a first full paginated fetch of follow items, or
 * afterwards an incremental fetch of change records followed by a POST for the added users'
 * details. allowedBids is shared between the permission callback and the board filter used when
 * categories are saved.
 */
package cn.sylatec.idxyer.component.network;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import cn.sylatec.idxyer.IDxyerApplicationLike;
import cn.sylatec.idxyer.component.persistence.IdexyerDbHelper;
import cn.sylatec.idxyer.model.BbsBoard;
import cn.sylatec.idxyer.model.BbsCategory;
import cn.sylatec.idxyer.model.BbsCategoryList;
import cn.sylatec.idxyer.model.FollowItem;
import cn.sylatec.idxyer.model.FollowItemList;
import cn.sylatec.idxyer.model.FollowingRecordList;
import cn.sylatec.idxyer.model.FollowingRecordList.FollowingRecord;
import cn.sylatec.idxyer.model.FollowingUserList;
import cn.sylatec.idxyer.model.FollowingUserList.FollowingUser;
import cn.sylatec.idxyer.model.PageBean;
import cn.sylatec.idxyer.utils.ApiUrls;
import app.util2.AppConstants;
import cn.sylatec.idxyer.utils.PinyinUtils;
import cn.sylatec.idxyer.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FetchDataService extends Service {

    /**
     * Counts follow-item pages answered, whether by success or error, and caps pagination at 50
     * pages.
     */
    private int pageCount = 0;
    /**
     * Replaced by the server's page info on every response, then moved on before the next page is
     * requested.
     */
    private PageBean pageBean;
    /**
     * Starts empty so that loadAllowedBids falls back to the stored value; entries that failed to
     * parse stay null.
     */
    private Integer[] allowedBids = new Integer[0];
    /**
     * Created only on the incremental path; holds the ids of users whose details must be fetched.
     */
    private List<Integer> userIds;

    /**
     * One flag per request family; each terminal callback path sets its flag and then calls
     * finishIfAllDone.
     */
    private boolean bbsDone;
    private boolean followingDone;
    private boolean allowedBidDone;
    private boolean configDone;

    /**
     * Latest start id; stopSelf with it does not stop the service if a newer start has arrived
     * since.
     */
    private int startId;
    /**
     * Captured when the change records arrive and saved only once the whole incremental step has
     * finished.
     */
    private long followingTime;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        this.startId = startId;
        // Once nicknames have been stored, only changes since the saved following time are
        // requested; otherwise the full list is fetched page by page.
        if (IDxyerApplicationLike.isStoreFollowingUserNickname()) {
            //获取关注信息：获取好友的昵称后，就使用下面的方式获取增量更新的关注信息
            userIds = new ArrayList<>();
            NetworkRequest.get(getBaseContext(), followingRecordCallback, ApiUrls.followingRecordUrl(IDxyerApplicationLike.getFollowingTime(), IDxyerApplicationLike.getDxyUserName()));
        } else {
            //获取关注信息
            pageBean = new PageBean();
            NetworkRequest.get(getBaseContext(), followItemCallback, ApiUrls.followItemsUrl(IDxyerApplicationLike.getDxyUserId(), pageBean));
            // Set right after the first page is requested, not after it completes, so the next
            // start takes the incremental path even if this full fetch fails.
            IDxyerApplicationLike.setStoreFollowingUserNickname(true);
        }
        //获取用户权限信息
        NetworkRequest.get(getBaseContext(), allowedBidCallback, ApiUrls.allowedBidsUrl());
        //获取BBS信息
        NetworkRequest.get(getBaseContext(), bbsCategoryCallback, ApiUrls.bbsCategoriesUrl(IDxyerApplicationLike.getBbsBoardVersion() - 1));
        //获取配置相关
        NetworkRequest.get(getBaseContext(), configCallback, ApiUrls.configUrl());
        return super.onStartCommand(intent, flags, startId);
    }

    private ResponseCallback configCallback = new ResponseCallback() {
        @Override
        public void onError(NetworkError error) {
            configDone = true;
            finishIfAllDone();
        }

        @Override
        public void onSuccess(String response) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // getBoolean throws if a key is missing; flags read before the failing key keep
                // their new values, later ones keep their old values, and config is still marked
                // done.
                AppConstants.consultation = jsonObject.getBoolean("consultation");
                AppConstants.isDuibaOpened = jsonObject.getBoolean("isDuibaOpened");
                AppConstants.improveUserInfo = jsonObject.getBoolean("improveUserInfo");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            configDone = true;
            finishIfAllDone();
        }
    };

    private ResponseCallback followingRecordCallback = new ResponseCallback() {
        @Override
        public void onError(NetworkError error) {
            followingDone = true;
            finishIfAllDone();
        }

        @Override
        public void onSuccess(String response) {
            FollowingRecordList followRecordList = JsonUtils.fromJson(response, FollowingRecordList.class);
            // The time is taken before the items are processed and stored once they are handled,
            // even when the list is empty or unparsable.
            followingTime = System.currentTimeMillis();
            // An empty or unparsable reply still advances the saved following time.
            if (null == followRecordList || null == followRecordList.getItems() || followRecordList.getItems().size() <= 0) {
                IDxyerApplicationLike.setFollowingTime(followingTime);
                followingDone = true;
                finishIfAllDone();
                return;
            }
            for (FollowingRecord record : followRecordList.getItems()) {
                // Types 0 and 2 queue the user for a detail fetch, type 1 deletes that user's row
                // from the following table, and other types are ignored.
                if (record.getType() == 0 || record.getType() == 2) {
                    userIds.add(record.getUserId());
                } else if (record.getType() == 1) {
                    // A database is opened and closed for each removal record.
                    SQLiteDatabase db = IdexyerDbHelper.newInstance(getApplicationContext()).getWritableDatabase();
                    db.delete("following", "following_user_id=?", new String[]{String.valueOf(record.getUserId())});
                    db.close();
                }
            }
            if (null != userIds && userIds.size() > 0) {
                //获取用户信息
                NetworkRequest.post(getBaseContext(), followingUserCallback, ApiUrls.followingUsersUrl(), ApiUrls.followingUsersByIdsUrl(TextUtils.join(",", userIds)));
            } else {
                IDxyerApplicationLike.setFollowingTime(followingTime);
                followingDone = true;
                finishIfAllDone();
            }
        }
    };

    private ResponseCallback followingUserCallback = new ResponseCallback() {
        @Override
        public void onError(NetworkError error) {
            // An error does not save followingTime, so the next incremental request starts again
            // from the earlier time.
            followingDone = true;
            finishIfAllDone();
        }

        @Override
        public void onSuccess(String response) {
            FollowingUserList followingUserList = JsonUtils.fromJson(response, FollowingUserList.class);
            if (null != followingUserList && null != followingUserList.getItems() && followingUserList.getItems().size() > 0) {
                saveFollowingUsers(followingUserList.getItems());
            }
            // Saved even when the detail list is empty, closing the incremental step.
            IDxyerApplicationLike.setFollowingTime(followingTime);
            followingDone = true;
            finishIfAllDone();
        }
    };

    private ResponseCallback followItemCallback = new ResponseCallback() {
        @Override
        public void onError(NetworkError error) {
            // An error ends pagination without updating the following time; the nickname flag is
            // already set by onStartCommand.
            pageCount++;
            followingDone = true;
            finishIfAllDone();
        }

        @Override
        public void onSuccess(String response) {
            pageCount++;
            FollowItemList followItemList = JsonUtils.fromJson(response, FollowItemList.class);
            if (null == followItemList) {
                followingDone = true;
                finishIfAllDone();
                return;
            }
            // The server's page info replaces the local one; a reply without it ends pagination
            // through the null check below.
            pageBean = followItemList.getPageBean();
            if (null != followItemList.getItems() && followItemList.getItems().size() > 0) {
                saveFollowItems(followItemList.getItems());
            }

            // Continues while current is below total and fewer than 50 pages have been answered;
            // e.g. current 3 of total 5 calls getNextPage on pageBean before the delayed request
            // builds its URL from it.
            if (null != pageBean && pageBean.getCurrent() < pageBean.getTotal() && pageCount < 50) {
                pageBean.getNextPage();
                // Handler() binds to the calling thread's looper, and the next page is requested
                // 300 ms later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        NetworkRequest.get(getBaseContext(), followItemCallback, ApiUrls.followItemsUrl(IDxyerApplicationLike.getDxyUserId(), pageBean));
                    }
                }, 300);
            } else {
                // The full fetch ends by saving the current time, which later incremental requests
                // use as their starting point.
                IDxyerApplicationLike.setFollowingTime(System.currentTimeMillis());
                followingDone = true;
                finishIfAllDone();
            }
        }
    };

    private ResponseCallback allowedBidCallback = new ResponseCallback() {
        @Override
        public void onError(NetworkError error) {
            allowedBidDone = true;
            finishIfAllDone();
        }

        @Override
        public void onSuccess(String response) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.has("items")) {
                    // The raw string is saved first, then parsed: "[3,7,12]" loses its brackets,
                    // becomes "3,7,12" and is split into 3, 7 and 12. An entry such as " 7" or the
                    // empty text from "[]" fails to parse and is left null.
                    String items = jsonObject.getString("items");
                    //设置用户被允许访问板块，存储板块的id到本地
                    IDxyerApplicationLike.setUserAllowedBid(items);
                    String[] temAllowedBids = items
                            .replaceAll("\\[", "")
                            .replaceAll("\\]", "")
                            .split(",");
                    Integer[] allowedBidsInt = new Integer[temAllowedBids.length];
                    for (int i = 0; i < temAllowedBids.length; i++) {
                        try {
                            allowedBidsInt[i] = Integer.parseInt(temAllowedBids[i]);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                    // Replaces the array only when the reply has an items key; otherwise the
                    // earlier value stays.
                    allowedBids = allowedBidsInt;
                }
            } catch (Exception e) {

            } finally {
                // Runs on every path, including the swallowed exception above, so this family
                // always finishes.
                allowedBidDone = true;
                finishIfAllDone();
            }
        }
    };

    private ResponseCallback bbsCategoryCallback = new ResponseCallback() {
        @Override
        public void onError(NetworkError error) {
            bbsDone = true;
            finishIfAllDone();
        }

        @Override
        public void onSuccess(String response) {
            // An empty reply leaves the stored board version unchanged.
            if (TextUtils.isEmpty(response)) {
                bbsDone = true;
                finishIfAllDone();
                return;
            }
            BbsCategoryList categoryList = JsonUtils.fromJson(response, BbsCategoryList.class);
            if (null != categoryList) {
                // The version is saved before the categories are written, and whether or not the
                // item list is empty.
                IDxyerApplicationLike.setBbsBoardVersion(categoryList.getVersion());
                saveBbsCategories(categoryList.getItems());
            }
            bbsDone = true;
            finishIfAllDone();
        }
    };

    /**
     * One writable database is used for the whole list. CONFLICT_IGNORE skips a row that would
     * break a table constraint, leaving the existing row unchanged rather than updated.
     */
    private void saveFollowItems(List<FollowItem> followItems) {
        SQLiteDatabase db = IdexyerDbHelper.newInstance(getApplicationContext()).getWritableDatabase();
        for (FollowItem followItem : followItems) {
            ContentValues values = new ContentValues();
            values.put("city", followItem.getCity());
            values.put("doctor", followItem.isDoctor() ? 1 : 0);
            values.put("doctor_status", followItem.getDoctorStatus());
            values.put("expert", followItem.isExpert() ? 1 : 0);
            values.put("expert_status", followItem.getExpertStatus());
            values.put("followed", followItem.isFollowed() ? 1 : 0);
            values.put("follower_count", followItem.getFollowerCount());
            values.put("in_blacklist", followItem.isInBlacklist() ? 1 : 0);
            values.put("info_avatar", followItem.getInfoAvatar120(getApplicationContext()));
            values.put("info_status", followItem.getInfoStatus());
            values.put("info_user_id", followItem.getInfoUserId());
            values.put("info_username", followItem.getInfoUsername());
            values.put("org_user", followItem.isOrgUser() ? 1 : 0);
            values.put("score", followItem.getScore());
            values.put("section", followItem.getSection());
            values.put("status_title", followItem.getStatusTitle());
            values.put("following_user_id", followItem.getUserId());
            values.put("user_name", followItem.getUserName());
            values.put("visit_time", followItem.getVisitTime());
            values.put("nickname", followItem.getNickname());

            // The sort letter is the uppercased first pinyin letter only when the pinyin is longer
            // than one character and that letter is A–Z; e.g. "zhang" gives "Z", while "a" and
            // "3x" both give "#".
            String pinyin = PinyinUtils.toPinyin(followItem.getNickname());
            String sortString = null;
            if (!TextUtils.isEmpty(pinyin) && pinyin.length() > 1) {
                sortString = pinyin.substring(0, 1).toUpperCase();
            }
            if (!TextUtils.isEmpty(sortString) && sortString.matches("[A-Z]")) {
                sortString = sortString.toUpperCase();
            } else {
                sortString = "#";
            }
            values.put("sort_letter", sortString);
            values.put("pinyin", pinyin);

            db.insertWithOnConflict("following",
                    null, values, SQLiteDatabase.CONFLICT_IGNORE);
        }
        db.close();
    }

    private void saveFollowingUsers(List<FollowingUser> followingUsers) {
        SQLiteDatabase db = IdexyerDbHelper.newInstance(getApplicationContext()).getWritableDatabase();
        for (FollowingUser followingUser : followingUsers) {
            ContentValues values = new ContentValues(19);
            values.put("city", followingUser.getCity());
            values.put("doctor", followingUser.isDoctor() ? 1 : 0);
            values.put("doctor_status", followingUser.getDoctorStatus());
            values.put("expert", followingUser.isExpert() ? 1 : 0);
            values.put("expert_status", followingUser.getExpertStatus());
            // Rows from the incremental path are always marked followed and not blacklisted.
            values.put("followed", 1);
            values.put("follower_count", followingUser.getFollowerCount());
            values.put("in_blacklist", 0);
            values.put("info_avatar", followingUser.getInfoAvatar120(getApplicationContext()));
            values.put("info_status", followingUser.getInfoStatus());
            values.put("info_user_id", followingUser.getInfoUserId());
            values.put("info_username", followingUser.getInfoUsername());
            values.put("org_user", followingUser.isOrgUser() ? 1 : 0);
            values.put("score", followingUser.getScore());
            values.put("section", followingUser.getSection());
            if (followingUser.getId() != null) {
                // Without an id the row has no following_user_id, so later type 1 records cannot
                // match it for deletion.
                values.put("following_user_id", followingUser.getId().getFollowingId());
            }
            values.put("user_name", followingUser.getUserName());

            // The pinyin is built from the info username here, where saveFollowItems uses the
            // nickname.
            String pinyin = PinyinUtils.toPinyin(followingUser.getInfoUsername());
            // Unlike saveFollowItems, a one-character pinyin keeps its letter; an empty one sorts under "#".
            String sortString = TextUtils.isEmpty(pinyin) ? "" : pinyin.substring(0, 1).toUpperCase();
            if (sortString.matches("[A-Z]")) {
                sortString = sortString.toUpperCase();
            } else {
                sortString = "#";
            }
            values.put("sort_letter", sortString);
            values.put("pinyin", pinyin);

            db.insertWithOnConflict("following",
                    null, values, SQLiteDatabase.CONFLICT_IGNORE);
        }
        db.close();
    }

    /**
     * Categories without boards are skipped entirely. For the others the boards are written before
     * the category row, using the same database, which is closed once after the loop.
     */
    private void saveBbsCategories(List<BbsCategory> categories) {
        if (null == categories || categories.size() <= 0) {
            return;
        }
        SQLiteDatabase db = IdexyerDbHelper.newInstance(getApplicationContext()).getWritableDatabase();

        for (BbsCategory category : categories) {
            List<BbsBoard> boards = category.getBoards();
            if (null == boards || boards.isEmpty()) {
                continue;
            }
            //若未加载允许访问的板块id，则读取已保存的值
            loadAllowedBids();
            // Only boards whose ids are in allowedBids are written; the category row is inserted
            // either way.
            saveBbsBoards(boards, db);
            ContentValues values = new ContentValues(6);
            values.put("category_id", category.getId());
            values.put("c_pos", category.getPos());
            values.put("c_short_title", category.getShortTitle());
            values.put("c_title", category.getTitle());
            values.put("c_t_id", category.getT_id());
            values.put("c_clinical", category.isClinical() ? 1 : 0);

            db.insertWithOnConflict("bbs_category",
                    null, values, SQLiteDatabase.CONFLICT_IGNORE);
        }
        db.close();
    }

    /**
     * Reloads only while allowedBids is empty, so later calls in the same loop do nothing. If the
     * BBS reply arrives before the permission reply, this uses the string stored by an earlier
     * run.
     */
    private void loadAllowedBids() {
        if ((allowedBids == null || allowedBids.length <= 0)) {
            String items = IDxyerApplicationLike.getUserAllowedBid();
            if (TextUtils.isEmpty(items)) {
                return;
            }
            String[] temAllowedBids = items
                    .replaceAll("\\[", "")
                    .replaceAll("\\]", "")
                    .split(",");
            Integer[] allowedBidsInt = new Integer[temAllowedBids.length];
            for (int i = 0; i < temAllowedBids.length; i++) {
                try {
                    allowedBidsInt[i] = Integer.parseInt(temAllowedBids[i]);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            allowedBids = allowedBidsInt;
        }
    }

    /**
     * Each board is checked against every allowed id; with no allowed ids nothing is written. The
     * caller owns and closes db.
     */
    private void saveBbsBoards(List<BbsBoard> boards, SQLiteDatabase db) {
        if (null == boards || boards.size() <= 0) {
            return;
        }
        for (int i = 0; i < boards.size(); i++) {
            BbsBoard board = boards.get(i);
            for (Integer id : allowedBids) {
                // ids that failed to parse are left null
                if (id != null && id == board.getId()) {
                    ContentValues values = new ContentValues(20);
                    values.put("board_id", board.getId());
                    values.put("category_id", board.getCategory());
                    values.put("category_pos", board.getCategoryPos());
                    values.put("category_short_title", board.getCategoryShortTitle());
                    values.put("category_title", board.getCategoryTitle());
                    values.put("favorite", 0);
                    values.put("flag", board.isFlag() ? 1 : 0);
                    values.put("last_post_id", board.getLastPostId());
                    values.put("last_post_name", board.getLastPostName());
                    values.put("last_post_time", board.getLastPostTime());
                    values.put("moderator", board.getModerator());
                    values.put("new_post_num", board.getNewPostNum());
                    values.put("pos", board.getPos());
                    values.put("post_num", board.getPostNum());
                    values.put("short_desc", board.getShortDesc());
                    values.put("short_title", board.getShortTitle());
                    values.put("t_id", board.getT_id());
                    values.put("title", board.getTitle());
                    values.put("topic_num", board.getTopicNum());
                    values.put("clinical", board.isClinical() ? 1 : 0);
                    db.insertWithOnConflict("bbs_board",
                            null, values, SQLiteDatabase.CONFLICT_IGNORE);

                }
            }
        }
    }

    /**
     * Called at the end of every terminal callback path; the service stops only when all four
     * flags are true.
     */
    private void finishIfAllDone() {
        if (followingDone && allowedBidDone && bbsDone && configDone) {
            stopSelf(startId);
        }
    }
}
