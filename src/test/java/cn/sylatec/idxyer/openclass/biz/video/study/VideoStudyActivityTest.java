package cn.sylatec.idxyer.openclass.biz.video.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.factories.OpenClassDatabase;
import cn.sylatec.core.base.data.db.PreferencesHelper;
import cn.sylatec.idxyer.openclass.biz.mine.MineOpenClassActivity;
import cn.sylatec.idxyer.openclass.data.model.VideoClassModel;
import cn.sylatec.idxyer.openclass.data.model.VideoCourseModel;
import cn.sylatec.sso.v2.model.SSOUserBean;
import config.AppIconConfig;
import res.R;
import server.StandInServer;
import sso.SSOAccountStore;

/**
 * The video course study screen as "my courses" opens it: the course header, its chapters and their published
 * hours from the stand-in server; an hour plays once the server gives its address, which it gives for a locked
 * hour only to a learner who bought the course.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VideoStudyActivityTest {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    private static void signIn(String name, boolean bought) {
        SSOUserBean user = new SSOUserBean();
        user.username = name;
        user.token = "t-" + name;
        SSOAccountStore.getInstance(null).save(user);
        if (bought) {
            JsonObject purchase = new JsonObject();
            purchase.addProperty("username", name);
            purchase.addProperty("courseId", 102);
            purchase.addProperty("courseType", 2);
            purchase.addProperty("expireTime", 0);
            server.store().insert("ocPurchases", purchase);
        }
    }

    /** runs the main looper, frames and timers included, until the condition holds (at most 5 s) */
    private static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private static String shown(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view instanceof TextView && view.isShown()) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static VideoStudyActivity open(Intent intent) throws InterruptedException {
        VideoStudyActivity study = Robolectric.buildActivity(VideoStudyActivity.class, intent).setup().get();
        View root = study.getWindow().getDecorView();
        until(() -> shown(root).contains("发热待查的鉴别"));
        return study;
    }

    /** the row of the list whose text holds the name */
    private static View row(VideoStudyActivity study, String name) {
        RecyclerView list = study.findViewById(R.id.rv_study_hours);
        shown(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shown(list.getChildAt(i)).contains(name)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(name + " not in " + shown(list));
    }

    @Test
    public void myCourseOpensItsStudyScreenWithTheChaptersAndPublishedHours() throws Exception {
        signIn("vs-learner", true);
        JsonObject record = new JsonObject();
        record.addProperty("username", "vs-learner");
        record.addProperty("courseId", 102);
        record.addProperty("courseType", 2);
        record.addProperty("courseHourId", 10212);
        record.addProperty("playSeconds", 120);
        record.addProperty("time", System.currentTimeMillis());
        server.store().insert("ocProgress", record);
        MineOpenClassActivity mine = Robolectric.buildActivity(MineOpenClassActivity.class).setup().get();
        RecyclerView courses = mine.findViewById(R.id.rv_mine_course);
        until(() -> courses.getAdapter() != null && courses.getAdapter().getItemCount() > 0);
        shown(mine.getWindow().getDecorView());
        courses.getChildAt(0).performClick();
        Intent started = shadowOf(mine).getNextStartedActivity();
        assertEquals(VideoStudyActivity.class.getName(), started.getComponent().getClassName());

        VideoStudyActivity study = open(started);
        String text = shown(study.findViewById(R.id.rv_study_hours));
        assertTrue(text, text.contains("临床思维训练营|"));
        assertTrue(text, text.contains("共 2 章 4 节") && text.contains("永久有效") && text.contains("已完结 (共4节)"));
        assertTrue(text, text.indexOf("第一周 病史采集") < text.indexOf("开营导学")
                && text.indexOf("开营导学") < text.indexOf("病史采集的五个问题")
                && text.indexOf("病史采集的五个问题") < text.indexOf("第二周 鉴别诊断")
                && text.indexOf("第二周 鉴别诊断") < text.indexOf("发热待查的鉴别"));
        assertFalse(text, text.contains("胸痛的鉴别"));
        // opened to go on studying: the hour studied last is marked and plays
        assertTrue(shown(row(study, "病史采集的五个问题")).contains("上次学到"));
        assertFalse(shown(row(study, "开营导学")).contains("上次学到"));
        until(() -> "病史采集的五个问题".contentEquals(((TextView) study.findViewById(R.id.tv_study_playing)).getText()));
        assertEquals("病史采集的五个问题", ((TextView) study.findViewById(R.id.tv_study_playing)).getText().toString());
    }

    @Test
    public void aTappedHourAsksOnMobileDataFoldsWithItsChapterAndPlaysOnlyWhenBoughtOrATrial() throws Exception {
        signIn("vs-visitor", false);
        AppIconConfig.getInstance().setAllowMobilePlay(true);
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), VideoStudyActivity.class)
                .putExtra("courseId", 102).putExtra("sourcePage", "detail").putExtra("autoPlay", false);
        VideoStudyActivity study = open(intent);
        TextView playing = study.findViewById(R.id.tv_study_playing);

        // on mobile data the first tap asks; going on plays the trial hour
        row(study, "开营导学").performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> "开营导学".contentEquals(playing.getText()));
        assertEquals("开营导学", playing.getText().toString());

        // a locked hour of a course not bought: the server refuses and the trial hour stays on
        row(study, "病史采集的五个问题").performClick();
        until(() -> "购买课程后才能学习".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("购买课程后才能学习", ShadowToast.getTextOfLatestToast());
        assertEquals("开营导学", playing.getText().toString());

        // the course allows downloads: the download menu offers its published hours; a picked one goes to the cache
        study.findViewById(R.id.tv_study_download).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment menu = (DialogFragment) study.getSupportFragmentManager().findFragmentByTag("videoStudyDownload");
        View sheet = menu.getDialog().getWindow().getDecorView();
        shown(sheet);
        RecyclerView hours = sheet.findViewById(R.id.rv_arrow_download_video_list);
        for (int i = 0; i < hours.getChildCount(); i++) {
            if (shown(hours.getChildAt(i)).contains("开营导学")) {
                hours.getChildAt(i).performClick();
            }
        }
        PreferencesHelper.getInstance().putBoolean("mobileNetDownloadSetting", true);
        sheet.findViewById(R.id.btn_start_download).performClick();
        VideoClassModel picked = new OpenClassDatabase().getClasses("vs-visitor").get(0);
        assertEquals("开营导学", picked.videoName);
        VideoCourseModel course = new VideoCourseModel();
        course.id = 102;
        course.type = 2;
        new OpenClassDatabase().deleteCourse(course); // the offline store outlives the test
        menu.dismiss();

        // a chapter folds its hours away
        row(study, "第一周 病史采集").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String text = shown(study.findViewById(R.id.rv_study_hours));
        assertFalse(text, text.contains("病史采集的五个问题"));
        assertTrue(text, text.contains("发热待查的鉴别"));
    }

    @Test
    public void hoursTickedOneByOneStayTickedWhenSelectAllIsTicked() throws Exception {
        signIn("vs-all", false);
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), VideoStudyActivity.class)
                .putExtra("courseId", 102).putExtra("sourcePage", "detail").putExtra("autoPlay", false);
        VideoStudyActivity study = open(intent);
        study.findViewById(R.id.tv_study_download).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment menu = (DialogFragment) study.getSupportFragmentManager().findFragmentByTag("videoStudyDownload");
        View sheet = menu.getDialog().getWindow().getDecorView();
        shown(sheet);
        RecyclerView hours = sheet.findViewById(R.id.rv_arrow_download_video_list);
        for (int i = 0; i < hours.getChildCount(); i++) {
            if (hours.getChildAt(i).findViewById(R.id.cb_video_item) != null) {
                hours.getChildAt(i).performClick();
            }
        }
        assertTrue(study.presenter.getPublishedCount() > 1);
        assertEquals(study.presenter.getPublishedCount(), study.presenter.getCheckedHours().size());
        sheet.findViewById(R.id.video_cache_bottom_all).performClick();
        assertEquals(study.presenter.getPublishedCount(), study.presenter.getCheckedHours().size());
        menu.dismiss();
    }

    @Test
    public void aSignedInLearnerAsksForTheCourseServiceAndIsShownItsAddress() throws Exception {
        signIn("vs-service", false);
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), VideoStudyActivity.class)
                .putExtra("courseId", 102).putExtra("sourcePage", "detail").putExtra("autoPlay", false);
        VideoStudyActivity study = open(intent);
        study.findViewById(R.id.tv_study_service).performClick();
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog tip = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) tip.findViewById(android.R.id.message)).getText().toString().endsWith("/clazz/service?courseId=102"));
    }
}
