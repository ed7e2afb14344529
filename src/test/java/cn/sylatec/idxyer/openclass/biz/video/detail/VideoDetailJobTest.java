package cn.sylatec.idxyer.openclass.biz.video.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.sylatec.core.base.data.db.PreferencesHelper;
import cn.sylatec.idxyer.AppSession;
import cn.sylatec.idxyer.openclass.biz.audio.AudioScreensTest;
import server.StandInServer;

/**
 * The video course detail as a user reaches it: the class tab, a course of its floors, then the detail screen
 * with the course's title and its catalogue (chapters and lessons) from the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp-xhdpi") // room for the floors and the whole catalogue
public class VideoDetailJobTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    /** the class tab, then the course 超声诊断精讲 of its floor */
    private static AppSession openTheCourse() {
        PreferencesHelper.getInstance().putBoolean("is_finish_v8_guide", true);
        // the audio service the detail screen binds, as the system hands it
        AudioScreensTest.bindableService();
        AppSession session = new AppSession(System.out, new File("target/shots"));
        session.launch();
        session.settle();
        // the activity advert the home screen shows at start
        session.command("click iv_close");
        session.command("click main_tab_class");
        session.command("click 超声诊断精讲");
        return session;
    }

    private static int count(String shown, String text) {
        return shown.split(text, -1).length - 1;
    }

    @Test
    public void aCourseOfTheClassTabOpensItsDetailAndCatalogue() {
        AppSession session = openTheCourse();

        assertEquals(VideoDetailActivity.class, session.current().getClass());
        String shown = session.shownText();
        assertTrue(shown, shown.contains("超声诊断精讲"));
        assertTrue(shown, shown.contains("肝胆超声"));
        assertTrue(shown, shown.contains("肝脏扫查手法"));
    }

    /**
     * The catalogue's rows of a paid course not bought: only the trial lesson is marked for trial. A tap on a
     * chapter folds its lessons away.
     */
    @Test
    public void catalogueMarksTheTrialLessonAndFoldsChapters() {
        AppSession session = openTheCourse();
        String shown = session.shownText();
        assertTrue(shown, shown.contains("胆囊结石声像"));
        assertEquals(shown, 1, count(shown, "试看"));

        session.command("click 肝胆超声");
        shown = session.shownText();
        assertTrue(shown, shown.contains("肝胆超声"));
        assertFalse(shown, shown.contains("胆囊结石声像"));
    }
}
