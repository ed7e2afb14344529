package cn.sylatec.idxyer.post.biz.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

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
import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.post.biz.detail.dialog.CommentListDialog;
import app.jsbridge.JsBridgeHandler;
import account.UserManager;
import cn.sylatec.sso.v2.model.SSOUserBean;
import sso.SSOAccountStore;
import server.StandInServer;

/**
 * A forum post opens the way the lists open it (PostDetailActivity.launch): the bar shows the
 * post's title, the web view loads the shipped page, and the page, asking through its bridge as its
 * script does, gets the post and its author from the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class PostDetailActivityTest {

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
        session = new AppSession(System.out, new File("target/shots"));
        home = session.launch();
    }

    @Test
    public void showsThePostWithItsReplies() throws Exception {
        PostDetailActivity.launch(home, 5001L);
        session.settle();
        PostDetailActivity screen = (PostDetailActivity) session.current();
        assertTrue(session.shownText().contains("难治性高血压的联合用药"));

        WebView page = screen.findViewById(R.id.post_detail_wv);
        // the page the screen loads ships in the packaged assets, with the script it loads beside it
        String url = shadowOf(page).getLastLoadedUrl();
        assertEquals("file:///android_asset/dxy_hybrid/index.html", url);
        screen.getAssets().open("dxy_hybrid/index.html").close();
        screen.getAssets().open("idxyer/page.js").close();
        JsBridgeHandler bridge = (JsBridgeHandler) shadowOf(page).getJavascriptInterface("Android_DXYJSBridge");
        Thread script = new Thread(() -> bridge.invoke("pageInit", "{}", 1));
        script.start();
        script.join();
        session.settle();
        String init = shadowOf(page).getLastEvaluatedJavascript();
        assertTrue(init, init.startsWith("javascript:DXYJSBridge.callback("));
        assertTrue(init.contains("难治性高血压的联合用药"));
        assertTrue(init.contains("王医生"));
    }

    /** The page's reply on the post opens the reply panel; what dr_wang sends lands on the server under the post. */
    @Test
    public void thePagesReplyOpensThePanelThatSendsIt() throws Exception {
        try {
            signIn("dr_wang");
            pageInit(5001L);
            call("showReplyModal", "{\"id\":5001}");
            session.command("type post_comment_et 联合用药要看肾功能");
            session.command("click post_comment_send_tv");
            for (int i = 0; i < 100 && server.store().find("comments", "body", "联合用药要看肾功能") == null; i++) {
                Thread.sleep(20);
            }
            assertEquals(5001L, server.store().find("comments", "body", "联合用药要看肾功能").get("postId").getAsLong());
        } finally {
            SSOAccountStore.getInstance(null).reset();
        }
    }

    /** A reply that names the same link twice lands with each of the two made a link once. */
    @Test
    public void aLinkNamedTwiceInAReplyLandsAsTwoLinks() throws Exception {
        try {
            signIn("dr_wang");
            pageInit(5001L);
            call("showReplyModal", "{\"id\":5001}");
            String link = "https://www.medsite.cn/guide";
            session.command("type post_comment_et 指南见" + link + "，摘要见" + link);
            session.command("click post_comment_send_tv");
            String linked = "<a href='" + link + "'>" + link + "</a>";
            String body = "指南见" + linked + "，摘要见" + linked;
            for (int i = 0; i < 100 && server.store().find("comments", "body", body) == null; i++) {
                Thread.sleep(20);
            }
            assertEquals(5001L, server.store().find("comments", "body", body).get("postId").getAsLong());
        } finally {
            SSOAccountStore.getInstance(null).reset();
        }
    }

    /** The page's "more hot replies" opens their panel, whose own page gets the most liked reply. */
    @Test
    public void theHotRepliesPanelGetsItsList() throws Exception {
        pageInit(5001L);
        call("lookMoreDiscussions", "{}");
        CommentListDialog panel = (CommentListDialog) ((PostDetailActivity) session.current())
                .getSupportFragmentManager().findFragmentByTag("CommentListDialog");
        WebView list = panel.getView().findViewById(R.id.wv_fold_comment);
        JsBridgeHandler bridge = (JsBridgeHandler) shadowOf(list).getJavascriptInterface("Android_DXYJSBridge");
        Thread script = new Thread(() -> bridge.invoke("fetchComments", "{\"pageNo\":-1}", 1));
        script.start();
        script.join();
        session.settle();
        assertTrue(shadowOf(list).getLastEvaluatedJavascript().contains("加用螺内酯后血压控制如何？"));
    }

    /** A post the server does not have: the screen drops its loading view and shows the server's message. */
    @Test
    public void aMissingPostShowsTheServersMessage() {
        PostDetailActivity.launch(home, 9999L);
        session.settle();
        PostDetailActivity screen = (PostDetailActivity) session.current();
        assertEquals("帖子不存在", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.findViewById(R.id.post_detail_loading).getVisibility());
    }

    /** The bar's like (the server's cancel flag is set only for a post already liked); signed out nothing is sent. */
    @Test
    public void theLikeNeedsASignedInUserThenLikesEachPost() {
        UserManager.getInstance().logout();
        PostDetailActivity.launch(home, 5001L);
        session.settle();
        int before = votes(5001L);
        session.command("click post_detail_support");
        assertEquals(before, votes(5001L));

        SSOUserBean me = new SSOUserBean();
        me.username = "me_doctor";
        me.token = "t-1";
        SSOAccountStore.getInstance(null).save(me);
        try {
            for (long id : new long[] {5001L, 5002L}) {
                int votes = votes(id);
                PostDetailActivity.launch(session.current(), id);
                session.settle();
                session.command("click post_detail_support");
                assertEquals(votes + 1, votes(id));
            }
        } finally {
            SSOAccountStore.getInstance(null).reset();
        }
    }

    /** The bar's more panel: favourite puts the post in the user's favourites on the server; the second tap takes it out. */
    @Test
    public void theMorePanelFavouritesThePostThenTakesItBack() throws Exception {
        signIn("me_doctor");
        try {
            pageInit(5005L);
            JsonObject post = server.store().find("posts", "id", 5005L);
            session.command("click post_detail_top_more");
            session.command("click 收藏");
            session.settle();
            assertTrue(post.get("favorite").getAsBoolean());
            assertEquals(1, post.get("favorites").getAsInt());
            session.command("click post_detail_top_more");
            session.command("click 已收藏");
            session.settle();
            assertFalse(post.get("favorite").getAsBoolean());
        } finally {
            SSOAccountStore.getInstance(null).reset();
        }
    }

    /**
     * The bar's reply opens the reply input, which sends through the presenter: a blank reply is
     * refused; two replies land on the server and the page adds them.
     */
    @Test
    public void twoRepliesLandABlankOneIsRefused() throws Exception {
        signIn("me_doctor");
        try {
            pageInit(5003L);
            int replies = server.store().where("comments", "postId", 5003L).size();
            session.command("click post_detail_comment");
            ((EditText) session.find("post_comment_et")).setText("   ");
            session.command("click post_comment_send_tv");
            session.settle();
            assertEquals(replies, server.store().where("comments", "postId", 5003L).size());
            for (String reply : new String[] {"康复从第几天开始？", "视频很清楚，谢谢分享"}) {
                session.command("type post_comment_et " + reply);
                session.command("click post_comment_send_tv");
                session.settle();
                String page = shadowOf((WebView) session.current().findViewById(R.id.post_detail_wv)).getLastEvaluatedJavascript();
                assertTrue(page, page.contains("addPost") && page.contains(reply));
                session.command("click post_detail_comment");
            }
            assertEquals(replies + 2, server.store().where("comments", "postId", 5003L).size());
        } finally {
            SSOAccountStore.getInstance(null).reset();
        }
    }

    /**
     * A post that costs dingdang coins: the page gets no body; its unlock with too few coins only
     * offers to earn some; with enough, the user pays through the server, which then hands the body.
     */
    @Test
    public void aLockedPostShowsItsBodyOnlyOnceThePaidUnlockIsDone() throws Exception {
        JsonObject me = server.store().find("userProfiles", "userId", 1L);
        me.addProperty("money", 10);
        signIn("me_doctor");
        try {
            assertFalse(pageInit(5004L).contains("从病史入手的头痛鉴别思路"));
            unlock();
            // nothing is spent (the offer to earn coins opens the task centre, whose daily check-in may pay)
            assertTrue(me.get("money").getAsInt() >= 10);

            me.addProperty("money", 120);
            signIn("me_doctor");
            assertFalse(pageInit(5004L).contains("从病史入手的头痛鉴别思路"));
            unlock();
            assertEquals(100, me.get("money").getAsInt());
            assertTrue(pageInit(5004L).contains("从病史入手的头痛鉴别思路"));
        } finally {
            SSOAccountStore.getInstance(null).reset();
        }
    }

    /** A post's priced attachment, listed on its page: with too few 丁当 its download is refused and nothing is paid. */
    @Test
    public void aPricedAttachmentNeedsEnoughDingdang() throws Exception {
        JsonObject wang = server.store().find("userProfiles", "username", "dr_wang");
        wang.addProperty("money", 2);
        signIn("dr_wang");
        try {
            assertTrue(pageInit(5002L).contains("抗凝病例汇编.ppt"));
            call("viewAttachment", "{\"attaID\":512,\"postID\":5002}");
            session.command("click 立即下载");
            assertEquals("你的丁当余额不足", ShadowToast.getTextOfLatestToast());
            assertEquals(2, wang.get("money").getAsInt());
        } finally {
            SSOAccountStore.getInstance(null).reset();
        }
    }

    private void signIn(String username) {
        SSOUserBean me = new SSOUserBean();
        me.username = username;
        me.token = "t-" + username;
        SSOAccountStore.getInstance(null).save(me);
        session = new AppSession(System.out, new File("target/shots"));
        session.launch();
        // the home screen's event picture of the day is closed first
        session.command("click iv_close");
    }

    /** opens the post and answers what its page gets on pageInit */
    private String pageInit(long postId) throws InterruptedException {
        PostDetailActivity.launch(session.current(), postId);
        session.settle();
        return call("pageInit", "{}");
    }

    /** the page's unlock button (the server's code 702: coins needed), then the dialog's first button */
    private void unlock() throws InterruptedException {
        call("unlockPost", "{\"code\":702}");
        session.command("click android:id/button1");
        session.settle();
    }

    private String call(String action, String params) throws InterruptedException {
        WebView page = session.current().findViewById(R.id.post_detail_wv);
        JsBridgeHandler bridge = (JsBridgeHandler) shadowOf(page).getJavascriptInterface("Android_DXYJSBridge");
        Thread script = new Thread(() -> bridge.invoke(action, params, 1));
        script.start();
        script.join();
        session.settle();
        return shadowOf(page).getLastEvaluatedJavascript();
    }

    private static int votes(long postId) {
        return server.store().find("posts", "id", postId).get("votes").getAsInt();
    }
}
