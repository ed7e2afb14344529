package cn.sylatec.idxyer.openclass.biz.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.sylatec.core.widget.LoadMoreWrapper;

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
 * The course category list as the route nativejump/courseList opens it (the Application started, its
 * open-class injector in place): the courses come from the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CourseListActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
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

    /** lays the view out on a phone screen and reads the course titles it shows */
    private static List<String> titles(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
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
    public void listsTheServersCourses() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseListActivity.class)
                .putExtra("title", "全部课程").putExtra("type", 2);
        CourseListActivity activity = Robolectric.buildActivity(CourseListActivity.class, intent).setup().get();
        settle();
        assertEquals(List.of("心电图快速入门", "临床思维训练营", "超声诊断精讲"), titles(activity.getWindow().getDecorView()));
        // the one page holds every course: the footer shows the end rather than asking for page after page
        RecyclerView list = activity.findViewById(R.id.rv_course_list);
        assertEquals(LoadMoreWrapper.STATE_NO_MORE, ((LoadMoreWrapper) list.getAdapter()).getState());
    }

    @Test
    public void opensWithoutATitleAndListsTheCourses() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseListActivity.class).putExtra("type", 2);
        CourseListActivity activity = Robolectric.buildActivity(CourseListActivity.class, intent).setup().get();
        settle();
        assertEquals(List.of("心电图快速入门", "临床思维训练营", "超声诊断精讲"), titles(activity.getWindow().getDecorView()));
    }

    private static JsonObject course(int courseId, String activityIcon) throws Exception {
        JsonObject pic = new JsonObject();
        pic.addProperty("pic", activityIcon);
        pic.addProperty("useType", 1);
        JsonArray icons = new JsonArray();
        icons.add(pic);
        StandInServer.start().store().find("ocCourses", "courseId", courseId).add("activityIconList", icons);
        JsonObject applies = new JsonObject();
        applies.addProperty("courseId", courseId);
        return applies;
    }

    @Test
    public void aRowReusedForAnotherCourseShowsThatCoursesActivityIcon() throws Exception {
        JsonArray courses = new JsonArray();
        courses.add(course(102, "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAA0AAAANCAIAAAD9iXMrAAAAFElEQVR42mP4z8BADGIYVTes1QEArMCoWEEVVx0AAAAASUVORK5CYII=")); // 13 x 13
        courses.add(course(103, "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAACcAAAANCAIAAACl9uAyAAAAHElEQVR42mNgYPg/EGjU1lFbR20dtXXU1oG0FQB7ffkVRyclvgAAAABJRU5ErkJggg==")); // 39 x 13
        JsonObject coupon = new JsonObject();
        coupon.addProperty("id", 901);
        coupon.add("applyScope", new JsonObject());
        coupon.getAsJsonObject("applyScope").add("courses", courses);
        StandInServer.start().store().insert("ocCoupons", coupon);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseListActivity.class).putExtra("couponId", 901);
        CourseListActivity activity = Robolectric.buildActivity(CourseListActivity.class, intent).setup().get();
        settle();
        RecyclerView list = activity.findViewById(R.id.rv_course_list);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        TextView price = row.itemView.findViewById(R.id.video_item_course_charge_tv);
        assertEquals(13, ((BitmapDrawable) price.getCompoundDrawables()[2]).getBitmap().getWidth());
        // the row scrolls out of sight and is bound again, to the second course
        list.getAdapter().onBindViewHolder(row, 1);
        settle();
        assertEquals(39, ((BitmapDrawable) price.getCompoundDrawables()[2]).getBitmap().getWidth());
    }

    private static final String ICON_13 = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAA0AAAANCAIAAAD9iXMrAAAAFElEQVR42mP4z8BADGIYVTes1QEArMCoWEEVVx0AAAAASUVORK5CYII=";

    /** the adapter position of the row that shows the course with this title (rows may follow banners) */
    private static int position(RecyclerView list, String title) {
        for (int p = 0; ; p++) {
            TextView shown = list.findViewHolderForAdapterPosition(p).itemView.findViewById(R.id.video_item_class_title_tv);
            if (shown != null && title.contentEquals(shown.getText())) {
                return p;
            }
        }
    }

    /** the row showing the icon of the course at withIcon is bound to the paid course at without, which has none */
    private static void assertReusedRowDropsTheIcon(RecyclerView list, int withIcon, int without) throws Exception {
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(withIcon);
        TextView price = row.itemView.findViewById(R.id.video_item_course_charge_tv);
        assertEquals(13, ((BitmapDrawable) price.getCompoundDrawables()[2]).getBitmap().getWidth());
        list.getAdapter().onBindViewHolder(row, without);
        settle();
        assertNull(price.getCompoundDrawables()[2]);
    }

    @Test
    public void aCouponRowReusedForACourseWithoutAnIconShowsNoIcon() throws Exception {
        JsonArray courses = new JsonArray();
        courses.add(course(102, ICON_13));
        courses.add(course(103, ""));
        JsonObject coupon = new JsonObject();
        coupon.addProperty("id", 902);
        coupon.add("applyScope", new JsonObject());
        coupon.getAsJsonObject("applyScope").add("courses", courses);
        StandInServer.start().store().insert("ocCoupons", coupon);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseListActivity.class).putExtra("couponId", 902);
        CourseListActivity activity = Robolectric.buildActivity(CourseListActivity.class, intent).setup().get();
        settle();
        assertReusedRowDropsTheIcon(activity.findViewById(R.id.rv_course_list), 0, 1);
    }

    @Test
    public void aCourseRowReusedForACourseWithoutAnIconShowsNoIcon() throws Exception {
        course(102, ICON_13);
        course(103, "");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseListActivity.class).putExtra("type", 2);
        CourseListActivity activity = Robolectric.buildActivity(CourseListActivity.class, intent).setup().get();
        settle();
        RecyclerView list = activity.findViewById(R.id.rv_course_list);
        assertReusedRowDropsTheIcon(list, position(list, "临床思维训练营"), position(list, "超声诊断精讲"));
    }
}
