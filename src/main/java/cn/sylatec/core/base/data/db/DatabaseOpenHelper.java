/*
 * Opens the single idxyer.db SQLite database at schema version 29. Table creation statements are
 * not written here: other code supplies them through register, and onCreate and forceUpgrade run
 * whatever list has been registered. onUpgrade walks from version 24 step by step to 29, each step
 * in its own transaction. Any other starting version drops every user table and recreates the
 * registered ones, which loses the stored data.
 */
package cn.sylatec.core.base.data.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.util2.AppLogger;

public class DatabaseOpenHelper extends SQLiteOpenHelper {

  private static final String DATABASE_FILE_NAME = "idxyer.db";
  /**
   * Raising this needs a matching step in onUpgrade; otherwise existing installs fall through to
   * forceUpgrade and lose their data.
   */
  private static final int DATABASE_VERSION = 29;

  /**
   * Shared registry of CREATE statements; it must be filled before the database is first created
   * or force-upgraded, or no tables are made.
   */
  private static List<String> mTables;
  /**
   * volatile makes the double-checked locking in newInstance publish a fully constructed helper.
   */
  private static volatile DatabaseOpenHelper mDbHelper;

  public static DatabaseOpenHelper newInstance(Context context) {
    if (mDbHelper == null) {
      synchronized (DatabaseOpenHelper.class) {
        if (mDbHelper == null) {
          // The application context keeps the singleton from holding on to an Activity.
          mDbHelper = new DatabaseOpenHelper(context.getApplicationContext());
        }
      }
    }
    return mDbHelper;
  }

  private DatabaseOpenHelper(Context context) {
    super(context, DATABASE_FILE_NAME, null, DATABASE_VERSION);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    db.beginTransaction();
    try {
      createAllTables(db);
      db.setTransactionSuccessful();
    } catch (Exception e) {
      // The error is only printed; without setTransactionSuccessful the statements are rolled
      // back.
      e.printStackTrace();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // Steps chain through the reassigned oldVersion; e.g. 26 runs 26→27, 27→28 and 28→29, ends at
    // 29 and skips forceUpgrade, while 20 matches no step and is force-upgraded.
    if (oldVersion == 24) {
      upgradeDownloadTable24To25(db);
      oldVersion = 25;
    }
    if (oldVersion == 25){
      upgradeDownloadTable25To26(db);
      oldVersion = 26;
    }
    if (oldVersion == 26){
      upgradeDownloadTable26To27(db);
      oldVersion = 27;
    }
    if (oldVersion == 27){
      upgradeMessageDetailTable27To28(db);
      oldVersion = 28;
    }
    if(oldVersion == 28){
      upgradeMessageDetailTable28To29(db);
      oldVersion = 29;
    }
    // Catches versions below 24 and any newVersion beyond the last step.
    if (oldVersion != newVersion) {
      forceUpgrade(db);
    }
  }

  private void forceUpgrade(SQLiteDatabase db) {
    db.beginTransaction();
    try {
      dropAllTables(db);
      createAllTables(db);
      db.setTransactionSuccessful();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      db.endTransaction();
    }
  }

  private void createAllTables(SQLiteDatabase db) {
    if (mTables != null) {
      for (String sql : mTables) {
        db.execSQL(sql);
      }
    }
  }

  private void dropAllTables(SQLiteDatabase db) {
    // Lists every table; android_metadata and sqlite_sequence are kept because they are internal.
    Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type ='table'", null);
    cursor.moveToFirst();
    while (!cursor.isAfterLast()) {
      String tableName = cursor.getString(0);
      if (!tableName.equals("android_metadata") && !tableName.equals("sqlite_sequence")) {
        AppLogger.warn("IdexyerDbHelper", "tableName: " + tableName);
        db.execSQL("DROP TABLE IF EXISTS " + tableName);
      }
      cursor.moveToNext();
    }
    cursor.close();
  }

  /**
   * Appends without checking for duplicates, so registering the same array twice runs its
   * statements twice.
   */
  public static void register(String[] createSql) {
    if (mTables == null) {
      mTables = new ArrayList<>(16);
    }
    mTables.addAll(Arrays.asList(createSql));
  }

  private void upgradeDownloadTable24To25(SQLiteDatabase db) {
    try {
      db.beginTransaction();

      // Adds the type column and the new primary key by renaming, recreating, copying rows and
      // dropping the old table.
      db.execSQL("ALTER TABLE video_classes RENAME TO video_classes_temp");
      db.execSQL(
          "CREATE TABLE IF NOT EXISTS video_classes(download_id INTEGER,download_path TEXT,directory_id INTEGER,directory_name TEXT,video_id INTEGER,directory_position INTEGER,video_position INTEGER,video_name TEXT,video_duration INTEGER,article_id INTEGER,video_size INTEGER,download_size INTEGER,owner TEXT,status INTEGER, type INTEGER,PRIMARY KEY(download_id, owner))"
      );

      // Arrays.toString gives "[download_id, owner, ...]"; removing the brackets leaves a
      // comma-separated column list for INSERT and SELECT.
      String columns = Arrays.toString(getColumnNames(db, "video_classes_temp"))
          .replace("[", "").replace("]", "");
      String type_columns = columns + ", type";
      // Each copied row gets type 1 as its value for the new column.
      db.execSQL("INSERT INTO video_classes (" + type_columns +
          ")SELECT " + columns + ", 1 FROM video_classes_temp");

      db.execSQL("DROP TABLE IF EXISTS video_classes_temp");

      db.execSQL("ALTER TABLE video_courses RENAME TO video_courses_temp");
      db.execSQL(
          "CREATE TABLE IF NOT EXISTS video_courses(id INTEGER,title TEXT,image_url TEXT,size TEXT,owner TEXT,type INTEGER,PRIMARY KEY(id, type, owner))"
      );
      String courses = Arrays.toString(getColumnNames(db, "video_courses_temp"))
          .replace("[", "").replace("]", "");
      String type_courses = courses + ", type";
      db.execSQL("INSERT INTO video_courses (" + type_courses +
          ")SELECT " + courses + ", 1 FROM video_courses_temp");

      db.execSQL("DROP TABLE IF EXISTS video_courses_temp");

      db.setTransactionSuccessful();
    } catch (Exception e) {

      e.printStackTrace();
    } finally {
      db.endTransaction();
    }
  }

  private void upgradeDownloadTable25To26(SQLiteDatabase db){
    try {
      db.beginTransaction();
      // Existing rows get search_time 0 from the column default.
      db.execSQL("ALTER TABLE search_history add column search_time INTEGER default 0");
      db.setTransactionSuccessful();
    } catch (Exception e){
      e.printStackTrace();
    } finally {
      db.endTransaction();
    }
  }

  private void upgradeDownloadTable26To27(SQLiteDatabase db){
    try {
      db.beginTransaction();
      db.execSQL("ALTER TABLE video_classes add column error_code INTEGER default 0");
      db.setTransactionSuccessful();
    } catch (Exception e){
      e.printStackTrace();
    } finally {
      db.endTransaction();
    }
  }

  private void upgradeMessageDetailTable27To28(SQLiteDatabase db){
    try {
      db.beginTransaction();
      db.execSQL("ALTER TABLE message_detail add column warning INTEGER default 0");
      db.setTransactionSuccessful();
    } catch (Exception e){
      e.printStackTrace();
    } finally {
      db.endTransaction();
    }
  }

  private void upgradeMessageDetailTable28To29(SQLiteDatabase db){
    try {
      db.beginTransaction();
      // This step alters publish_post, creates class_hour and adds expire_time to video_courses,
      // all in one transaction.
      db.execSQL("ALTER TABLE publish_post add column vote TEXT default ''");
      db.execSQL(
          "CREATE TABLE IF NOT EXISTS class_hour(id INTEGER,course_id INTEGER,type INTEGER,owner TEXT,show_course_ad INTEGER,PRIMARY KEY(id,course_id,type,owner))"
      );
      db.execSQL("ALTER TABLE video_courses add column expire_time INTEGER default 0");
      db.setTransactionSuccessful();
    } catch (Exception e){
      e.printStackTrace();
    } finally {
      db.endTransaction();
    }
  }

  private String[] getColumnNames(SQLiteDatabase db, String tableName) {
    String[] columnNames = null;
    Cursor cursor = null;

    try {
      cursor = db.rawQuery("PRAGMA table_info(" + tableName + ")", null);
      if (null != cursor) {
        int columnIndex = cursor.getColumnIndex("name");
        if (-1 == columnIndex) {
          return null;
        }

        int index = 0;
        // The array is sized to the row count, one row per column of the table.
        columnNames = new String[cursor.getCount()];
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
          columnNames[index] = cursor.getString(columnIndex);
          index++;
          cursor.moveToNext();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (null != cursor) {
        cursor.close();
      }
    }

    return columnNames;
  }
}
