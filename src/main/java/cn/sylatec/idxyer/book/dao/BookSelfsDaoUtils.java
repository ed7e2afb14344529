/*
 * Wraps greenDAO queries on the BookSelfs table so callers can read, flag, insert and delete shelf
 * rows with a single static call. Each method fetches the one shared DBHelper session and reaches
 * the DAO through it. Most queries and writes are scoped to the owner value returned by
 * DeviceInfoUtil.getSessionId, so each session sees its own shelf. Insert paths first look up an
 * existing row by book and owner and reuse its _id, so insertOrReplace overwrites that row instead
 * of adding a second one. A null Context turns every method into a no-op that returns null, false,
 * an empty map or "".
 */
package cn.sylatec.idxyer.book.dao;

import android.content.Context;
import android.text.TextUtils;

import cn.sylatec.idxyer.book.dao.BookSelfsDao.Properties;
import cn.sylatec.idxyer.book.model.BookBean;
import cn.sylatec.idxyer.book.model.DownloadBookResponse;
import cn.sylatec.sso.v2.util.DeviceInfoUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class BookSelfsDaoUtils {

  /**
   * Only _id is matched, with no owner filter. unique() returns null when no row matches and
   * throws if more than one does.
   */
  public static BookSelfs queryById(Context context, long _id) {
    if (context != null) {
      return DBHelper.newInstance(context)
          .getDaoSession()
          .getBookSelfsDao()
          .queryBuilder()
          .where(Properties._id.eq(_id))
          .build()
          .unique();
    }
    return null;
  }

  /**
   * Matches DownloadId across all owners, so a download id is expected to map to at most one row,
   * or unique() throws.
   */
  public static BookSelfs queryByDownloadId(Context context, long _id) {
    if (context != null) {
      return DBHelper.newInstance(context)
          .getDaoSession()
          .getBookSelfsDao()
          .queryBuilder()
          .where(Properties.DownloadId.eq(_id))
          .build()
          .unique();
    }
    return null;
  }

  /**
   * Both the book id and the current owner must match, which is how the insert methods find the
   * row they replace.
   */
  public static BookSelfs queryByBookId(Context context, String bookId) {
    if (context != null) {
      return DBHelper.newInstance(context)
          .getDaoSession()
          .getBookSelfsDao()
          .queryBuilder()
          .where(BookSelfsDao.Properties.BookId.eq(bookId),
              Properties.OwnerName.eq(DeviceInfoUtil.getSessionId(context)))
          .build()
          .unique();
    }
    return null;
  }

  /**
   * Rows come back newest first because _id is ordered descending. The result is null only when
   * context is null, and otherwise a list that may be empty.
   */
  public static List<BookSelfs> getLocalBook2(Context context) {
    if (context != null) {
      return DBHelper.newInstance(context)
          .getDaoSession()
          .getBookSelfsDao()
          .queryBuilder()
          .where(Properties.OwnerName.eq(DeviceInfoUtil.getSessionId(context)))
          .orderDesc(Properties._id)
          .build()
          .list();
    }
    return null;
  }

  /**
   * Keyed by bookId, so duplicates collapse. Because the list runs from the highest _id down, the
   * last put wins: rows with _id 7 and 3 for the same book leave the row with _id 3 in the map.
   */
  public static HashMap<String, BookSelfs> getLocalBook(Context context) {
    HashMap<String, BookSelfs> bookMap = new HashMap<>();
    if (context != null) {
      List<BookSelfs> selfsList = DBHelper.newInstance(context)
          .getDaoSession()
          .getBookSelfsDao()
          .queryBuilder()
          .where(Properties.OwnerName.eq(DeviceInfoUtil.getSessionId(context)))
          .orderDesc(Properties._id)
          .build()
          .list();
      if (selfsList != null) {
        Iterator<BookSelfs> it = selfsList.iterator();
        while (it.hasNext()) {
          BookSelfs selfs = it.next();
          bookMap.put(selfs.getBookId(), selfs);
        }
      }
    }
    return bookMap;
  }

  /**
   * Rows whose DownloadStatus is 3 are left out, which includes every row written by
   * insertBookSelf2.
   */
  public static List<BookSelfs> getLocalBookByStatus(Context context) {
    if (context == null) {
      return null;
    }
    return DBHelper.newInstance(context)
        .getDaoSession()
        .getBookSelfsDao()
        .queryBuilder()
        .where(Properties.OwnerName.eq(DeviceInfoUtil.getSessionId(context)),
            Properties.DownloadStatus.notEq(3))
        .orderDesc(Properties._id)
        .build()
        .list();
  }

  /**
   * Needs a row matching the book id, book type and current owner. Unlike queryByBookId, more than
   * one match is allowed here because list() is used.
   */
  public static boolean isExistBook(Context context, String bookId, int bookType) {
    if (context != null) {
      List<BookSelfs> selfs = DBHelper.newInstance(context)
          .getDaoSession()
          .getBookSelfsDao()
          .queryBuilder()
          .where(BookSelfsDao.Properties.BookId.eq(bookId),
              BookSelfsDao.Properties.BookType.eq(bookType),
              Properties.OwnerName.eq(DeviceInfoUtil.getSessionId(context)))
          .build().list();
      return (selfs != null && selfs.size() > 0);
    } else {
      return false;
    }
  }

  /**
   * Returns true when this owner has no row for the book, or when the stored type equals bookType.
   * It is false only when a row exists with a different type.
   */
  public static boolean isBookTrail(Context context, String bookId, int bookType) {
    BookSelfs selfs = queryByBookId(context, bookId);
    return (selfs == null || selfs.getBookType() == bookType);
  }

  /**
   * Loads the owner's full row list just to test whether it is empty.
   */
  public static boolean hasBooks(Context context) {
    if (context != null) {
      List<BookSelfs> selfs = DBHelper.newInstance(context)
          .getDaoSession()
          .getBookSelfsDao()
          .queryBuilder()
          .where(BookSelfsDao.Properties.OwnerName.eq(DeviceInfoUtil.getSessionId(context)))
          .build().list();
      return (selfs != null && selfs.size() > 0);
    } else {
      return false;
    }
  }

  public static void delete(Context context, BookSelfs selfs) {
    if (context != null) {
      DBHelper.newInstance(context).getDaoSession().getBookSelfsDao().delete(selfs);
    }
  }

  /**
   * Runs a bulk SQL delete with no owner filter. Entities already loaded into the session's
   * identity scope stay cached after their rows are gone.
   */
  public static void deleteByDownloadId(Context context, long id) {
    if (context != null) {
      DBHelper.newInstance(context)
          .getDaoSession()
          .getBookSelfsDao()
          .queryBuilder()
          .where(Properties.DownloadId.eq(id))
          .buildDelete()
          .executeDeleteWithoutDetachingEntities();
    }
  }

  /**
   * Removes only the current owner's row or rows for this book, so other sessions' copies stay.
   */
  public static void deleteByBookId(Context context, String bookId) {
    if (context != null) {
      DBHelper.newInstance(context)
          .getDaoSession()
          .getBookSelfsDao()
          .queryBuilder()
          .where(BookSelfsDao.Properties.BookId.eq(bookId),
              Properties.OwnerName.eq(DeviceInfoUtil.getSessionId(context)))
          .buildDelete()
          .executeDeleteWithoutDetachingEntities();
    }
  }

  /**
   * Finds the row through its download id and returns its bookId so the caller can tell which book
   * changed. It returns "" when context is null or no row has that download id.
   */
  public static String updateBookSelf(Context context, int progress, int status, long id) {
    if (context != null) {
      BookSelfs selfs = queryByDownloadId(context, id);
      if (selfs != null) {
        selfs.setProgress(progress);
        selfs.setDownloadStatus(status);
        DBHelper.newInstance(context).getDaoSession().getBookSelfsDao().update(selfs);
        return selfs.getBookId();
      }
    }
    return "";
  }

  /**
   * Same lookup and return rules as updateBookSelf, but only the status is changed and the stored
   * progress is kept.
   */
  public static String updateBookSelf2(Context context, int status, long id) {
    if (context != null) {
      BookSelfs selfs = queryByDownloadId(context, id);
      if (selfs != null) {
        selfs.setDownloadStatus(status);
        DBHelper.newInstance(context).getDaoSession().getBookSelfsDao().update(selfs);
        return selfs.getBookId();
      }
    }
    return "";
  }

  public static void update(Context context, BookSelfs selfs) {
    if (context != null) {
      DBHelper.newInstance(context).getDaoSession().getBookSelfsDao().update(selfs);
    }
  }

  /**
   * Builds a fresh entity, so insertOrReplace writes fields that are not set here, such as
   * DownloadId and BookType, from the new object rather than keeping the old row's values.
   */
  public static void insertBookSelf2(Context context, BookBean bookBean) {
    if (context != null) {
      BookSelfs selfs = new BookSelfs();
      selfs.setBookId(bookBean.id);
      selfs.setOwnerName(DeviceInfoUtil.getSessionId(context));
      selfs.setCover(bookBean.cover);
      selfs.setTitle(bookBean.title);
      selfs.setDownloadStatus(3);
      selfs.setDescription(bookBean.description);
      BookSelfs selfs2 = BookSelfsDaoUtils.queryByBookId(context, bookBean.id);
      if (selfs2 != null) {
        selfs.set_id(selfs2.get_id());
      }
      DBHelper.newInstance(context).getDaoSession().getBookSelfsDao().insertOrReplace(selfs);
    }
  }

  public static void insertBookSelf(Context context, String bookId, long downloadId,
      String title, String cover, int type, DownloadBookResponse response, String des,
      String temp1) {
    if (context != null) {
      BookSelfs selfs = new BookSelfs();
      selfs.setBookId(bookId);
      selfs.setOwnerName(DeviceInfoUtil.getSessionId(context));
      selfs.setDownloadId(downloadId);
      selfs.setCover(cover);
      selfs.setTitle(title);
      selfs.setBookType(type);
      selfs.setDescription(des);
      selfs.setTemp1(temp1);
      // The uid, the identifier from DeviceInfoUtil.getIdentifier and hot are recorded only when
      // the response carries an item. Otherwise the row is marked as not needing decryption and
      // those fields stay unset.
      if (response != null && response.item != null) {
        selfs.setUid(response.item.uid);
        selfs.setMc(DeviceInfoUtil.getIdentifier(context));
        selfs.setDecryptBook(true);
        selfs.setHot(response.item.hot);
      } else {
        selfs.setDecryptBook(false);
      }
      // The existing row is looked up by bookId and owner, so only the current session's row for
      // this book is replaced.
      BookSelfs selfs2 = BookSelfsDaoUtils.queryByBookId(context, bookId);
      if (selfs2 != null) {
        selfs.set_id(selfs2.get_id());
      }
      DBHelper.newInstance(context).getDaoSession().getBookSelfsDao().insertOrReplace(selfs);
    }
  }

  /**
   * 批量更新书架
   */
  public static void bulkUpdateBookSelf(Context context, List<BookBean> bookBeans) {
    if (context != null && bookBeans != null) {
      List<BookSelfs> selfsList = new ArrayList<>();
      for (int i = 0; i < bookBeans.size(); i++) {
        BookBean bookBean = bookBeans.get(i);
        // Books without a pushFileId, and books the owner has no row for, are skipped and never
        // added to the shelf here.
        if (!TextUtils.isEmpty(bookBean.pushFileId)) {
          BookSelfs selfs = queryByBookId(context, bookBean.id);
          if (selfs != null) {
            // A first pushFileId is stored without raising the update flag. For example, stored ""
            // and incoming "a" gives "a" with no flag.
            if (TextUtils.isEmpty(selfs.getPushFileId())) {
              selfs.setPushFileId(bookBean.pushFileId);
              selfsList.add(selfs);
            } else {
              // Only a changed id marks the book as updated. Stored "a" and incoming "b" sets
              // hasBookUpdate to true, while stored "a" and incoming "a" adds nothing.
              if (!bookBean.pushFileId.equals(selfs.getPushFileId())) {
                selfs.setPushFileId(bookBean.pushFileId);
                selfs.setHasBookUpdate(true);
                selfsList.add(selfs);
              }
            }
          }
        }
        // The update is issued inside the loop, so entities already collected are written again on
        // later passes.
        if (!selfsList.isEmpty()) {
          DBHelper.newInstance(context).getDaoSession().getBookSelfsDao().updateInTx(selfsList);
        }
      }
    }
  }

  public static void bulkInsert(Context context, List<BookBean> books) {
    if (books == null || context == null) {
      return;
    }
    List<BookSelfs> selfsList = new ArrayList<>();
    for (int i = 0; i < books.size(); i++) {
      BookBean bookBean = books.get(i);
      // Reusing the loaded entity keeps its other fields, such as download state and pushFileId.
      // Only bookId, cover, title and owner are overwritten.
      BookSelfs selfs = queryByBookId(context, bookBean.id);
      if (selfs == null) {
        selfs = new BookSelfs();
      }
      selfs.setBookId(bookBean.id);
      selfs.setCover(bookBean.cover);
      selfs.setTitle(bookBean.title);
      selfs.setOwnerName(DeviceInfoUtil.getSessionId(context));
      selfsList.add(selfs);
    }
    // Books already on this owner's shelf keep their row and _id; only new books get new rows.
    DBHelper.newInstance(context)
        .getDaoSession()
        .getBookSelfsDao()
        .insertOrReplaceInTx(selfsList);
  }
}
