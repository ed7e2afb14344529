package cn.sylatec.idxyer.post.biz.videodetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import java.io.File;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.jsbridge.JsBridgeHandler;
import cn.sylatec.core.base.data.db.PreferencesHelper;
import cn.sylatec.idxyer.AppSession;
import cn.sylatec.idxyer.R;
import server.StandInServer;

/**
 * A video post opens the way the video lists open it (PostVideoActivity.start); its page asks the
 * screen for the post and for the related videos, as the page's script does, and gets them from the
 * stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class PostVideoActivityTest {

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

    /** the page's call, made off the main thread as the WebView's script thread makes it */
    private void pageCalls(WebView page, String method) throws InterruptedException {
        JsBridgeHandler bridge = (JsBridgeHandler) shadowOf(page).getJavascriptInterface("Android_DXYJSBridge");
        Thread script = new Thread(() -> bridge.invoke(method, "{}", 1));
        script.start();
        script.join();
        session.settle();
    }

    @Test
    public void showsTheVideoPostAndItsRelatedVideos() throws Exception {
        PostVideoActivity.Companion.start(home, 5003L, false);
        session.settle();
        PostVideoActivity screen = (PostVideoActivity) session.current();
        assertEquals("https://video.medsite.example/7001.mp4", screen.presenter.getVideoInfo().getVideoUrl());

        WebView page = screen.findViewById(R.id.wv_post_video_detail);
        pageCalls(page, "pageInit");
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains("卒中后康复视频"));

        pageCalls(page, "getRecommendVideo");
        String related = shadowOf(page).getLastEvaluatedJavascript();
        assertTrue(related.contains("updateRecommendVideos") && related.contains("\"postId\":5005"));
        assertTrue(!related.contains("\"postId\":5003"));
    }
}
