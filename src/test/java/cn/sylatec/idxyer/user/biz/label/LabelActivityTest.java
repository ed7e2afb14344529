package cn.sylatec.idxyer.user.biz.label;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.sylatec.core.base.data.db.PreferencesHelper;
import cn.sylatec.idxyer.AppSession;
import cn.sylatec.idxyer.user.biz.person.ProfileActivity;
import server.StandInServer;

/**
 * A label opens from a feed row's label: the page shows the label and the posts that carry it,
 * from the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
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

    /** A row of a profile's posts shows the post's label, which opens the label's page with the posts that carry it. */
    @Test
    public void showsTheLabelWithItsPosts() {
        ProfileActivity.start(home, "dr_wang");
        session.settle();
        // the doctor's oldest post, under the newer post and reply
        ((RecyclerView) session.find("user_dynameic_list")).scrollToPosition(2);
        session.settle();
        session.command("click 高血压前沿");
        assertTrue(session.current() instanceof LabelActivity);
        String shown = session.shownText();
        assertTrue(shown, shown.contains("高血压诊治的新进展"));
        assertTrue(shown, shown.contains("难治性高血压的联合用药"));
        assertTrue(shown, shown.contains("心衰患者的利尿剂调整"));
        assertTrue(shown, !shown.contains("心电图读图练习"));
        // an official account's rows count the likes, 12 on the newest post
        assertEquals("12", ((TextView) ((ViewGroup) session.find("item_about_number_tv")).getChildAt(1)).getText().toString());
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
