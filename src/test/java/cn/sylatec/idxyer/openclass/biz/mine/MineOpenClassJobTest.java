package cn.sylatec.idxyer.openclass.biz.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.sylatec.idxyer.AppSession;
import cn.sylatec.idxyer.openclass.biz.list.CourseListActivity;
import cn.sylatec.idxyer.openclass.biz.mine.coupon.UserCouponActivity;
import cn.sylatec.idxyer.openclass.biz.mine.course.MineCourseActivity;
import cn.sylatec.idxyer.openclass.biz.mine.history.HistoryStudyRecordActivity;
import cn.sylatec.sso.v2.activity.SSOLoginActivity;
import account.UserManager;
import server.StandInServer;

/**
 * The open class's user centre as the class tab opens it (the avatar): the signed-in user's coupon tip, bought courses and
 * today's study records and the week's study exchanged for study coins, from the stand-in server; a signed-out
 * user is sent to sign in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1280dp-xhdpi")
public class MineOpenClassJobTest {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    private static AppSession open(String username) {
        return module.OCMineScreens.userCentre(username);
    }

    private static void insert(String collection, String username, int courseId, Object... pairs) {
        JsonObject item = new JsonObject();
        item.addProperty("username", username);
        item.addProperty("courseId", courseId);
        for (int i = 0; i < pairs.length; i += 2) {
            item.add((String) pairs[i], new com.google.gson.Gson().toJsonTree(pairs[i + 1]));
        }
        server.store().insert(collection, item);
    }

    @Test
    public void myCoursesListTheBoughtCourses() {
        insert("ocPurchases", "doctor_zhou", 102, "courseType", 2);
        insert("ocPurchases", "doctor_zhou", 201, "courseType", 5);
        insert("ocCoupons", "doctor_zhou", 0, "useStatus", 0, "endTime", System.currentTimeMillis() + 86400000L);
        insert("ocCoupons", "doctor_zhou", 0, "useStatus", 0, "endTime", System.currentTimeMillis() + 30 * 86400000L);
        AppSession session = open("doctor_zhou");
        assertEquals(MineOpenClassActivity.class, session.current().getClass());
        assertTrue(session.shownText().contains("即将过期")); // a coupon ending tomorrow comes before the count

        session.command("click tv_more_mine_course");
        assertEquals(MineCourseActivity.class, session.current().getClass());
        String shown = session.shownText();
        assertTrue(shown, shown.contains("临床思维训练营") && shown.contains("医学人文十讲"));
        assertTrue(shown, !shown.contains("超声诊断精讲"));
    }

    @Test
    public void studyRecordsShowTodaysLessons() {
        long now = System.currentTimeMillis();
        insert("ocProgress", "doctor_qian", 102, "courseType", 2, "courseHourId", 10211, "courseHourName", "开营导学",
                "playSeconds", 240, "time", now - 60000);
        insert("ocProgress", "doctor_qian", 102, "courseType", 2, "courseHourId", 10212,
                "courseHourName", "病史采集的五个问题", "playSeconds", 300, "time", now - 30000);
        insert("ocCoupons", "doctor_qian", 0, "useStatus", 0, "endTime", now + 30 * 86400000L);
        insert("ocCoupons", "doctor_qian", 0, "useStatus", 1, "endTime", now + 30 * 86400000L);
        AppSession session = open("doctor_qian");
        assertTrue(session.shownText().contains("1张"));

        session.command("click 学习记录");
        assertEquals(HistoryStudyRecordActivity.class, session.current().getClass());
        String shown = session.shownText();
        assertTrue(shown, shown.contains("开营导学") && shown.contains("病史采集的五个问题"));
    }

    @Test
    public void weekStudyIsExchangedForStudyCoinsHalfAnHourEach() {
        insert("ocProgress", "doctor_sun", 102, "courseType", 2, "courseHourId", 10211, "playSeconds", 75 * 60,
                "time", System.currentTimeMillis() - 60000);
        AppSession session = open("doctor_sun");
        session.command("click ll_this_week_study_minutes");
        session.command("click tv_time_exchange_learning_currency");
        session.command("click tv_immediately_exchange");
        assertEquals("2", ((TextView) session.find("tv_exchanged_learning_currency")).getText().toString());
        assertEquals(200, server.store().find("ocVCoins", "username", "doctor_sun").get("balanceCent").getAsInt());

        // the quarter hour left buys nothing: opened again, the dialog offers no exchange
        session.command("click iv_dialog_bottom_close");
        session.command("click tv_time_exchange_learning_currency");
        assertTrue(session.find("ll_exchange_unable").isShown());
    }

    @Test
    public void theAdvertOpensItsLinkAndUnreadAnswersShowABubble() {
        JsonObject ad = new JsonObject();
        ad.addProperty("spaceCode", "app-openclass-mine");
        ad.addProperty("advertiseName", "学习币翻倍");
        ad.addProperty("pic", "https://img.example/ad.png");
        ad.addProperty("linkUrl", "app-scheme://nativejump/userCoupon");
        ad.addProperty("startTime", 0L);
        ad.addProperty("endTime", System.currentTimeMillis() + 86400000L);
        server.store().insert("ocAdverts", ad);
        insert("ocQuestions", "doctor_wu", 102, "answerRead", false);
        insert("ocQuestions", "doctor_wu", 103, "answerRead", true);
        AppSession session = open("doctor_wu");
        View answers = session.find("答疑");
        while (((View) answers.getParent()).getId() != resources.R.id.rv_menu_list) {
            answers = (View) answers.getParent();
        }
        assertTrue(answers.findViewById(resources.R.id.tv_red_bubble_tips).isShown());

        session.command("click iv_ad_banner");
        assertEquals(UserCouponActivity.class, session.current().getClass());
    }

    @Test
    public void aCouponForSomeCoursesListsThem() {
        JsonObject scope = new JsonObject();
        scope.add("courses", new com.google.gson.Gson().toJsonTree(java.util.Arrays.asList(
                java.util.Collections.singletonMap("courseId", 102), java.util.Collections.singletonMap("courseId", 103))));
        insert("ocCoupons", "doctor_zheng", 0, "id", 901, "name", "两门课通用券", "amount", 1000, "amountYuan", "10", "amountLimit", 0,
                "amountLimitYuan", "0",
                "applyType", 2, "applyScope", scope, "useStatus", 0, "startTime", 0, "endTime", System.currentTimeMillis() + 86400000L);
        AppSession session = open("doctor_zheng");
        session.command("click 优惠券");
        session.command("click item_coupon_to_use_tv");
        assertEquals(CourseListActivity.class, session.current().getClass());
        String shown = session.shownText();
        assertTrue(shown, shown.contains("临床思维训练营") && shown.contains("超声诊断精讲"));
        assertTrue(shown, !shown.contains("心电图快速入门"));
    }

    @Test
    public void signedOutTheAvatarAsksToSignIn() {
        UserManager.getInstance().logout();
        AppSession session = open(null);
        assertEquals(SSOLoginActivity.class, session.current().getClass());
    }
}
