package cn.sylatec.idxyer.user.biz.documents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;

import java.io.File;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.sylatec.core.base.data.db.PreferencesHelper;
import cn.sylatec.idxyer.AppSession;
import cn.sylatec.idxyer.post.biz.detail.PostDetailActivity;
import cn.sylatec.sso.v2.model.SSOUserBean;
import server.StandInServer;
import sso.SSOAccountStore;

/**
 * My documents as the post detail opens it (a plain intent): the attachments the signed-in user
 * saved, then the literature tab, both read from the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class DocumentsActivityTest {

    private static StandInServer server;
    private AppSession session;
    private Activity home;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    @Before
    public void startApp() {
        PreferencesHelper.getInstance().putBoolean("is_finish_v8_guide", true);
        SSOUserBean me = new SSOUserBean();
        me.username = "me_doctor";
        me.token = "t-1";
        me.nickname = "我";
        SSOAccountStore.getInstance(null).save(me);
        session = new AppSession(System.out, new File("target/shots"));
        home = session.launch();
    }

    @Test
    public void listsMyAttachmentsThenMyLiterature() {
        home.startActivity(new Intent(home, DocumentsActivity.class));
        session.settle();
        assertEquals(DocumentsActivity.class, session.current().getClass());
        String shown = session.shownText();
        assertTrue(shown, shown.contains("心衰指南2026.pdf") && shown.contains("房颤病例讨论.ppt"));
        assertFalse(shown, shown.contains("别人的附件.doc"));

        session.command("click 文献");
        session.settle();
        shown = session.shownText();
        assertTrue(shown, shown.contains("Atrial fibrillation screening"));
        assertTrue(shown, shown.matches("(?s).*2025-11-1\\d \\d\\d: \\d\\d 求助，等待帮助.*"));
        assertFalse(shown, shown.contains("Not mine"));
    }

    /** A priced attachment of a post, downloaded from the post's page, is paid from the user's 丁当 and listed here. */
    @Test
    public void anAttachmentBoughtOnAPostIsListed() {
        JsonObject me = server.store().find("userProfiles", "userId", 1L);
        int money = me.get("money").getAsInt();
        AppSession.downloadService();
        PostDetailActivity.launch(home, 5002L);
        session.settle();
        session.command("page viewAttachment {\"attaID\":512,\"postID\":5002}");
        session.command("click 立即下载");
        for (int i = 0; i < 20 && !"下载完成，请到我的附件中查看".equals(ShadowToast.getTextOfLatestToast()); i++) {
            session.settle();
        }
        assertEquals("下载完成，请到我的附件中查看", ShadowToast.getTextOfLatestToast());
        assertEquals(money - 5, me.get("money").getAsInt());

        home.startActivity(new Intent(home, DocumentsActivity.class));
        session.settle();
        assertTrue(session.shownText().contains("抗凝病例汇编.ppt"));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageOfAttachmentsAndStopsAtTheLast() {
        for (int i = 0; i < 10; i++) {
            JsonObject attachment = new JsonObject();
            attachment.addProperty("name", "旧附件" + i + ".pdf");
            attachment.addProperty("attaId", 600 + i);
            attachment.addProperty("embed", false);
            JsonObject saved = new JsonObject();
            saved.addProperty("userId", 1);
            saved.addProperty("postId", 31000 + i);
            saved.addProperty("favoriteFileTime", "2026-10-0" + i + " 08:00:00");
            saved.add("attachment", attachment);
            server.store().insert("favoriteAttachments", saved);
        }
        home.startActivity(new Intent(home, DocumentsActivity.class));
        session.settle();
        AttachmentsFragment attachments = null;
        for (Fragment f : ((AppCompatActivity) session.current()).getSupportFragmentManager().getFragments()) {
            if (f instanceof AttachmentsFragment) {
                attachments = (AttachmentsFragment) f;
            }
        }
        assertEquals(10, attachments.presenter.getAttachments().size());

        RecyclerView list = attachments.getView().findViewById(cn.sylatec.idxyer.R.id.attachments_list_rv);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        session.settle();
        assertEquals(12, attachments.presenter.getAttachments().size());

        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        session.settle();
        assertEquals(12, attachments.presenter.getAttachments().size());
    }
}
