package cn.sylatec.idxyer.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The provider's database, one helper for the process; a file of its own, since idxyer.db is the
 * app's DatabaseOpenHelper database (another version and schema).
 */
public class SqliteHelperFactory extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "idxyer_provider.db";
    private static final int DATABASE_VERSION = 1;

    private static final String USER_COLUMNS = "city TEXT, doctor INTEGER, doctor_status INTEGER, expert INTEGER, "
            + "expert_status INTEGER, expert_user INTEGER, follower_count INTEGER, org_user INTEGER, "
            + "score INTEGER, section TEXT, info_avatar TEXT, info_status TEXT, info_user_id INTEGER, "
            + "info_username TEXT, nickname TEXT";

    static final String[] TABLES = {
            "CREATE TABLE IF NOT EXISTS bbs_board (_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER, "
                    + "t_id INTEGER, title TEXT, short_title TEXT, short_desc TEXT, pos INTEGER, "
                    + "category INTEGER, category_pos INTEGER, category_title TEXT, category_short_title TEXT, "
                    + "clinical INTEGER, flag INTEGER, subscribed INTEGER, favorite INTEGER, "
                    + "last_post_id INTEGER, last_post_name TEXT, last_post_time INTEGER, moderator TEXT, "
                    + "new_post_num INTEGER, post_num INTEGER, topic_num INTEGER)",
            "CREATE TABLE IF NOT EXISTS bbs_category (_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER, "
                    + "t_id INTEGER, title TEXT, short_title TEXT, pos INTEGER, clinical INTEGER, key TEXT)",
            "CREATE TABLE IF NOT EXISTS dynamic (_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER, "
                    + "user_id INTEGER, body TEXT, create_time INTEGER)",
            "CREATE TABLE IF NOT EXISTS following (_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id INTEGER, "
                    + "user_name TEXT, avatar TEXT, followed INTEGER, in_blacklist INTEGER, letter TEXT, "
                    + "initial TEXT, pinyin TEXT, status_title TEXT, visit_time INTEGER, " + USER_COLUMNS + ")",
            "CREATE TABLE IF NOT EXISTS message (_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER, "
                    + "account_id INTEGER, user_id INTEGER, message_user_id INTEGER, sender_user_id INTEGER, "
                    + "sender_username TEXT, last_message_simple TEXT, unread_count INTEGER, subject TEXT, "
                    + "body TEXT, unread INTEGER, create_time INTEGER, modify_time INTEGER, " + USER_COLUMNS + ")",
            "CREATE TABLE IF NOT EXISTS notice (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_id INTEGER, "
                    + "subject TEXT, body TEXT, unread INTEGER, create_time INTEGER)",
            "CREATE TABLE IF NOT EXISTS post_position (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "post_id INTEGER, position INTEGER)",
            "CREATE TABLE IF NOT EXISTS post_read (_id INTEGER PRIMARY KEY AUTOINCREMENT, post_id INTEGER, "
                    + "read_time INTEGER)",
            "CREATE TABLE IF NOT EXISTS private_message (_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER, "
                    + "user_id INTEGER, sender_user_id INTEGER, sender_username TEXT, last_message_simple TEXT, "
                    + "unread_count INTEGER, create_time INTEGER, modify_time INTEGER, " + USER_COLUMNS + ")",
            "CREATE TABLE IF NOT EXISTS private_message_detail (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "id INTEGER, user_id INTEGER, username TEXT, owner_id INTEGER, owner_name TEXT, "
                    + "recipient INTEGER, recipient_name TEXT, refer_id INTEGER, root INTEGER, dialog_id INTEGER, "
                    + "body TEXT, create_time INTEGER, timestamp INTEGER, read INTEGER, seen INTEGER, "
                    + "self INTEGER, send_to TEXT, show_date INTEGER, show_read_status INTEGER, " + USER_COLUMNS + ")",
            "CREATE TABLE IF NOT EXISTS search_history (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "keyword TEXT, type INTEGER)",
            "CREATE TABLE IF NOT EXISTS sendbody (_id INTEGER PRIMARY KEY AUTOINCREMENT, post_id INTEGER, "
                    + "new_post INTEGER, body TEXT)"
    };

    private static SqliteHelperFactory instance;

    public static synchronized SqliteHelperFactory getInstance(Context context) {
        if (instance == null) {
            instance = new SqliteHelperFactory(context.getApplicationContext());
        }
        return instance;
    }

    private SqliteHelperFactory(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String table : TABLES) {
            db.execSQL(table);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
