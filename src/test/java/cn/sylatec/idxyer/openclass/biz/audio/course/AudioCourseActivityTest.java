package cn.sylatec.idxyer.openclass.biz.audio.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.jsbridge.JsBridgeHandler;
import cn.sylatec.idxyer.openclass.biz.audio.AudioScreensTest;
import cn.sylatec.idxyer.openclass.biz.audio.clazz.AudioClassActivity;
import cn.sylatec.idxyer.openclass.biz.mine.order.group.GroupOrderDetailActivity;

import res.R;
import server.StandInServer;

/**
 * The audio course screen as the study history and the order list open it (launcher.open / start): it shows the
 * stand-in server's course and its hours, a tapped hour opening its lesson (whose page loads); its web page's bridge answers the page and
 * opens a group the page picks once the server lets it be joined.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioCourseActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    private static void settle() throws Exception {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private static void call(JsBridgeHandler bridge, String method, String json) throws Exception {
        Thread script = new Thread(() -> bridge.invoke(method, json, 1));
        script.start();
        script.join();
        settle();
    }

    @Test
    public void showsTheCourseItsHoursLeadToTheirLessonsAndItsPagesBridgeOpensTheChosenGroup() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AudioCourseActivity.Companion.getLauncher().open(host, 201, 0);
        Intent intent = shadowOf(host).getNextStartedActivity();
        AudioCourseActivity activity = Robolectric.buildActivity(AudioCourseActivity.class, intent).setup().get();
        settle();
        assertEquals("医学人文十讲", ((TextView) activity.findViewById(R.id.tv_audio_course_name)).getText().toString());
        assertEquals("医生的人文修养", ((TextView) activity.findViewById(R.id.tv_audio_course_intro)).getText().toString());
        TextView first = (TextView) ((ViewGroup) activity.findViewById(R.id.layout_audio_course_hours)).getChildAt(0);
        assertEquals("第一讲 倾听", first.getText().toString());
        first.performClick();
        Intent lesson = shadowOf(activity).getNextStartedActivity();
        assertEquals(AudioClassActivity.class.getName(), lesson.getComponent().getClassName());
        assertEquals(20111, lesson.getIntExtra("audioHourId", 0));
        AudioScreensTest.bindableService();
        AudioClassActivity lessonScreen = Robolectric.buildActivity(AudioClassActivity.class, lesson).setup().get();
        settle();
        WebView lessonPage = lessonScreen.findViewById(R.id.web_course_hour);
        assertEquals("file:///android_asset/idxyer/audio.html", shadowOf(lessonPage).getLastLoadedUrl());
        WebView page = activity.findViewById(R.id.wv_audio_course);
        JsBridgeHandler bridge = (JsBridgeHandler) shadowOf(page).getJavascriptInterface("Android_DXYJSBridge");

        call(bridge, "pageInit", "{}");
        assertTrue(shadowOf(page).getLastEvaluatedJavascript(),
                shadowOf(page).getLastEvaluatedJavascript().contains("\"isPurchase\":false"));
        call(bridge, "classPay", "{\"groupRecordId\":99}");
        assertEquals("该拼团已结束", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        call(bridge, "classPay", "{\"groupRecordId\":1}");
        Intent group = shadowOf(activity).getNextStartedActivity();
        assertEquals(GroupOrderDetailActivity.class.getName(), group.getComponent().getClassName());
        assertEquals(1, group.getIntExtra("groupRecordId", 0));
    }
}
