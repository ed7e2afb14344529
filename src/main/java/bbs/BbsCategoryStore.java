package bbs;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import cn.sylatec.idxyer.utils.PinyinUtils;
import cn.sylatec.core.base.data.db.DatabaseOpenHelper;
import cn.sylatec.idxyer.user.biz.message.allfollowing.FollowingTable;
import cn.sylatec.idxyer.model.BbsBoard;
import cn.sylatec.idxyer.model.BbsCategory;
import cn.sylatec.idxyer.model.FollowItem;
import cn.sylatec.idxyer.model.FollowingUserList.FollowingUser;

/**
 * 本地缓存：论坛分类和版块（bbs_category、bbs_board），关注的用户（following），存于 DatabaseOpenHelper 的库中（表按 IdexyerDbHelper 的结构，用时建立）。
 */
public class BbsCategoryStore {

    private final Context context;

    public BbsCategoryStore(Context context) {
        this.context = context.getApplicationContext();
    }

    private SQLiteDatabase db() {
        SQLiteDatabase db = DatabaseOpenHelper.newInstance(context).getWritableDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS bbs_category "
                + "(category_id INTEGER PRIMARY KEY, c_t_id INTEGER, c_pos INTEGER, c_title TEXT, c_short_title TEXT, "
                + "c_bbs_board_json TEXT, c_clinical INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS bbs_board "
                + "(board_id INTEGER PRIMARY KEY, t_id INTEGER, flag INTEGER, favorite INTEGER, title TEXT, short_title TEXT, short_desc TEXT,"
                + "last_post_id INTEGER, last_post_name TEXT, last_post_time INTEGER, moderator TEXT, topic_num INTEGER, post_num INTEGER, "
                + "new_post_num INTEGER, pos INTEGER,"
                + "sub_board_json TEXT, category_id INTEGER, category_pos INTEGER, category_title TEXT, category_short_title TEXT, clinical INTEGER)");
        db.execSQL(FollowingTable.STATEMENTS[0]);
        return db;
    }

    /**
     * 保存分类及其版块；allowedIds 中的版块标记为可访问（flag = 1）
     */
    public void saveCategories(List<BbsCategory> categories, Integer[] allowedIds) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (BbsCategory category : categories) {
                List<BbsBoard> boards = category.getBoards();
                if (boards == null || boards.isEmpty()) {
                    continue;
                }
                for (BbsBoard board : boards) {
                    ContentValues values = new ContentValues();
                    values.put("board_id", board.getId());
                    values.put("t_id", board.getT_id());
                    values.put("flag", contains(allowedIds, board.getId()) ? 1 : 0);
                    values.put("favorite", 0);
                    values.put("title", board.getTitle());
                    values.put("short_title", board.getShortTitle());
                    values.put("short_desc", board.getShortDesc());
                    values.put("last_post_id", board.getLastPostId());
                    values.put("last_post_name", board.getLastPostName());
                    values.put("last_post_time", board.getLastPostTime());
                    values.put("moderator", board.getModerator());
                    values.put("topic_num", board.getTopicNum());
                    values.put("post_num", board.getPostNum());
                    values.put("new_post_num", board.getNewPostNum());
                    values.put("pos", board.getPos());
                    values.put("category_id", category.getId());
                    values.put("category_pos", category.getPos());
                    values.put("category_title", category.getTitle());
                    values.put("category_short_title", category.getShortTitle());
                    values.put("clinical", board.isClinical() ? 1 : 0);
                    db.insertWithOnConflict("bbs_board", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                }
                ContentValues values = new ContentValues();
                values.put("category_id", category.getId());
                values.put("c_t_id", category.getT_id());
                values.put("c_pos", category.getPos());
                values.put("c_title", category.getTitle());
                values.put("c_short_title", category.getShortTitle());
                values.put("c_clinical", category.isClinical() ? 1 : 0);
                db.insertWithOnConflict("bbs_category", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private static boolean contains(Integer[] ids, int id) {
        if (ids != null) {
            for (Integer each : ids) {
                if (each != null && each == id) {
                    return true;
                }
            }
        }
        return false;
    }

    public void saveFollowItems(List<FollowItem> items) {
        SQLiteDatabase db = db();
        for (FollowItem item : items) {
            ContentValues values = userValues(item.getUserId(), item.getUserName(), item.getNickname(), item.getInfoUserId(),
                    item.getInfoUsername(), item.getInfoAvatar(), item.getInfoStatus(), item.getCity(), item.getSection(),
                    item.getFollowerCount(), item.getExpertStatus(), item.getDoctorStatus(), item.isExpert(), item.isDoctor(),
                    item.isOrgUser(), item.getScore());
            values.put("followed", item.isFollowed() ? 1 : 0);
            values.put("in_blacklist", item.isInBlacklist() ? 1 : 0);
            values.put("status_title", item.getStatusTitle());
            values.put("visit_time", item.getVisitTime());
            db.insertWithOnConflict("following", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    public void saveFollowingUsers(List<FollowingUser> users) {
        SQLiteDatabase db = db();
        for (FollowingUser user : users) {
            Long followingId = user.getId() == null ? null : user.getId().getFollowingId();
            ContentValues values = userValues(followingId, user.getUserName(), user.getNickname(), user.getInfoUserId(),
                    user.getInfoUsername(), user.getInfoAvatar(), user.getInfoStatus(), user.getCity(), user.getSection(),
                    user.getFollowerCount(), user.getExpertStatus(), user.getDoctorStatus(), user.isExpert(), user.isDoctor(),
                    user.isOrgUser(), user.getScore());
            values.put("followed", 1);
            values.put("in_blacklist", 0);
            db.insertWithOnConflict("following", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    public void removeFollowingUser(int userId) {
        db().delete("following", "following_user_id = ?", new String[]{String.valueOf(userId)});
    }

    private static ContentValues userValues(Long followingUserId, String userName, String nickname, Long infoUserId,
            String infoUsername, String infoAvatar, int infoStatus, String city, String section, int followerCount,
            int expertStatus, int doctorStatus, boolean expert, boolean doctor, boolean orgUser, int score) {
        ContentValues values = new ContentValues();
        values.put("following_user_id", followingUserId);
        values.put("user_name", userName);
        values.put("nickname", nickname);
        values.put("info_user_id", infoUserId);
        values.put("info_username", infoUsername);
        values.put("info_avatar", infoAvatar);
        values.put("info_status", infoStatus);
        values.put("city", city);
        values.put("section", section);
        values.put("follower_count", followerCount);
        values.put("expert_status", expertStatus);
        values.put("doctor_status", doctorStatus);
        values.put("expert", expert ? 1 : 0);
        values.put("doctor", doctor ? 1 : 0);
        values.put("org_user", orgUser ? 1 : 0);
        values.put("score", score);
        // 按昵称拼音首字母分组，非字母归入 #
        String pinyin = PinyinUtils.toPinyin(nickname != null ? nickname : infoUsername);
        String letter = pinyin == null || pinyin.isEmpty() ? "#" : pinyin.substring(0, 1).toUpperCase();
        values.put("pinyin", pinyin);
        values.put("sort_letter", letter.matches("[A-Z]") ? letter : "#");
        return values;
    }
}
