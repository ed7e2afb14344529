package cn.sylatec.idxyer.post.biz.videodetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.jsbridge.JsBridgeHandler;
import cn.sylatec.core.base.data.db.PreferencesHelper;
import cn.sylatec.idxyer.AppSession;
import cn.sylatec.idxyer.R;
import router.Router;
import server.StandInServer;

/** The video post's page calls its bridge: "sharePage" opens the share panel; a call it does not know does nothing. */
@RunWith(RobolectricTestRunner.class)
public class VideoJsBridgeTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void thePagesShareCallOpensTheSharePanel() throws Exception {
        PreferencesHelper.getInstance().putBoolean("is_finish_v8_guide", true);
        AppSession session = new AppSession(System.out, new File("target/shots"));
        session.launch();
        Router.getInstance().build(session.current(), "app-scheme://nativejump/postVideo?id=5003").navigate();
        session.settle();
        FragmentActivity screen = (FragmentActivity) session.current();
        assertEquals(PostVideoActivity.class, screen.getClass());
        WebView page = screen.findViewById(R.id.wv_post_video_detail);
        JsBridgeHandler bridge = (JsBridgeHandler) shadowOf(page).getJavascriptInterface("Android_DXYJSBridge");

        call(session, bridge, "noSuchCall");
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("BbsPostDetailActivity"));
        call(session, bridge, "sharePage");
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag("BbsPostDetailActivity"));
    }

    private static void call(AppSession session, JsBridgeHandler bridge, String method) throws Exception {
        Thread script = new Thread(() -> bridge.invoke(method, "{}", 1));
        script.start();
        script.join();
        session.settle();
    }
}
