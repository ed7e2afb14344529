package cn.sylatec.idxyer.user.biz.label;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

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
 * A label opens the way a feed row's label opens it (LabelActivity.start): the page shows the
 * label and the posts that carry it, from the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class LabelActivityTest {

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
    public void showsTheLabelWithItsPosts() {
        LabelActivity.Companion.start(home, 301);
        session.settle();
        assertTrue(session.current() instanceof LabelActivity);
        String shown = session.shownText();
        assertTrue(shown, shown.contains("高血压"));
        assertTrue(shown, shown.contains("难治性高血压的联合用药"));
        assertTrue(shown, shown.contains("心电图读图练习"));
        assertTrue(shown, !shown.contains("卒中后康复视频"));
    }

    /** The follow button follows the label on the server, and a second tap unfollows it. */
    @Test
    public void theFollowButtonTogglesTheFollow() throws Exception {
        LabelActivity.Companion.start(home, 301);
        session.settle();
        session.command("click item_label_follow_tv");
        session.settle();
        assertEquals("已关注", ((TextView) session.find("item_label_follow_tv")).getText().toString());
        assertTrue(StandInServer.start().store().find("labels", "id", 301).get("followed").getAsBoolean());

        session.command("click item_label_follow_tv");
        session.settle();
        assertEquals("关注", ((TextView) session.find("item_label_follow_tv")).getText().toString());
        assertTrue(!StandInServer.start().store().find("labels", "id", 301).get("followed").getAsBoolean());
    }
}
