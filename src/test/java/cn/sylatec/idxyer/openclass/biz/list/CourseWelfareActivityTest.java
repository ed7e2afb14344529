package cn.sylatec.idxyer.openclass.biz.list;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.lang.reflect.Field;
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
 * The welfare course list as the class tab's welfare entry opens it (route nativejump/welfareList with its
 * "path"): the courses the stand-in server marks as welfare.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CourseWelfareActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    private static void collect(View view, List<String> out) {
        if (view.getId() == R.id.video_item_class_title_tv && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void listsTheWelfareCourses() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseWelfareActivity.class)
                .putExtra("path", "首页");
        CourseWelfareActivity activity = Robolectric.buildActivity(CourseWelfareActivity.class, intent).setup().get();
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        List<String> titles = new ArrayList<>();
        collect(root, titles);
        assertEquals(List.of("心电图快速入门", "睡前医学小故事"), titles);
        assertEquals(View.GONE, activity.findViewById(R.id.tv_course_welfare_empty).getVisibility());
    }

    @Test
    public void aRowThatShowedAFreeCourseShowsThePriceOfThePaidCourseBoundToIt() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseWelfareActivity.class)
                .putExtra("path", "首页");
        CourseWelfareActivity activity = Robolectric.buildActivity(CourseWelfareActivity.class, intent).setup().get();
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // The second welfare course turns paid; the user pulls the list to refresh it, so its rows bind anew.
        JsonObject course = StandInServer.start().store().find("ocCourses", "courseId", 202);
        course.addProperty("currentPrice", 2900);
        course.addProperty("currentPriceYuan", "29");
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(R.id.srl_course_welfare))).onRefresh();
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        ViewGroup list = activity.findViewById(R.id.rv_course_welfare);
        TextView price = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.video_item_class_title_tv);
            if (title != null && "睡前医学小故事".equals(title.getText().toString())) {
                price = list.getChildAt(i).findViewById(R.id.video_item_course_charge_tv);
            }
        }
        assertEquals("29", price.getText().toString());
        assertEquals(View.VISIBLE, price.getVisibility());
    }
}
