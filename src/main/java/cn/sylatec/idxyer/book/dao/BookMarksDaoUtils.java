/*
 * Static helpers that read and write bookmark rows through the BookMarksDao reached via DBHelper
 * for the given context. Sync state is kept in syncStatus: rows saved from server data get 1, rows
 * created on the device get 0, and getAddMarkList filters on an exact status so callers can fetch
 * either group. When context is null the writers do nothing and the readers return null rather
 * than an empty list. Both insert paths use insert-or-replace, so a row clashing with an existing
 * one on the table's unique position index replaces it.
 */
package cn.sylatec.idxyer.book.dao;

import android.content.Context;

import cn.sylatec.idxyer.book.model.BookMarkBean;
import cn.sylatec.sso.v2.util.DeviceInfoUtil;

import java.util.ArrayList;
import java.util.List;

public class BookMarksDaoUtils {

    /**
     * 更新书签数据
     */
    public static void updateBookMark(Context context, BookMarks bookMarks) {
        // update matches on _id, so bookMarks must carry the key of an existing row, e.g. one
        // returned by getMarkList.
        if (context != null) {
            DBHelper.newInstance(context).getDaoSession().getBookMarksDao().update(bookMarks);
        }
    }

    /**
     * 删除一条数据
     */
    public static void deleteBookMark(Context context, BookMarks bookMarks) {
        // Deletion also goes by the entity's _id.
        if (context != null) {
            DBHelper.newInstance(context).getDaoSession().getBookMarksDao().delete(bookMarks);
        }
    }

    /**
     * 批量插入书签数据
     *
     * @param context
     * @param bookMarkList server数据
     */
    public static void bulkInsertBookMarks(Context context, List<BookMarkBean> bookMarkList) {
        // A null list is ignored; an empty one adds no rows.
        if (bookMarkList != null && context != null) {
            List<BookMarks> list = new ArrayList<>();
            for (BookMarkBean markBean : bookMarkList) {
                BookMarks bookMark = new BookMarks();
                // The owner comes from DeviceInfoUtil for this context, not from the server data,
                // so all rows are filed under that user.
                bookMark.setUserId(DeviceInfoUtil.getUserName(context));
                // String.valueOf gives the text form stored in book_id and compared against by the
                // query methods.
                bookMark.setBookId(String.valueOf(markBean.bookId));
                bookMark.setMarkId(markBean.id);

                // 已同步的数据统一设置同步状态为1
                bookMark.setSyncStatus(1);
                bookMark.setAddTime(markBean.createTime);
                bookMark.setRemark(markBean.remark);
                bookMark.setSectionId(markBean.sectionId);
                bookMark.setSectionName(markBean.sectionName);
                bookMark.setParagraphIndex(markBean.paragraphIndex);
                bookMark.setElementIndex(markBean.elementIndex);
                bookMark.setCharIndex(markBean.charIndex);

                // _id stays null, so each new row gets its own key from AUTOINCREMENT.
                list.add(bookMark);
            }
            // 批量插入
            DBHelper.newInstance(context).getDaoSession().getBookMarksDao().insertOrReplaceInTx(list);
        }
    }


    /**
     * 方法用途: 按同步状态获取某本书的书签
     *
     * @param userName bookId  syncStatus
     * @return 列表
     */
    public static List<BookMarks> getAddMarkList(Context context, String bookId, String userName, int syncStatus) {
        // Returns null, not an empty list, when context is null.
        if (context == null) {
            return null;
        }
        // All three filters must match exactly; the result has no defined order.
        return DBHelper.newInstance(context).getDaoSession().getBookMarksDao()
                .queryBuilder().where(BookMarksDao.Properties.BookId.eq(bookId),
                        BookMarksDao.Properties.UserId.eq(userName),
                        BookMarksDao.Properties.SyncStatus.eq(syncStatus)).build().list();
    }

    /**
     * 获取某本书的书签列表
     */
    public static List<BookMarks> getMarkList(Context context, String bookId) {
        if (context == null) {
            return null;
        }
        // ge(0) keeps statuses 0 and 1 and leaves out any negative status; rows come newest first
        // by addTime.
        return DBHelper.newInstance(context).getDaoSession().getBookMarksDao()
                .queryBuilder().where(BookMarksDao.Properties.BookId.eq(bookId),
                        BookMarksDao.Properties.UserId.eq(DeviceInfoUtil.getUserName(context)),
                        BookMarksDao.Properties.SyncStatus.ge(0)).orderDesc(BookMarksDao.Properties.AddTime).build().list();

    }

    /**
     * 插入一条本地书签数据
     */
    public static void insertBookMarks(Context context, String bookId, String remark, String sectionName,
                                       int paragraphIndex, int elementIndex, int charIndex) {

        if (context != null) {
            BookMarks bookMarks = new BookMarks();
            bookMarks.setUserId(DeviceInfoUtil.getUserName(context));
            bookMarks.setBookId(bookId);
            // 0 is used here because a locally created mark has no server id yet.
            bookMarks.setMarkId(0);

            // 表示没同步
            bookMarks.setSyncStatus(0);
            bookMarks.setAddTime(System.currentTimeMillis());
            bookMarks.setRemark(remark);
            // The section id is a single space because chapter_id is NOT NULL. Every local mark
            // therefore shares it, and the unique index reduces to user, book and the three
            // indexes: a second local mark at paragraph 3, element 0, char 5 of the same book
            // replaces the first even in another chapter, while a synced mark with a real section
            // id does not clash.
            bookMarks.setSectionId(" ");
            bookMarks.setSectionName(sectionName);

            bookMarks.setParagraphIndex(paragraphIndex);
            bookMarks.setElementIndex(elementIndex);
            bookMarks.setCharIndex(charIndex);
            // remark and sectionName are bound without null checks, so callers must pass non-null
            // values.
            DBHelper.newInstance(context).getDaoSession().getBookMarksDao().insertOrReplace(bookMarks);
        }
    }
}
