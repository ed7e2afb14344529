package cn.sylatec.idxyer.openclass.biz.video.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.gson.JsonObject;

import java.io.File;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import cn.sylatec.core.base.data.db.PreferencesHelper;
import cn.sylatec.idxyer.AppSession;
import cn.sylatec.idxyer.openclass.biz.audio.AudioScreensTest;
import cn.sylatec.idxyer.openclass.biz.mine.history.HistoryStudyRecordActivity;
import cn.sylatec.library.dxycore.alipay.OCOrderConfirmActivity;
import cn.sylatec.sso.v2.model.SSOUserBean;
import res.R;
import server.StandInServer;
import sso.SSOAccountStore;

/**
 * The video course detail as a user reaches it: the class tab, a course of its floors, then the detail screen
 * with the course's title and its catalogue (chapters and lessons) from the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp-xhdpi") // room for the floors and the whole catalogue
public class VideoDetailJobTest {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    @After
    public void signOut() {
        SSOAccountStore.getInstance(null).reset();
    }

    /** the class tab */
    private static AppSession openTheClassTab() {
        PreferencesHelper.getInstance().putBoolean("is_finish_v8_guide", true);
        // the audio service the detail screen binds, as the system hands it
        AudioScreensTest.bindableService();
        AppSession session = new AppSession(System.out, new File("target/shots"));
        session.launch();
        session.settle();
        // the activity advert the home screen shows at start
        session.command("click iv_close");
        session.command("click main_tab_class");
        return session;
    }

    /** the class tab, then the course 超声诊断精讲 of its exam college */
    private static AppSession openTheCourse() {
        AppSession session = openTheClassTab();
        session.command("click 超声诊断精讲");
        return session;
    }

    private static void signIn(String username) {
        SSOUserBean user = new SSOUserBean();
        user.username = username;
        user.token = "t-" + username;
        SSOAccountStore.getInstance(null).save(user);
    }

    private static int top(AppSession session, int id) {
        int[] at = new int[2];
        session.current().findViewById(id).getLocationOnScreen(at);
        return at[1];
    }

    private static int count(String shown, String text) {
        return shown.split(text, -1).length - 1;
    }

    /**
     * The class tab's colleges (menu and tabs) list the paid courses with their prices; a course opens its detail,
     * laid out from top to bottom: the cover, the title, the tabs, the catalogue, the bottom bar.
     */
    @Test
    public void aCourseOfTheClassTabOpensItsDetailAndCatalogue() {
        AppSession session = openTheClassTab();
        String floors = session.shownText();
        assertTrue(floors, floors.contains("医考学院") && floors.contains("临床学院") && floors.contains("科研学院"));
        assertTrue(floors, floors.contains("超声诊断精讲\n99\n"));
        session.command("click 超声诊断精讲");

        assertEquals(VideoDetailActivity.class, session.current().getClass());
        String shown = session.shownText();
        assertTrue(shown, shown.contains("超声诊断精讲"));
        assertTrue(shown, shown.contains("肝胆超声"));
        assertTrue(shown, shown.contains("肝脏扫查手法"));
        int cover = top(session, R.id.thumb_layout);
        int title = top(session, R.id.tv_detail_course_name);
        int tabs = top(session, R.id.tab_detail);
        int catalogue = top(session, R.id.rv_course_info);
        int bottomBar = top(session, R.id.include_video_bottom_menu);
        assertTrue(cover + " " + title + " " + tabs + " " + catalogue + " " + bottomBar,
                cover < title && title < tabs && tabs < catalogue && catalogue < bottomBar);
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
        // nothing studied yet
        assertFalse(shown, shown.contains("已学完") || shown.contains("上次学到"));

        session.command("click 肝胆超声");
        shown = session.shownText();
        assertTrue(shown, shown.contains("肝胆超声"));
        assertFalse(shown, shown.contains("胆囊结石声像"));
    }

    /**
     * lessons played, then paused as the user leaves, are the study history's lessons of the day: one of a free
     * course in the detail's player, one of a bought course on its study screen, whose catalogue then marks it
     */
    @Test
    public void aLessonPlayedIsInTheStudyHistory() {
        signIn("dr_wang");
        AppSession.registerMedia(source -> new ShadowMediaPlayer.MediaInfo(600_000, 0));
        AppSession session = openTheClassTab();
        session.command("click 心电图快速入门");
        session.command("click btn_single_video");
        session.command("back"); // leaves the course while it plays
        session.command("click 超声诊断精讲");
        session.command("click 15分钟0秒"); // its first lesson, on the study screen
        session.command("click 继续播放"); // on mobile data
        assertEquals(View.GONE, session.current().findViewById(R.id.pb_loading).getVisibility()); // playing, its picture shows
        session.command("back");
        session.command("back");

        session.command("click iv_mine_open_class");
        session.command("click 学习记录");
        assertEquals(HistoryStudyRecordActivity.class, session.current().getClass());
        String shown = session.shownText();
        assertTrue(shown, shown.contains("P波与QRS波") && shown.contains("肝脏扫查手法"));

        session.command("click 肝脏扫查手法"); // the bought course's study screen, its catalogue marking the lesson
        shown = session.shownText();
        int row = shown.indexOf("肝脏扫查手法  \n");
        assertTrue(shown, row >= 0 && shown.indexOf("上次学到", row) > row
                && shown.indexOf("上次学到", row) < shown.indexOf("胆囊结石声像"));
        assertEquals(shown, 1, count(shown, "上次学到"));
    }

    /**
     * A group course offers its group; its comments show their dates, and a new comment is signed with the user's
     * name.
     */
    @Test
    public void aGroupCourseOffersItsGroupAndItsCommentsShowDateAndAuthor() {
        signIn("dr_wang");
        AppSession session = openTheClassTab();
        session.command("click 临床学院");
        session.command("click 临床思维训练营");
        String shown = session.shownText();
        assertTrue(shown, shown.contains("1 人正在拼团，可直接加入"));
        assertEquals(View.VISIBLE, session.current().findViewById(R.id.btn_spell_group_purchase).getVisibility());
        assertTrue(shown, shown.contains("2023-11-21\n0\n吴医生"));
        assertFalse(shown, shown.contains("未知"));

        session.command("click tv_bottom_commit");
        session.command("type article_detail_edit_comment_ev 病例讨论很有启发");
        session.command("click article_detail_release_tv");
        shown = session.shownText();
        assertTrue(shown, shown.contains("王医生"));
        assertTrue(shown, shown.contains("病例讨论很有启发"));
    }

    /** with more than two groups, the whole group list (查看全部) lets a signed-in user join one: its order opens */
    @Test
    public void aSignedInUserJoinsAGroupFromTheWholeGroupList() {
        signIn("dr_wang");
        for (int id : new int[] {901, 902}) {
            JsonObject group = new JsonObject();
            group.addProperty("id", id);
            group.addProperty("courseId", 102);
            group.addProperty("courseType", 2);
            group.addProperty("username", "doctor_zhao");
            group.addProperty("avatar", "");
            group.addProperty("groupPrice", 14900);
            group.addProperty("remainingPerson", 1);
            group.addProperty("remainingSeconds", 86400);
            server.store().insert("ocGroups", group);
        }
        try {
            AppSession session = openTheClassTab();
            session.command("click 临床学院");
            session.command("click 临床思维训练营");
            session.command("click 查看全部");
            session.command("click tv_join_group");
            assertEquals(OCOrderConfirmActivity.class, session.current().getClass());
        } finally {
            server.store().remove("ocGroups", "id", 901);
            server.store().remove("ocGroups", "id", 902);
        }
    }
}
