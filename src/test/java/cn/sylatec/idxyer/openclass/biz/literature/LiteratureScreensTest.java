package cn.sylatec.idxyer.openclass.biz.literature;

import static cn.sylatec.idxyer.openclass.biz.audio.AudioScreensTest.bindableService;
import static cn.sylatec.idxyer.openclass.biz.audio.AudioScreensTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import java.time.Duration;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.jsbridge.JsBridgeHandler;
import cn.sylatec.idxyer.openclass.biz.literature.clazz.LiteratureClassActivity;
import cn.sylatec.idxyer.openclass.biz.literature.clazz.LiteratureClockInActivity;
import cn.sylatec.idxyer.openclass.biz.literature.clazz.LiteratureClockInResultActivity;
import cn.sylatec.idxyer.openclass.biz.literature.course.LiteratureCourseActivity;
import cn.sylatec.idxyer.openclass.biz.literature.free.FreeLiteratureActivity;
import cn.sylatec.idxyer.openclass.biz.literature.list.LiteratureListActivity;
import cn.sylatec.idxyer.openclass.biz.literature.share.LiteratureClockInShareActivity;
import cn.sylatec.sso.v2.model.SSOUserBean;
import res.R;
import server.StandInServer;
import sso.SSOAccountStore;

/**
 * The literature course screens as the app opens them, reading what they show from the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LiteratureScreensTest {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    @Test
    public void catalogueListsTheCampsLessons() throws Exception {
        bindableService();
        LiteratureListActivity activity = Robolectric.buildActivity(LiteratureListActivity.class,
                intent(LiteratureListActivity.class).putExtra("courseId", 301)).setup().get();
        settle();
        View root = activity.getWindow().getDecorView();
        assertEquals(List.of("共 2 课时"), texts(root, R.id.literature_total_course_tv));
        assertEquals("Day1 心衰新药试验", texts(root, R.id.audio_list_sub_content_tv).get(0));
    }

    @Test
    public void lessonLoadsItsHourAndOffersTheClockIn() throws Exception {
        bindableService();
        LiteratureClassActivity activity = Robolectric.buildActivity(LiteratureClassActivity.class,
                intent(LiteratureClassActivity.class).putExtra("classId", 30111).putExtra("courseId", 301)).setup().get();
        settle();
        assertEquals("Day1 心衰新药试验", activity.presenter.getHourDetail().getName());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_clock_in).getVisibility());
    }

    /** The course screen's 免费试听 opens the trial list, whose lesson opens the lesson screen. */
    @Test
    public void courseLeadsThroughTheTrialListToALesson() throws Exception {
        bindableService();
        LiteratureCourseActivity course = Robolectric.buildActivity(LiteratureCourseActivity.class,
                intent(LiteratureCourseActivity.class).putExtra("courseId", 301)).setup().get();
        settle();
        course.findViewById(R.id.tv_literature_course_free).performClick();
        FreeLiteratureActivity activity = Robolectric.buildActivity(FreeLiteratureActivity.class,
                shadowOf(course).getNextStartedActivity()).setup().get();
        settle();
        List<String> shown = texts(activity.getWindow().getDecorView(), R.id.tv_course_class_name);
        assertEquals(List.of("Day1 心衰新药试验"), shown);
        ((RecyclerView) activity.findViewById(R.id.rv_free_literature)).getChildAt(0).performClick();
        Intent lesson = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiteratureClassActivity.class.getName(), lesson.getComponent().getClassName());
        assertEquals(30111, lesson.getIntExtra("classId", 0));
        assertEquals(301, lesson.getIntExtra("courseId", 0));
    }

    @Test
    public void shareCardShowsTheDaysClockedIn() throws Exception {
        LiteratureClockInShareActivity activity = Robolectric.buildActivity(LiteratureClockInShareActivity.class,
                intent(LiteratureClockInShareActivity.class).putExtra("couseId", 301).putExtra("classId", 30111))
                .setup().get();
        settle();
        List<String> shown = texts(activity.getWindow().getDecorView(), R.id.literature_share_join_days_tv);
        assertEquals(1, shown.size());
        assertTrue(shown.get(0), shown.get(0).contains("0"));
    }

    /** The lesson page's "answer" opens the answer page; its page asks for the question and sends the answer. */
    @Test
    public void answerPageSendsTheAnswerThroughItsBridge() throws Exception {
        bindableService();
        SSOUserBean me = new SSOUserBean();
        me.username = "me_doctor";
        me.token = "t-1";
        SSOAccountStore.getInstance(null).save(me);
        LiteratureClassActivity lesson = Robolectric.buildActivity(LiteratureClassActivity.class,
                intent(LiteratureClassActivity.class).putExtra("classId", 30111).putExtra("courseId", 301)).setup().get();
        settle();
        call(lesson.findViewById(R.id.web_literature_class), "answer", "{}");
        Intent answer = shadowOf(lesson).getNextStartedActivity();
        assertEquals(LiteratureClockInActivity.class.getName(), answer.getComponent().getClassName());
        LiteratureClockInActivity page = Robolectric.buildActivity(LiteratureClockInActivity.class, answer).setup().get();
        settle();
        WebView web = page.findViewById(R.id.wv_literature_clock_in);

        call(web, "pageInit", "{}");
        assertTrue(shadowOf(web).getLastEvaluatedJavascript(),
                shadowOf(web).getLastEvaluatedJavascript().contains("\"question\":\"研究背景与设计\""));
        call(web, "submitAnswer", "{\"comment\":\"\"}");
        assertNull(shadowOf(page).getNextStartedActivity());
        call(web, "submitAnswer", "{\"comment\":\"心血管死亡\"}");
        assertEquals("心血管死亡", server.store().find("ocAnswers", "username", "me_doctor").get("answer").getAsString());
        assertEquals(LiteratureClockInResultActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());
        account.UserManager.getInstance().logout();
    }

    private static void call(WebView web, String method, String json) throws Exception {
        JsBridgeHandler bridge = (JsBridgeHandler) shadowOf(web).getJavascriptInterface("Android_DXYJSBridge");
        Thread script = new Thread(() -> bridge.invoke(method, json, 1));
        script.start();
        script.join();
        settle();
    }
}
