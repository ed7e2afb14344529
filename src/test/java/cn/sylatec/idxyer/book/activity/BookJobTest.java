package cn.sylatec.idxyer.book.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import cn.sylatec.core.base.data.db.PreferencesHelper;
import cn.sylatec.idxyer.AppSession;
import cn.sylatec.idxyer.book.dao.BookSelfsDaoUtils;
import cn.sylatec.sso.v2.model.SSOUserBean;
import server.StandInServer;
import sso.SSOAccountStore;

/**
 * The books from the app's start: the explore tab's e-book shortcut opens the library with the
 * stand-in server's categories, its search refuses an empty keyword and finds books by title, a
 * category lists its books, and a book opens its detail; a grade's
 * area lists the books free from that grade, and a book put on the shelf from its detail is removed
 * from the shelf in edit mode.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BookJobTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void theExploreTabLeadsToTheLibraryAndABooksDetail() {
        PreferencesHelper.getInstance().putBoolean("is_finish_v8_guide", true);
        AppSession session = new AppSession(System.out, new File("target/shots"));
        session.launch();
        session.command("click iv_close"); // the activity notice over the home screen
        session.command("click main_tab_explore");
        session.command("click 电子书");
        assertEquals(BookActivity.class, session.current().getClass());
        assertTrue(session.shownText().contains("外科学"));

        session.command("click cl_book_search");
        assertEquals(BookSearchActivity.class, session.current().getClass());
        EditText keyword = (EditText) session.find("edit_book_search");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("关键词不能为空哦～", ShadowToast.getTextOfLatestToast());
        session.command("type edit_book_search 高血压");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        session.settle();
        assertTrue(session.shownText().contains("高血压诊疗手册"));
        assertFalse(session.shownText().contains("心电图入门"));
        session.command("back");

        session.command("click 内科学");
        assertEquals(BookListActivity.class, session.current().getClass());
        String books = session.shownText();
        assertTrue(books.contains("高血压诊疗手册"));
        assertTrue(!books.contains("外科学基础"));

        session.command("click 心电图入门");
        assertEquals(BookDetailActivity.class, session.current().getClass());
        assertTrue(session.shownText().contains("心电图入门"));
    }

    @Test
    public void aGradesAreaListsItsFreeBooksAndTheShelfRemovesABook() {
        PreferencesHelper.getInstance().putBoolean("is_finish_v8_guide", true);
        SSOUserBean user = new SSOUserBean();
        user.username = "dr_wang";
        user.token = "t-dr_wang";
        SSOAccountStore.getInstance(null).save(user);
        AppSession session = new AppSession(System.out, new File("target/shots"));
        session.launch();
        session.command("click iv_close"); // the activity notice over the home screen
        session.command("click main_tab_explore");
        session.command("click 电子书");
        assertTrue(session.shownText().contains("当前等级 V3.0")); // the grade the server keeps for dr_wang
        session.command("click V5 专区");
        assertEquals(BookListActivity.class, session.current().getClass());
        String books = session.shownText();
        assertTrue(books.contains("糖尿病临床指南"));
        assertFalse(books.contains("创伤急救"));
        assertFalse(books.contains("临床药理学"));

        session.command("click 糖尿病临床指南");
        session.command("click tv_add_shelf");
        session.command("back");
        session.command("back");
        session.command("click 书架");
        assertTrue(session.shownText().contains("糖尿病临床指南"));

        session.command("click book_edit");
        session.command("click 糖尿病临床指南");
        session.command("click 确定");
        assertFalse(session.shownText().contains("糖尿病临床指南"));
        assertNull(BookSelfsDaoUtils.queryByBookId(session.current(), "1003"));
    }
}
