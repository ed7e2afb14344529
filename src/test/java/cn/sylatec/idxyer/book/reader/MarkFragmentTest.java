package cn.sylatec.idxyer.book.reader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.sylatec.core.base.data.db.PreferencesHelper;
import cn.sylatec.idxyer.book.dao.BookMarks;
import cn.sylatec.idxyer.book.dao.BookMarksDaoUtils;
import cn.sylatec.sso.v2.model.SSOUserBean;
import sso.SSOAccountStore;

/**
 * The reader's bookmark page: it lists the signed-in user's bookmarks of the open book, and
 * deleting one that the server already holds keeps it as a pending delete for the bookmark sync,
 * while one that never reached the server is simply gone.
 */
@RunWith(RobolectricTestRunner.class)
public class MarkFragmentTest {

    /** the screen the page sits in (BookMarkActivity's tabs) */
    public static class Host extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
            super.onCreate(savedInstanceState);
        }
    }

    @Before
    public void signIn() {
        PreferencesHelper.getInstance().init(RuntimeEnvironment.getApplication());
        SSOUserBean answer = new SSOUserBean();
        answer.username = "dr_li";
        answer.token = "t-dr_li";
        SSOAccountStore.getInstance(null).save(answer);
        new FBReaderApp();
    }

    private static int position(ListView list, String remark) {
        for (int i = 0; i < list.getCount(); i++) {
            if (remark.equals(((BookMarks) list.getItemAtPosition(i)).getRemark())) {
                return i;
            }
        }
        throw new AssertionError("no bookmark " + remark);
    }

    private static void deleteByLongPress(MarkFragment page, String remark) {
        ListView list = page.getListView();
        int at = position(list, remark);
        list.getOnItemLongClickListener().onItemLongClick(list, null, at, at);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsTheBooksMarksAndDeletesThem() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        BookMarksDaoUtils.insertBookMarks(host, "9201", "synced", "第1章", 2, 0, 0);
        BookMarksDaoUtils.insertBookMarks(host, "9201", "local", "第2章", 9, 0, 0);
        BookMarksDaoUtils.insertBookMarks(host, "9202", "other book", "第1章", 1, 0, 0);
        for (BookMarks mark : BookMarksDaoUtils.getMarkList(host, "9201")) {
            if ("synced".equals(mark.getRemark())) {
                mark.setSyncStatus(1);
                BookMarksDaoUtils.updateBookMark(host, mark);
            }
        }

        MarkFragment page = MarkFragment.Companion.newInstance("9201");
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        assertEquals(2, page.getListView().getCount());

        deleteByLongPress(page, "synced");
        assertEquals(1, page.getListView().getCount());
        assertEquals("the server's copy waits for the sync to delete it", 1,
                BookMarksDaoUtils.getAddMarkList(host, "9201", "dr_li", -1).size());

        deleteByLongPress(page, "local");
        assertEquals(0, page.getListView().getCount());
        assertEquals("nothing left to upload", 0, BookMarksDaoUtils.getAddMarkList(host, "9201", "dr_li", 0).size());
        assertEquals(1, BookMarksDaoUtils.getMarkList(host, "9202").size());
    }
}
