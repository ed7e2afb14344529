package cn.sylatec.idxyer.openclass.biz.mine.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import account.UserManager;
import app.factories.OpenClassDatabase;
import cn.sylatec.idxyer.openclass.data.model.VideoClassModel;
import cn.sylatec.idxyer.openclass.data.model.VideoCourseModel;
import cn.sylatec.sso.v2.model.SSOUserBean;
import res.R;
import server.StandInServer;
import sso.SSOAccountStore;

/**
 * The offline cache as the route nativejump/videoCache opens it: its first tab lists the user's downloaded courses
 * from the offline store (a course with no finished download is left out); in edit mode the checked ones are deleted
 * from it.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseCacheActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    private static void collect(View view, List<String> out) {
        if (view.getId() == R.id.video_cache_title_tv && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static VideoCourseModel course(int id, String title, int size) {
        VideoCourseModel course = new VideoCourseModel();
        course.id = id;
        course.title = title;
        course.type = 2;
        course.size = size;
        course.owner = UserManager.getInstance().getDxyUserName();
        return course;
    }

    private static VideoClassModel lesson(int courseId, int videoId, int status) {
        VideoClassModel lesson = new VideoClassModel();
        lesson.courseId = courseId;
        lesson.videoId = videoId;
        lesson.downloadId = videoId;
        lesson.setStatus(status);
        lesson.owner = UserManager.getInstance().getDxyUserName();
        return lesson;
    }

    private static void signIn() {
        SSOUserBean user = new SSOUserBean();
        user.username = "doctor_li";
        user.token = "t-doctor_li";
        SSOAccountStore.getInstance(null).save(user);
    }

    private static CourseCacheActivity open() throws InterruptedException {
        // the play service the screen binds (as the app's start would run it)
        cn.sylatec.idxyer.openclass.biz.audio.AudioScreensTest.bindableService();
        CourseCacheActivity activity = Robolectric.buildActivity(CourseCacheActivity.class).setup().get();
        settle();
        View root = activity.getWindow().getDecorView();
        // twice: the pager adds its pages on the first pass, their lists lay out their rows on the second
        for (int pass = 0; pass < 2; pass++) {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            settle();
        }
        return activity;
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    @Test
    public void listsTheDownloadedCourses() throws Exception {
        signIn();
        OpenClassDatabase database = new OpenClassDatabase();
        database.saveCourse(course(102, "临床思维训练营", 0));
        database.saveCourse(course(103, "超声诊断精讲", 0));
        // course 102 has a finished download (status 2), 103 none
        database.saveClass(lesson(102, 1021, 2));

        CourseCacheActivity activity = open();
        List<String> titles = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), titles);
        assertEquals(List.of("临床思维训练营"), titles);
    }

    @Test
    public void deletesTheCheckedCoursesOnceConfirmed() throws Exception {
        signIn();
        OpenClassDatabase database = new OpenClassDatabase();
        database.saveCourse(course(201, "医学人文十讲", 1));
        CourseCacheActivity activity = open();

        shadowOf(activity).clickMenuItem(R.id.menu_cache_edit);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.video_cache_bottom_fl).getVisibility());
        activity.findViewById(R.id.video_cache_bottom_delete).performClick();
        assertEquals("请选择需要删除的课程!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, database.getCourses(UserManager.getInstance().getDxyUserName()).size());

        activity.findViewById(R.id.video_cache_bottom_all).performClick();
        activity.findViewById(R.id.video_cache_bottom_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(database.getCourses(UserManager.getInstance().getDxyUserName()).isEmpty());
        assertEquals("没有已下载的课程", ((TextView) activity.findViewById(R.id.video_cache_no_courses_tv)).getText().toString());
    }
}
