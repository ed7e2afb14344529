package cn.sylatec.idxyer.openclass.biz.purchased;

import static module.OCMineScreens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.sylatec.core.base.data.db.PreferencesHelper;
import cn.sylatec.idxyer.AppSession;
import cn.sylatec.idxyer.openclass.biz.audio.AudioScreensTest;
import cn.sylatec.idxyer.openclass.biz.video.detail.VideoDetailActivity;
import cn.sylatec.sso.v2.model.SSOUserBean;
import res.R;
import server.StandInServer;
import sso.SSOAccountStore;

/**
 * The purchase result a course's checkout opens once Alipay answers paid (only this test's own call makes the
 * Alipay stand-in do so, and send the server its notice): the paid price, and 开始学习 opens the course, now
 * the user's; an exam course's result (nativejump/examPurchaseComplete) offers its study group. An order still
 * unpaid, or another user's, offers no study.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp-xhdpi")
public class PurchaseCompleteActivityTest {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    @After
    public void unpaid() {
        PayTask.setPaidForTest(false);
    }

    /** doctor_li buys the class tab's course of that name with the button of that id or text, Alipay answering paid */
    private static AppSession buy(String course, String buyButton) {
        PreferencesHelper.getInstance().putBoolean("is_finish_v8_guide", true);
        SSOUserBean user = new SSOUserBean();
        user.username = "doctor_li";
        user.token = "t-doctor_li";
        SSOAccountStore.getInstance(null).save(user);
        AudioScreensTest.bindableService(); // the audio service the detail screen binds
        AppSession session = new AppSession(System.out, new File("target/shots"));
        session.launch();
        session.command("click main_tab_class");
        session.command("click " + course);
        session.command("click " + buyButton);
        PayTask.setPaidForTest(true);
        session.command("click tv_order_pay");
        return session;
    }

    @Test
    public void paidTheResultShowsThePriceAndTheCourseIsUnlocked() {
        AppSession session = buy("临床思维训练营", "btn_single_purchase"); // a group course: bought alone
        assertEquals(PurchaseCompleteActivity.class, session.current().getClass());
        List<JsonObject> orders = server.store().where("ocOrders", "username", "doctor_li");
        JsonObject order = orders.get(orders.size() - 1); // the one just made
        assertEquals(1, order.get("orderStatus").getAsInt());
        assertEquals("购买成功", ((TextView) session.find("tv_purchase_title")).getText().toString());
        assertEquals("实付 ¥" + order.get("orderPriceYuan").getAsString(),
                ((TextView) session.find("tv_purchase_content")).getText().toString());

        // 开始学习 opens the course's own screen (its link matches the course pattern), where it is the user's now
        session.command("click tv_purchase_start_study");
        assertEquals(VideoDetailActivity.class, session.current().getClass());
        assertEquals(order.get("courseId").getAsInt(), session.current().getIntent().getIntExtra("id", 0));
        assertNotNull(session.find("立即学习"));
    }

    @Test
    public void anExamCoursesResultOffersItsStudyGroup() {
        server.store().find("ocCourses", "courseId", 103).addProperty("groupJoinUrl", "https://group.example/join/103");
        AppSession session = buy("超声诊断精讲", "立即购买");
        assertEquals(ExamPurchaseCompleteActivity.class, session.current().getClass());
        assertEquals("购买成功", ((TextView) session.find("tv_purchase_title")).getText().toString());
        assertTrue(session.find("tv_purchase_join_group").isShown());
    }

    private static PurchaseCompleteActivity open(String orderNo) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PurchaseCompleteActivity.class)
                .putExtra("orderCode", orderNo).putExtra("orderType", 1);
        PurchaseCompleteActivity activity = Robolectric.buildActivity(PurchaseCompleteActivity.class, intent).setup().get();
        TextView title = activity.findViewById(R.id.tv_purchase_title);
        until(() -> title.getText().length() > 0);
        return activity;
    }

    @Test
    public void anUnpaidOrAnotherUsersOrderOffersNoStudy() throws Exception {
        PreferencesHelper.getInstance().putBoolean("is_finish_v8_guide", true);
        SSOUserBean user = new SSOUserBean();
        user.username = "doctor_li";
        user.token = "t-doctor_li";
        SSOAccountStore.getInstance(null).save(user);
        for (String[] o : new String[][] {{"OC-1", "doctor_li", "0"}, {"OC-2", "doctor_wang", "1"}}) {
            JsonObject order = new JsonObject();
            order.addProperty("orderNo", o[0]);
            order.addProperty("username", o[1]);
            order.addProperty("courseId", 101);
            order.addProperty("courseType", 1);
            order.addProperty("orderPrice", 9900);
            order.addProperty("orderPriceYuan", "99");
            order.addProperty("orderStatus", Integer.parseInt(o[2]));
            server.store().insert("ocOrders", order);
        }

        PurchaseCompleteActivity unpaid = open("OC-1");
        assertEquals("订单未支付", ((TextView) unpaid.findViewById(R.id.tv_purchase_title)).getText().toString());
        assertEquals(View.GONE, unpaid.findViewById(R.id.tv_purchase_start_study).getVisibility());
        PurchaseCompleteActivity other = open("OC-2");
        assertEquals("订单不存在", ((TextView) other.findViewById(R.id.tv_purchase_title)).getText().toString());
        assertEquals(View.GONE, other.findViewById(R.id.tv_purchase_start_study).getVisibility());
    }
}
