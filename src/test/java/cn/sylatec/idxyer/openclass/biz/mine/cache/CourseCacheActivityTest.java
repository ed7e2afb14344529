package cn.sylatec.idxyer.openclass.biz.mine.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import account.UserManager;
import app.factories.OpenClassDatabase;
import app.offline.OfflineStorage;
import app.util3.CryptoUtil;
import cn.sylatec.core.base.data.db.PreferencesHelper;
import cn.sylatec.idxyer.AppSession;
import cn.sylatec.idxyer.openclass.biz.mine.cache.play.LocalPlayActivity;
import cn.sylatec.idxyer.openclass.biz.video.detail.VideoDetailActivity;
import cn.sylatec.idxyer.openclass.data.model.VideoClassModel;
import cn.sylatec.idxyer.openclass.data.model.VideoCourseModel;
import cn.sylatec.sso.v2.model.SSOUserBean;
import res.R;
import server.Reply;
import server.StandInServer;
import sso.SSOAccountStore;

/**
 * The offline cache as the route nativejump/videoCache opens it: its first tab lists the user's downloaded courses
 * from the offline store (a course with no finished download is left out); in edit mode the checked ones are deleted
 * from it; a course's downloaded lesson plays through the local cache server (the head decrypted), and a lesson whose
 * file is gone is dropped. A lesson downloaded from the course detail is listed as downloading, then as downloaded,
 * and plays.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseCacheActivityTest {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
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
        signIn("doctor_li");
    }

    private static void signIn(String username) {
        SSOUserBean user = new SSOUserBean();
        user.username = username;
        user.token = "t-" + username;
        SSOAccountStore.getInstance(null).save(user);
    }

    private static CourseCacheActivity open() throws InterruptedException {
        // the play service the screen binds (as the app's start would run it)
        cn.sylatec.idxyer.openclass.biz.audio.AudioScreensTest.bindableService();
        CourseCacheActivity activity = Robolectric.buildActivity(CourseCacheActivity.class).setup().get();
        settle();
        open(activity.getWindow().getDecorView());
        return activity;
    }

    private static void open(View root) throws InterruptedException {
        // twice: the pager adds its pages on the first pass, their lists lay out their rows on the second
        for (int pass = 0; pass < 2; pass++) {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            settle();
        }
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

    /** a course that two accounts on the device downloaded stays for the one that did not delete it */
    @Test
    public void deletingACourseKeepsAnotherAccountsCopy() throws Exception {
        OpenClassDatabase database = new OpenClassDatabase();
        signIn("dr_zhao");
        database.saveCourse(course(203, "心电图入门", 1));
        database.saveClass(lesson(203, 2031, 2));
        signIn();
        database.saveCourse(course(203, "心电图入门", 1));
        CourseCacheActivity activity = open();
        shadowOf(activity).clickMenuItem(R.id.menu_cache_edit);
        activity.findViewById(R.id.video_cache_bottom_all).performClick();
        activity.findViewById(R.id.video_cache_bottom_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        try {
            assertEquals(1, database.getCourses("dr_zhao").size());
            assertEquals(1, database.getFinishedClasses("dr_zhao", 203).size());
        } finally {
            signIn("dr_zhao");
            database.deleteCourse(course(203, "心电图入门", 1)); // the offline store outlives the test
        }
    }

    /** taps the shown view with the id and text */
    private static void tap(View root, int id, String text) {
        View view = find(root, id, text);
        assertTrue(text, view != null);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View find(View view, int id, String text) {
        if (view.getId() == id && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), id, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aDownloadedLessonPlaysFromTheLocalCacheAndADeletedFileIsDropped() throws Exception {
        signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File dir = OfflineStorage.getInstance().getDownloadDirectories().get(0);
        dir.mkdirs();
        File video = new File(dir, "2021.mp4");
        byte[] plain = "stand-in video of the first lesson, 48 bytes ...".getBytes(StandardCharsets.UTF_8);
        Files.write(video.toPath(), plain);
        CryptoUtil.encryptFile("2021", video); // as a finished download leaves the file
        OpenClassDatabase database = new OpenClassDatabase();
        database.saveCourse(course(202, "睡前医学小故事", 2));
        for (int id : new int[] {2021, 2022}) {
            VideoClassModel lesson = lesson(202, id, 2);
            lesson.type = 1;
            lesson.videoName = id == 2021 ? "开营导学" : "鉴别诊断";
            lesson.downloadPath = new File(dir, id + ".mp4").getPath(); // 2022's file was deleted
            database.saveClass(lesson);
        }
        CourseCacheActivity activity = open();
        View root = activity.getWindow().getDecorView();
        tap(root, R.id.video_cache_title_tv, "睡前医学小故事");
        open(root);

        tap(root, R.id.video_cache_class_title_tv, "鉴别诊断");
        open(root);
        assertEquals(1, database.getFinishedClasses(UserManager.getInstance().getDxyUserName(), 202).size());

        tap(root, R.id.video_cache_class_title_tv, "开营导学");
        settle();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(LocalPlayActivity.class.getName(), play.getComponent().getClassName());
        Robolectric.buildActivity(LocalPlayActivity.class, play).setup();
        HttpURLConnection connection = (HttpURLConnection) new URL(play.getStringExtra("url")).openConnection();
        try (InputStream in = connection.getInputStream()) {
            assertEquals(new String(plain, StandardCharsets.UTF_8),
                    new String(in.readNBytes(plain.length), StandardCharsets.UTF_8));
        } finally {
            database.deleteCourse(course(202, "睡前医学小故事", 2)); // the offline store outlives the test
        }
    }

    /** lays the screen out and runs the main looper */
    private static void look(View root) throws InterruptedException {
        for (int pass = 0; pass < 3; pass++) {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(200);
        }
    }

    @Test
    public void aLessonDownloadedFromTheCourseScreenIsListedWhileDownloadingThenPlaysFromTheCache() throws Exception {
        signIn("dr_wang"); // who bought the course before (the seed's paid order)
        PreferencesHelper.getInstance().putBoolean("mobileNetDownloadSetting", true); // the setting "download on mobile data"
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppSession.downloadService();
        byte[] video = new byte[100_000]; // longer than the encrypted head
        for (int i = 0; i < video.length; i++) {
            video[i] = (byte) i;
        }
        CountDownLatch network = new CountDownLatch(1); // the video arrives once the test lets it
        server.route("class.medsite.cn.example", "GET", "/media/10311.mp4", r -> {
            network.await();
            return new Reply(200, "video/mp4", video);
        });
        cn.sylatec.idxyer.openclass.biz.audio.AudioScreensTest.bindableService();
        VideoDetailActivity detail = Robolectric.buildActivity(VideoDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class).putExtra("id", 103).putExtra("type", 2))
                .setup().get();
        settle();
        detail.findViewById(R.id.tv_bottom_download).performClick();
        settle();
        View dialog = ((DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("download")).getDialog()
                .getWindow().getDecorView();
        look(dialog);
        assertTrue(find(dialog, R.id.tv_video_name, "肝脏扫查手法   15分钟0秒   ") != null);
        tap(dialog, R.id.cb_video_item, ""); // the first lesson's check box, as a user ticks it
        dialog.findViewById(R.id.btn_start_download).performClick();

        CourseCacheActivity cache = Robolectric.buildActivity(CourseCacheActivity.class).setup().get();
        View root = cache.getWindow().getDecorView();
        look(root);
        tap(root, R.id.video_cache_size_tv, "1 节课程正在下载");
        look(root);
        assertTrue(find(root, R.id.video_cache_class_title_tv, "肝脏扫查手法") != null);
        network.countDown();
        settle();
        assertEquals("没有下载中的课时", ((TextView) root.findViewById(R.id.video_cache_downloadinglist_empty_tv)).getText().toString());

        cache.onBackPressed(); // to the tabs: the course is now a downloaded one
        open(root);
        tap(root, R.id.video_cache_title_tv, "超声诊断精讲");
        open(root);
        tap(root, R.id.video_cache_class_title_tv, "肝脏扫查手法");
        settle();
        Intent play = shadowOf(cache).getNextStartedActivity();
        ActivityController<LocalPlayActivity> player = Robolectric.buildActivity(LocalPlayActivity.class, play).setup();
        try (InputStream in = new URL(play.getStringExtra("url")).openConnection().getInputStream()) {
            assertArrayEquals(video, in.readAllBytes()); // decrypted
        } finally {
            player.pause().stop().destroy(); // its local cache server stops with it
            new OpenClassDatabase().deleteCourse(course(103, "超声诊断精讲", 0)); // the offline store outlives the test
        }
    }
}
