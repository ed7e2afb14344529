package cn.sylatec.idxyer.post.biz.videodetail;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import java.io.File;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.sylatec.core.base.data.db.PreferencesHelper;
import cn.sylatec.idxyer.AppSession;
import server.StandInServer;

/**
 * A video post opens the way the video lists open it (PostVideoActivity.start); the screen holds
 * the post and its author from the stand-in server.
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

    @Test
    public void opensTheVideoPost() {
        PostVideoActivity.Companion.start(home, 5003L, false);
        session.settle();
        PostVideoActivity screen = (PostVideoActivity) session.current();
        assertEquals("卒中后康复视频", screen.presenter.getPostInfo().getPost().getSubject());
        assertEquals("赵医生", screen.presenter.getPostInfo().getUser().getNickname());
    }
}
