package cn.sylatec.idxyer.openclass.main;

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

import cn.sylatec.idxyer.AppSession;
import cn.sylatec.idxyer.main.MainActivity;
import server.StandInServer;

/**
 * The home screen's "class" tab as a new user reaches it (the start, the guide, MainActivity, a click on the
 * tab): OCMainFragment shows the home floors and their courses from the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OCMainFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void showsTheServersCourseFloors() throws Exception {
        // as a new user: through the guide to the home screen, then the class tab
        AppSession session = new AppSession(System.out, new File("target/shots"));
        session.launch();
        session.command("click android:id/button2");
        session.command("click 心血管");
        session.command("click tv_start_user");
        assertEquals(MainActivity.class, session.current().getClass());
        session.command("click main_tab_class");
        for (int i = 0; i < 20; i++) {
            session.settle();
            Thread.sleep(20);
        }
        Fragment tab = ((FragmentActivity) session.current()).getSupportFragmentManager().findFragmentByTag("main_tab_1");
        assertTrue(String.valueOf(tab), tab instanceof OCMainFragment);
        String shown = session.shownText();
        assertTrue(shown, shown.contains("精品视频课"));
        assertTrue(shown, shown.contains("心电图快速入门"));
        assertTrue(shown, shown.contains("超声诊断精讲"));
    }
}
