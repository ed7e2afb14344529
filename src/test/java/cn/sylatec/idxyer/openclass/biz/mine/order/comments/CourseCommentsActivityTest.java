package cn.sylatec.idxyer.openclass.biz.mine.order.comments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.sylatec.sso.v2.model.SSOUserBean;
import res.R;
import server.StandInServer;
import sso.SSOAccountStore;

/**
 * The course comments screen as the open-class injector builds it: the slogan, the user's own comments and the
 * rating come from the stand-in server; a comment or a rating is saved there.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseCommentsActivityTest {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    @Before
    public void signIn() {
        SSOUserBean user = new SSOUserBean();
        user.username = "doctor_zhang";
        user.token = "t-doctor_zhang";
        SSOAccountStore.getInstance(null).save(user);
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private static CourseCommentsActivity open(int courseId) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseCommentsActivity.class)
                .putExtra("courseId", courseId).putExtra("courseType", 2);
        ActivityController<CourseCommentsActivity> controller = Robolectric.buildActivity(CourseCommentsActivity.class, intent);
        CourseCommentsActivity activity = controller.setup().get();
        settle();
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return activity;
    }

    private static void grade(String user, int courseId, int value) {
        JsonObject grade = new JsonObject();
        grade.addProperty("username", user);
        grade.addProperty("courseId", courseId);
        grade.addProperty("grade", value);
        server.store().insert("ocGrades", grade);
    }

    private static int commentsOf(String user, int courseId) {
        int count = 0;
        for (JsonObject c : server.store().where("ocComments", "courseId", courseId)) {
            if (user.equals(c.get("username").getAsString())) {
                count++;
            }
        }
        return count;
    }

    private static String shownComment(CourseCommentsActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.rv_mine_comments);
        View item = list.getLayoutManager().findViewByPosition(position);
        return ((TextView) item.findViewById(R.id.tv_comments_content)).getText().toString();
    }

    @Test
    public void showsTheSloganAndTheUsersCommentsOnTheCourse() throws Exception {
        CourseCommentsActivity activity = open(102);

        assertEquals("评价课程，与同行交流心得",
                ((TextView) activity.findViewById(R.id.tv_order_comments_top_notice)).getText().toString());
        assertEquals("讲得很系统，受益匪浅。", shownComment(activity, 0));
        // not graded yet: the rating bar shows and the button waits for a rating
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_rating_bar).getVisibility());
        assertFalse(activity.findViewById(R.id.btn_commit_course_comments).isEnabled());
    }

    @Test
    public void aGradedCourseTakesAWrittenCommentOfAtMost200Characters() throws Exception {
        grade("doctor_zhang", 103, 4);
        CourseCommentsActivity activity = open(103);
        assertEquals(View.GONE, activity.findViewById(R.id.ll_rating_bar).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_comments_list_is_empty).getVisibility());
        View commit = activity.findViewById(R.id.btn_commit_course_comments);
        EditText input = activity.findViewById(R.id.et_course_comment);

        commit.performClick();
        settle();
        assertEquals("稍微写点什么吧！", ShadowToast.getTextOfLatestToast());

        StringBuilder tooLong = new StringBuilder();
        for (int i = 0; i < 201; i++) {
            tooLong.append('字');
        }
        input.setText(tooLong);
        assertEquals("201 /200", ((TextView) activity.findViewById(R.id.tv_comments_length)).getText().toString());
        commit.performClick();
        settle();
        assertEquals("超过限制字数!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, commentsOf("doctor_zhang", 103));

        input.setText("图像清晰，讲解到位");
        commit.performClick();
        settle();
        assertEquals(1, commentsOf("doctor_zhang", 103));
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(103, shadowOf(activity).getResultIntent().getIntExtra("courseId", 0));
    }

    @Test
    public void anUngradedCourseTakesARatingAlone() throws Exception {
        CourseCommentsActivity activity = open(101);
        View commit = activity.findViewById(R.id.btn_commit_course_comments);
        ViewGroup stars = activity.findViewById(R.id.rb_rating_bar).findViewById(R.id.ll_rating_bar);
        long now = SystemClock.uptimeMillis();
        stars.getChildAt(3).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1f, 1f, 0));
        assertTrue(commit.isEnabled());

        commit.performClick();
        settle();
        JsonObject saved = null;
        for (JsonObject g : server.store().where("ocGrades", "courseId", 101)) {
            if ("doctor_zhang".equals(g.get("username").getAsString())) {
                saved = g;
            }
        }
        assertEquals(4, saved.get("grade").getAsInt());
        assertEquals(0, commentsOf("doctor_zhang", 101));
    }
}
