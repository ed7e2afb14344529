package cn.sylatec.idxyer.startup.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.sylatec.core.base.data.db.PreferencesHelper;
import cn.sylatec.idxyer.AppSession;
import cn.sylatec.idxyer.main.MainActivity;
import cn.sylatec.idxyer.startup.biz.guide.GuideActivity;
import server.StandInServer;

/**
 * The start as a new user meets it: the launcher through the Application, the splash, the guide on the
 * first start (its boards from the stand-in server; the picked board is followed there), the home
 * screen and its four tabs; a later start goes
 * from the splash straight to the home screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartJobTest {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void firstStartGoesThroughTheGuideToTheHomeTabs() {
        AppSession session = new AppSession(System.out, new File("target/shots"));
        // the splash (the launcher) hands on to the guide on a first start
        assertEquals(GuideActivity.class, session.launch().getClass());
        // the privacy notice over the guide on a first start
        session.command("click android:id/button2");
        assertTrue(session.shownText().contains("临床"));

        session.command("click 心血管");
        session.command("click tv_start_user");

        assertEquals(MainActivity.class, session.current().getClass());
        assertTrue(server.store().find("boards", "id", 101L).get("followStatus").getAsBoolean());
        for (String tab : new String[]{"main_tab_class", "main_tab_explore", "main_tab_mine", "main_tab_home"}) {
            session.command("click " + tab);
        }
        FragmentActivity main = (FragmentActivity) session.current();
        for (int index = 0; index < 4; index++) {
            Fragment fragment = main.getSupportFragmentManager().findFragmentByTag("main_tab_" + index);
            assertTrue("tab " + index, fragment != null && fragment.isAdded() && fragment.isHidden() == (index != 0));
        }
    }

    @Test
    public void laterStartSkipsTheGuide() {
        PreferencesHelper.getInstance().putBoolean("is_finish_v8_guide", true);
        AppSession session = new AppSession(System.out, new File("target/shots"));
        session.launch();
        session.settle();

        assertEquals(MainActivity.class, session.current().getClass());
    }
}
