/*
 * Opens the app's one SQLite database file and keeps its schema: on first open it creates nine
 * tables, and on a version increase it drops every user table and creates them again, so an
 * upgrade discards all stored rows. Both paths run inside one transaction. An exception is printed
 * and swallowed, and because the transaction is then never marked successful, endTransaction rolls
 * back all of its steps. Callers get the shared helper through newInstance, not the private
 * constructor.
 */
package cn.sylatec.idxyer.component.persistence;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class IdexyerDbHelper extends SQLiteOpenHelper {
    /**
     * The single helper that newInstance creates lazily and returns on every later call.
     */
    private static IdexyerDbHelper mDbHelper;
    private static final String DATABASE_FILE_NAME = "idxyer.db";
    /**
     * Raising this number makes existing installs run onUpgrade on next open, which wipes and
     * recreates every table.
     */
    private static final int DATABASE_VERSION = 22;

    public static IdexyerDbHelper newInstance(Context context) {
        if (mDbHelper == null) {
            // The application context is stored because this static instance lives for the whole
            // process, and holding a shorter-lived context would keep it alive too.
            mDbHelper = new IdexyerDbHelper(context.getApplicationContext());
        }
        return mDbHelper;
    }

    private IdexyerDbHelper(Context context) {
        super(context, DATABASE_FILE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Wrapping all CREATE statements in one transaction means either every table exists
        // afterwards or none do.
        db.beginTransaction();
        try {
            createAllTables(db);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.beginTransaction();
        try {
            // oldVersion and newVersion are ignored. Every upgrade, whatever the step size, drops
            // all tables and rebuilds the current schema, so no data migrates.
            dropAllTables(db);
            createAllTables(db);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * IF NOT EXISTS lets this also run after dropAllTables without failing on a table that
     * survived. Each INTEGER PRIMARY KEY column acts as the SQLite rowid alias.
     */
    private void createAllTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS bbs_category "
                + "(category_id INTEGER PRIMARY KEY, c_t_id INTEGER, c_pos INTEGER, c_title TEXT, c_short_title TEXT, "
                + "c_bbs_board_json TEXT, c_clinical INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS bbs_board "
                + "(board_id INTEGER PRIMARY KEY, t_id INTEGER, flag INTEGER, favorite INTEGER, title TEXT, short_title TEXT, short_desc TEXT,"
                + "last_post_id INTEGER, last_post_name TEXT, last_post_time INTEGER, moderator TEXT, topic_num INTEGER, post_num INTEGER, "
                + "new_post_num INTEGER, pos INTEGER,"
                + "sub_board_json TEXT, category_id INTEGER, category_pos INTEGER, category_title TEXT, category_short_title TEXT, clinical INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS following "
                + "(following_user_id INTEGER PRIMARY KEY, city TEXT, section TEXT, info_username TEXT, nickname TEXT, "
                + "status_title TEXT, user_name TEXT,"
                + "info_avatar TEXT, info_status INTEGER, follower_count INTEGER, expert_status INTEGER, score INTEGER, expert INTEGER, org_user INTEGER, "
                + "expert_user INTEGER, doctor_status INTEGER, doctor INTEGER, info_user_id INTEGER, followed INTEGER, in_blacklist INTEGER, "
                + "pinyin TEXT, section_first_position INTEGER, is_header INTEGER, sort_letter TEXT, visit_time TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS read_history "
                + "(post_id INTEGER PRIMARY KEY, post_type INTEGER, post_title TEXT NOT NULL, post_author TEXT, post_summary TEXT, create_time INTEGER, "
                + "current_user TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS message_list "
                + "(message_id INTEGER PRIMARY KEY, city TEXT, section TEXT, user_id INTEGER, sender_user_id INTEGER, "
                + "sender_username TEXT, info_username TEXT,"
                + "nickname TEXT, info_avatar TEXT, last_message_simple TEXT, info_status INTEGER, follower_count INTEGER, expert_status INTEGER, "
                + "score INTEGER, expert INTEGER, org_user INTEGER, expert_user INTEGER, doctor_status INTEGER, doctor INTEGER, unread_count INTEGER, "
                + "info_user_id INTEGER, create_time INTEGER, modify_time INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS message_detail "
                + "(message_id INTEGER PRIMARY KEY, city TEXT, section TEXT, user_id INTEGER, username TEXT, "
                + "info_username TEXT, info_avatar TEXT, "
                + "info_status INTEGER, follower_count INTEGER, expert_status INTEGER, score INTEGER, expert INTEGER, org_user INTEGER, "
                + "expert_user INTEGER, doctor_status INTEGER, doctor INTEGER, info_user_id INTEGER, dialog_id INTEGER, owner_id INTEGER, "
                + "owner_name TEXT,recipient INTEGER, recipient_name TEXT,"
                + "refer_id INTEGER, read INTEGER, body TEXT,show_date TEXT, root INTEGER, seen INTEGER, show_read_status INTEGER, "
                + "self INTEGER, create_time INTEGER, show_create_time INTEGER, type INTEGER, send_to INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS search_history "
                + "(id INTEGER PRIMARY KEY, search_type INTEGER,keyword TEXT,current_user TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS publish_post "
                + "(publish_id INTEGER PRIMARY KEY, subject TEXT, content TEXT, image_paths TEXT, label_id TEXT, "
                + "label_title TEXT,current_user TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS topics (id INTEGER PRIMARY KEY, name TEXT, "
                + "createTime INTEGER, modifyTime INTEGER, updateItemsTime INTEGER)");
    }

    private void dropAllTables(SQLiteDatabase db) {
        // Reads the actual table names from sqlite_master instead of a fixed list, so tables from
        // older schemas are dropped as well.
        Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type ='table'", null);
        // On a database with no tables the cursor is empty, moveToFirst leaves it after the last
        // row, and the loop body never runs.
        c.moveToFirst();
        while (!c.isAfterLast()) {
            String tableName = c.getString(0);
            // android_metadata is kept because Android keeps its locale setting there, and
            // sqlite_sequence is an SQLite internal table that cannot be dropped.
            if (!tableName.equals("android_metadata") && !tableName.equals("sqlite_sequence")) {
                Log.w("IdexyerDbHelper", "tableName: " + tableName);
                // Each drop joins the caller's open transaction, so a failure here rolls back
                // earlier drops too.
                db.execSQL("DROP TABLE IF EXISTS " + tableName);
            }
            c.moveToNext();
        }
        c.close();
    }
}
