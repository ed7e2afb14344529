package cn.sylatec.idxyer.post.biz.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.File;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.jsbridge.JsBridgeHandler;
import cn.sylatec.core.base.data.db.PreferencesHelper;
import cn.sylatec.idxyer.AppSession;
import cn.sylatec.idxyer.R;
import cn.sylatec.sso.v2.activity.SSOLoginActivity;
import router.Router;
import server.StandInServer;

/**
 * An article opens from its row in the home tab's recommend feed: the bar counts its comments, and
 * the page, asking through its bridge as its script does, gets the article and its comments from
 * the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleDetailActivityTest {

    private AppSession session;
    private Activity home;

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
        PreferencesHelper.getInstance().putBoolean("is_finish_v8_guide", true);
        session = new AppSession(System.out, new File("target/shots"));
        home = session.launch();
    }

    @Test
    public void showsTheArticleWithItsComments() throws Exception {
        session.settle();
        // the home screen's event picture of the day is closed first
        session.command("click iv_close");
        // the article link, as the feed's article rows and the news links open it
        assertTrue(Router.getInstance().build(session.current(), "app-scheme://nativejump/cmsnews?id=3001").navigate());
        session.settle();
        ArticleDetailActivity screen = (ArticleDetailActivity) session.current();
        assertEquals("2", ((TextView) screen.findViewById(R.id.article_detail_replay_anchor)).getText().toString());

        WebView page = screen.findViewById(R.id.article_detail_wv);
        JsBridgeHandler bridge = (JsBridgeHandler) shadowOf(page).getJavascriptInterface("Android_");
        Thread script = new Thread(() -> bridge.invoke("pageInit", "{}", 1));
        script.start();
        script.join();
        session.settle();
        String init = shadowOf(page).getLastEvaluatedJavascript();
        assertTrue(init, init.startsWith("javascript:.callback("));
        assertTrue(init.contains("高血压指南更新要点"));
        assertTrue(init.contains("老年患者的目标值也变了吗？"));
    }

    /** The page's vote on the article itself likes it, and a second vote takes the like back. */
    @Test
    public void aSecondVoteTakesTheLikeBack() throws Exception {
        ArticleDetailActivity.start(home, "3001", 0L);
        session.settle();
        WebView page = session.current().findViewById(R.id.article_detail_wv);
        JsBridgeHandler bridge = (JsBridgeHandler) shadowOf(page).getJavascriptInterface("Android_");

        assertEquals("javascript:.callback({\"code\":200,\"count\":13},2)", vote(bridge, page, 2));
        assertEquals("javascript:.callback({\"code\":200,\"count\":12},3)", vote(bridge, page, 3));
    }

    /**
     * The share panel, with the ids the app's start sets: WeChat and QQ answer that their app is absent, Weibo's
     * share screen that the share failed; each ends in the panel's toast.
     */
    @Test
    public void eachPlatformOfTheSharePanelEndsInItsToast() {
        ArticleDetailActivity.start(home, "3001", 0L);
        session.settle();
        session.command("click article_detail_share");
        session.command("click " + home.getString(R.string.wechat));
        assertEquals(home.getString(R.string.wechat_not_install), ShadowToast.getTextOfLatestToast());
        session.command("click " + home.getString(R.string.qq));
        assertEquals("QQ client is not installed", ShadowToast.getTextOfLatestToast());
        session.command("click " + home.getString(R.string.sinaweibo));
        assertEquals(home.getString(R.string.share_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(ArticleDetailActivity.class, session.current().getClass());
    }

    /** Writing a comment needs a signed-in user: signed out, the comment button opens the sign-in screen. */
    @Test
    public void signedOutTheCommentButtonAsksToSignIn() {
        ArticleDetailActivity.start(home, "3001", 0L);
        session.settle();
        session.command("click article_detail_comment");
        assertEquals(SSOLoginActivity.class, session.current().getClass());
    }

    private String vote(JsBridgeHandler bridge, WebView page, int callbackId) throws Exception {
        Thread script = new Thread(() -> bridge.invoke("voteComment", "{\"id\":3001,\"position\":0}", callbackId));
        script.start();
        script.join();
        session.settle();
        return shadowOf(page).getLastEvaluatedJavascript();
    }
}
