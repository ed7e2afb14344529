package cn.sylatec.idxyer.book.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.sylatec.core.base.data.db.PreferencesHelper;
import cn.sylatec.idxyer.book.model.BookBean;
import cn.sylatec.idxyer.book.model.BookMarkBean;
import cn.sylatec.sso.v2.model.SSOUserBean;
import sso.SSOAccountStore;

/**
 * The local book database the shelf, the reader and the bookmark sync rest on: one bookmark per
 * position, pending adds and deletes kept apart from what the reader lists, one shelf row per book,
 * and a book marked updated only when its file changes. The database lives for the process, so each
 * test uses its own book ids.
 */
@RunWith(RobolectricTestRunner.class)
public class BookDaoUtilsTest {

    private Context context;

    @Before
    public void signIn() {
        context = RuntimeEnvironment.getApplication();
        PreferencesHelper.getInstance().init(RuntimeEnvironment.getApplication());
        signInAs("doctor_li");
    }

    private static void signInAs(String username) {
        SSOUserBean answer = new SSOUserBean();
        answer.username = username;
        answer.token = "t-" + username;
        SSOAccountStore.getInstance(null).save(answer);
    }

    private static BookMarkBean serverMark(int id, String bookId, int paragraph) {
        BookMarkBean bean = new BookMarkBean();
        bean.id = id;
        bean.bookId = bookId;
        bean.sectionId = "s";
        bean.sectionName = "第1章";
        bean.remark = "mark " + id;
        bean.paragraphIndex = paragraph;
        bean.createTime = System.currentTimeMillis() + 1000L * id;
        return bean;
    }

    @Test
    public void bookmarksListedPendingAndSynced() throws InterruptedException {
        BookMarksDaoUtils.insertBookMarks(context, "9101", "first", "第1章", 3, 0, 0);
        BookMarksDaoUtils.insertBookMarks(context, "9101", "again", "第1章", 3, 0, 0);
        Thread.sleep(5); // the list is newest first: the marks' add times must differ
        BookMarksDaoUtils.insertBookMarks(context, "9101", "later", "第2章", 12, 0, 0);

        List<BookMarks> pending = BookMarksDaoUtils.getAddMarkList(context, "9101", "doctor_li", 0);
        assertEquals("one mark a position: the second mark at 3 replaced the first", 2, pending.size());
        List<BookMarks> listed = BookMarksDaoUtils.getMarkList(context, "9101");
        assertEquals("again", listed.get(listed.size() - 1).getRemark());

        // deleting a mark the server already has keeps it, pending, out of the reader's list
        BookMarks synced = listed.get(0);
        synced.setSyncStatus(1);
        BookMarksDaoUtils.updateBookMark(context, synced);
        synced.setSyncStatus(-1);
        BookMarksDaoUtils.updateBookMark(context, synced);
        assertEquals(1, BookMarksDaoUtils.getMarkList(context, "9101").size());
        assertEquals(1, BookMarksDaoUtils.getAddMarkList(context, "9101", "doctor_li", -1).size());
        assertEquals(1, BookMarksDaoUtils.getAddMarkList(context, "9101", "doctor_li", 0).size());

        // the server's marks come in synced, newest first; another user's marks are not listed
        BookMarksDaoUtils.bulkInsertBookMarks(context, Arrays.asList(serverMark(7, "9101", 20), serverMark(8, "9101", 30)));
        listed = BookMarksDaoUtils.getMarkList(context, "9101");
        assertEquals(3, listed.size());
        assertEquals(8, listed.get(0).getMarkId());
        assertEquals(1, listed.get(0).getSyncStatus());
        signInAs("doctor_wang");
        assertTrue(BookMarksDaoUtils.getMarkList(context, "9101").isEmpty());
    }

    private static BookBean book(String id, String pushFileId) {
        BookBean bean = new BookBean();
        bean.id = id;
        bean.title = "Book " + id;
        bean.pushFileId = pushFileId;
        return bean;
    }

    @Test
    public void shelfKeepsOneRowABookAndFlagsChangedFiles() {
        BookSelfsDaoUtils.insertBookSelf2(context, book("9201", null));
        BookSelfsDaoUtils.insertBookSelf2(context, book("9201", null));
        BookSelfs row = BookSelfsDaoUtils.queryByBookId(context, "9201");
        assertEquals("on the shelf, not downloaded", 3, row.getDownloadStatus());
        assertTrue(BookSelfsDaoUtils.isExistBook(context, "9201", 0));

        // a download replaces the row; its progress and end are found by the download id
        BookSelfsDaoUtils.insertBookSelf(context, "9201", 77L, "Book 9201", "", 1, null, "", "5");
        assertEquals("9201", BookSelfsDaoUtils.updateBookSelf(context, 40, 1, 77L));
        assertEquals("9201", BookSelfsDaoUtils.updateBookSelf2(context, 2, 77L));
        row = BookSelfsDaoUtils.queryByBookId(context, "9201");
        assertEquals(2, row.getDownloadStatus());
        assertEquals(40, row.getProgress());
        assertEquals("5", row.getTemp1());
        assertFalse(BookSelfsDaoUtils.isBookTrail(context, "9201", 0));

        // the first file id is kept quietly; a different one later marks the book updated
        BookSelfsDaoUtils.bulkUpdateBookSelf(context, Arrays.asList(book("9201", "f1")));
        assertFalse(BookSelfsDaoUtils.queryByBookId(context, "9201").getHasBookUpdate());
        BookSelfsDaoUtils.bulkUpdateBookSelf(context, Arrays.asList(book("9201", "f1")));
        assertFalse(BookSelfsDaoUtils.queryByBookId(context, "9201").getHasBookUpdate());
        BookSelfsDaoUtils.bulkUpdateBookSelf(context, Arrays.asList(book("9201", "f2")));
        assertTrue(BookSelfsDaoUtils.queryByBookId(context, "9201").getHasBookUpdate());

        signInAs("doctor_wang");
        assertEquals(null, BookSelfsDaoUtils.queryByBookId(context, "9201"));
    }
}
