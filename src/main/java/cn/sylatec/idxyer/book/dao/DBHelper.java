/*
 * Keeps one process-wide greenDAO session over the "medtime_v2.db" file and applies schema changes
 * when the stored version is older. The first newInstance call opens the writable database, and
 * every later call returns that same session whatever Context it is given.
 */
package cn.sylatec.idxyer.book.dao;

import android.content.Context;

import app.util2.AppLogger;

import org.greenrobot.greendao.database.Database;

public class DBHelper {

  private static final String DB_NAME = "medtime_v2.db";
  private static DBHelper dbHelper = null;
  private DaoSession daoSession;

  /**
   * Double-checked locking creates the instance once. Only the first caller's Context is used, and
   * only through its application context.
   */
  public static DBHelper newInstance(Context context) {
    if (dbHelper == null) {
      synchronized (DBHelper.class) {
        if (dbHelper == null) {
          dbHelper = new DBHelper(context);
        }
      }
    }
    return dbHelper;
  }

  public DaoSession getDaoSession() {
    return daoSession;
  }

  private DBHelper(Context context) {
    DaoMaster.OpenHelper helper = new MyOpenHelper(context.getApplicationContext(), DB_NAME);
    // Opening the writable database here triggers onCreate or onUpgrade before the session exists.
    Database sqLiteDatabase = helper.getWritableDb();
    DaoMaster daoMaster = new DaoMaster(sqLiteDatabase);
    daoSession = daoMaster.newSession();
  }

  private class MyOpenHelper extends DaoMaster.OpenHelper {

    public MyOpenHelper(Context context, String name) {
      super(context, name);
    }

    @Override
    public void onUpgrade(final Database db, int oldVersion, int newVersion) {
      AppLogger.info("greenDAO",
          "Update DB-Schema to version: " + oldVersion + "->" + newVersion);
      if (oldVersion < newVersion) {
        // Each step runs the case for the version it starts from: upgrading 1→2 runs case 1 and
        // adds the four columns, while 2→3 matches no case and changes nothing.
        for (int i = oldVersion; i < newVersion; i++) {
          int nextVersion = i;
          switch (nextVersion) {
            case 1:
              db.execSQL("ALTER TABLE book_self ADD \"description\" TEXT");
              db.execSQL("ALTER TABLE book_self ADD \"temp1\" TEXT");
              db.execSQL("ALTER TABLE book_self ADD \"temp2\" TEXT");
              db.execSQL("ALTER TABLE book_self ADD \"temp3\" TEXT");
              break;
          }
        }
      }
    }
  }
}
