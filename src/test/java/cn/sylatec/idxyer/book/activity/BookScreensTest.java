package cn.sylatec.idxyer.book.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.db.BookSubcomponents;
import app.injection.AppInjectorHolder;
import cn.sylatec.core.CoreApplicationLike;
import cn.sylatec.idxyer.AppSession;
import cn.sylatec.idxyer.R;
import sso.SSOAccountStore;
import cn.sylatec.sso.v2.model.SSOUserBean;
import cn.sylatec.core.base.data.db.PreferencesHelper;
import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import routing.UrlRouter;
import server.StandInServer;
import account.UserManager;
import app.booksearch.BookServiceProvider;
import cn.sylatec.idxyer.book.service.SyncBookMarkService;
import cn.sylatec.idxyer.book.dao.BookSelfsDaoUtils;
import cn.sylatec.idxyer.book.reader.DxyFBReader;

/**
 * The book screens against the stand-in server's store: the library's categories, a category's
 * books, a book's detail put on the shelf, the signed-in user's bought books, a free and a bought
 * book downloaded from the detail through FileDownloader and read (the search runs from the app's
 * start in BookJobTest).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1280dp")
public class BookScreensTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    @Before
    public void startApp() {
        PreferencesHelper.getInstance().init(RuntimeEnvironment.getApplication());
        SSOUserBean user = new SSOUserBean();
        user.username = "dr_li";
        user.token = "t-1";
        SSOAccountStore.getInstance(null).save(user);
        new CoreApplicationLike(RuntimeEnvironment.getApplication(), 0, false, 0, 0, new Intent()).onCreate();
    }

    @Test
    public void libraryTabListsTheCategoriesAndOpensOne() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookActivity.class).putExtra("tabIndex", 1);
        Activity screen = Robolectric.buildActivity(BookActivity.class, intent).setup().get();

        View category = awaitText(screen, "外科学");
        assertTrue(hasText(screen, "内科学"));
        assertTrue(hasText(screen, "药理学"));

        clickRow(category);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(BookListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("subjectId", 0));
    }

    @Test
    public void categoryListShowsItsBooksAndOpensTheDetail() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookListActivity.class)
                .putExtra("from", 3).putExtra("subjectId", 1).putExtra("subjectName", "内科学");
        Activity screen = Robolectric.buildActivity(BookListActivity.class, intent).setup().get();

        View book = awaitText(screen, "高血压诊疗手册");
        assertTrue(hasText(screen, "心电图入门"));
        assertTrue(hasText(screen, "糖尿病临床指南"));
        assertFalse(hasText(screen, "外科学基础"));

        clickRow(book);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1002", next.getStringExtra("bookId"));
    }

    @Test
    public void detailPutsTheBookOnTheShelf() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookDetailActivity.class).putExtra("bookId", "1001");
        Activity detail = Robolectric.buildActivity(BookDetailActivity.class, intent).setup().get();

        awaitText(detail, "心电图入门");
        detail.findViewById(R.id.tv_add_shelf).performClick();

        Activity shelf = Robolectric.buildActivity(BookActivity.class).setup().get();
        awaitText(shelf, "心电图入门");
        assertFalse(hasText(shelf, "高血压诊疗手册"));
    }

    @Test
    public void aBookIsDownloadableOnlyWhenFreeAtTheGradeOrBoughtAndAlipayLeavesItUnpaid() throws Exception {
        // dr_li: grade 5, bought 1002; 1003 is free from grade 5
        assertEquals("下载", mainAction("1002"));
        assertEquals("下载", mainAction("1003"));
        assertEquals("购买 ￥59.9", mainAction("3001"));

        Activity detail = Robolectric.buildActivity(BookDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BookDetailActivity.class).putExtra("bookId", "3001")).setup().get();
        awaitText(detail, "临床药理学");
        detail.findViewById(R.id.tv_main_action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.DialogFragment sheet = (android.app.DialogFragment) detail.getFragmentManager().findFragmentByTag("book_pay");
        sheet.getView().findViewById(R.id.tv_pay_btn).performClick();
        await(() -> "订单支付失败，请重试".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("购买 ￥59.9", ((TextView) detail.findViewById(R.id.tv_main_action)).getText().toString());
    }

    @Test
    public void aBoughtBookDownloadsFromItsDetailAndOpensInTheReader() throws Exception {
        Activity detail = downloadFromDetail("1002"); // dr_li bought it
        detail.findViewById(R.id.tv_main_action).performClick();
        await(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent open = shadowOf(detail).getNextStartedActivity();
        assertEquals(DxyFBReader.class.getName(), open.getComponent().getClassName());
        Activity reader = Robolectric.buildActivity(DxyFBReader.class, open).setup().get();
        awaitText(reader, "诊室血压两次以上不低于140/90毫米汞柱。");
        BookSelfsDaoUtils.deleteByBookId(detail, "1002"); // the shelf database outlives the test
    }

    @Test
    public void aDownloadedBookOpensFromTheShelfInTheReaderAndItsBookmarkIsSynced() throws Exception {
        Activity from = downloadFromDetail("1001"); // free
        Activity shelf = Robolectric.buildActivity(BookActivity.class).setup().get();
        clickRow(awaitText(shelf, "心电图入门"));
        awaitText(shelf, "本周阅读 0 分钟"); // the week's reading time from the server
        await(() -> shadowOf(shelf).peekNextStartedActivity() != null);
        Intent open = shadowOf(shelf).getNextStartedActivity();
        assertEquals(DxyFBReader.class.getName(), open.getComponent().getClassName());

        Activity reader = Robolectric.buildActivity(DxyFBReader.class, open).setup().get();
        awaitText(reader, "标准十二导联由肢体导联和胸导联组成。");
        ViewGroup page = reader.findViewById(R.id.ll_reader_page); // the chapter's heading once, then its text
        assertEquals("标准十二导联由肢体导联和胸导联组成。", ((TextView) page.getChildAt(1)).getText().toString());
        reader.findViewById(R.id.tv_reader_add_mark).performClick();
        Intent sync = shadowOf(reader).getNextStartedService();
        assertEquals(SyncBookMarkService.class.getName(), sync.getComponent().getClassName());

        Robolectric.buildService(SyncBookMarkService.class, sync).create().startCommand(0, 1);
        await(() -> {
            List<?> marks = BookServiceProvider.getService(from).bookMarkNewList("1001").execute().body().results.items;
            return marks != null && marks.size() == 1;
        });
    }

    /** taps the detail's download and waits until the file is on the shelf */
    private static Activity downloadFromDetail(String bookId) throws Exception {
        AppSession.downloadService();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity detail = Robolectric.buildActivity(BookDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BookDetailActivity.class).putExtra("bookId", bookId)).setup().get();
        await(() -> "下载".contentEquals(((TextView) detail.findViewById(R.id.tv_main_action)).getText()));
        detail.findViewById(R.id.tv_main_action).performClick();
        await(() -> "阅读".contentEquals(((TextView) detail.findViewById(R.id.tv_main_action)).getText()));
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
            // the download service's start, which the system has run
        }
        return detail;
    }

    private static String mainAction(String bookId) throws Exception {
        Activity detail = Robolectric.buildActivity(BookDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BookDetailActivity.class).putExtra("bookId", bookId)).setup().get();
        TextView action = detail.findViewById(R.id.tv_main_action);
        await(() -> detail.findViewById(R.id.tv_book_title) != null
                && ((TextView) detail.findViewById(R.id.tv_book_title)).getText().length() > 0);
        return action.getText().toString();
    }

    @Test
    public void anUnknownBookIsReportedAndASignedOutUserIsSentToSignInForTheBoughtList() throws Exception {
        Activity detail = Robolectric.buildActivity(BookDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BookDetailActivity.class).putExtra("bookId", "9999")).setup().get();
        await(() -> "没有找到这本书".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        UserManager.getInstance().logout();
        Activity bought = Robolectric.buildActivity(BookBoughtListActivity.class).setup().get();
        assertTrue(shadowOf(bought).getNextStartedActivityForResult() != null);
        assertEquals(View.VISIBLE, bought.findViewById(R.id.rl_empty_book).getVisibility());
    }

    @Test
    public void boughtListShowsTheUsersBooks() throws Exception {
        Activity screen = Robolectric.buildActivity(BookBoughtListActivity.class).setup().get();

        awaitText(screen, "高血压诊疗手册");
        assertFalse(hasText(screen, "心电图入门"));
    }

    @Test
    public void linksOpenTheBookScreens() {
        UrlRouter.register(new String[]{"Book"}, new String[]{"app-scheme://"}); // as app.router.RouteConfig does
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();

        assertTrue(UrlRouter.open(from, "app-scheme://nativejump/booklist?tabIndex=1", null, null, null));
        Intent library = shadowOf(from).getNextStartedActivity();
        assertEquals(BookActivity.class.getName(), library.getComponent().getClassName());
        assertEquals(1, library.getIntExtra("tabIndex", 0));

        assertTrue(UrlRouter.open(from, "app-scheme://nativejump/bookDetail?id=1002", null, null, null));
        assertEquals("1002", shadowOf(from).getNextStartedActivity().getStringExtra("bookId"));

        assertTrue(UrlRouter.open(from, "app-scheme://nativejump/purchasedbooklist", null, null, null));
        assertEquals(BookBoughtListActivity.class.getName(),
                shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    /** runs the main looper until a view showing the text is laid out, and returns it */
    private static View awaitText(Activity screen, String text) throws Exception {
        final View[] found = new View[1];
        await(() -> (found[0] = find(screen.getWindow().getDecorView(), text)) != null);
        return found[0];
    }

    private static boolean hasText(Activity screen, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        return find(screen.getWindow().getDecorView(), text) != null;
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20)); // FileDownloader posts with delays
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("not shown in time");
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View hit = find(group.getChildAt(i), text);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }

    /** clicks the list row that holds the view */
    private static void clickRow(View view) {
        List<View> chain = new ArrayList<>();
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            chain.add(v);
        }
        for (View v : chain) {
            if (v.hasOnClickListeners()) {
                v.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
            if (v.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no clickable row");
    }
}
