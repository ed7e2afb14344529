package cn.sylatec.idxyer.openclass.biz.audio.course;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import res.R;
import server.StandInServer;

/**
 * The audio course screen as the study history and the order list open it (launcher.open / start): it shows the
 * stand-in server's course.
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

    @Test
    public void showsTheCourseFromTheServer() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AudioCourseActivity.Companion.getLauncher().open(host, 201, 0);
        Intent intent = shadowOf(host).getNextStartedActivity();
        AudioCourseActivity activity = Robolectric.buildActivity(AudioCourseActivity.class, intent).setup().get();
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals("医学人文十讲", ((TextView) activity.findViewById(R.id.tv_audio_course_name)).getText().toString());
        assertEquals("医生的人文修养", ((TextView) activity.findViewById(R.id.tv_audio_course_intro)).getText().toString());
    }
}
