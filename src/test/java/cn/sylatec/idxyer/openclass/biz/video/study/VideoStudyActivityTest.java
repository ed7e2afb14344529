package cn.sylatec.idxyer.openclass.biz.video.study;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import res.R;
import server.StandInServer;

/**
 * The video course study screen as VideoStudyActivity.start opens it: the course and its published hours come
 * from the stand-in server (an unpublished hour stays out).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VideoStudyActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void showsTheCourseAndItsPublishedHours() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoStudyActivity.class)
                .putExtra("courseId", 102).putExtra("sourcePage", "orderlist").putExtra("autoPlay", false);
        VideoStudyActivity activity = Robolectric.buildActivity(VideoStudyActivity.class, intent).setup().get();
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);

        assertEquals("临床思维训练营", ((TextView) activity.findViewById(R.id.tv_study_course_name)).getText().toString());
        RecyclerView hours = activity.findViewById(R.id.rv_study_hours);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < hours.getChildCount(); i++) {
            names.add(((TextView) hours.getChildAt(i)).getText().toString());
        }
        assertEquals(List.of("开营导学", "病史采集的五个问题", "发热待查的鉴别"), names);
    }
}
