package cn.sylatec.idxyer.user.biz.message.allfollowing;

/**
 * The device's table of the users the signed-in user follows, which the contact picker lists and its
 * follow sync writes (through DatabaseOpenHelper, which creates it from this statement).
 */
public final class FollowingTable {

    public static final String[] STATEMENTS = {
            "CREATE TABLE IF NOT EXISTS following "
                    + "(following_user_id INTEGER PRIMARY KEY, city TEXT, section TEXT, info_username TEXT, nickname TEXT, "
                    + "status_title TEXT, user_name TEXT,"
                    + "info_avatar TEXT, info_status INTEGER, follower_count INTEGER, expert_status INTEGER, score INTEGER, expert INTEGER, org_user INTEGER, "
                    + "expert_user INTEGER, doctor_status INTEGER, doctor INTEGER, info_user_id INTEGER, followed INTEGER, in_blacklist INTEGER, "
                    + "pinyin TEXT, section_first_position INTEGER, is_header INTEGER, sort_letter TEXT, visit_time TEXT)"
    };

    private FollowingTable() {
    }
}
