package cn.sylatec.idxyer.openclass.biz.purchased;

import static module.OCMineScreens.until;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.sylatec.sso.v2.model.SSOUserBean;
import res.R;
import server.StandInServer;
import sso.SSOAccountStore;

/**
 * The purchase result that the checkout and the order list open (nativejump/purchaseComplete): an order the
 * payment never reached stays unpaid and offers no study; once paid (only this test sets it) the page says so
 * and offers the course; another user's order is not found.
 */
@RunWith(RobolectricTestRunner.class)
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

    @Before
    public void signIn() {
        SSOUserBean user = new SSOUserBean();
        user.username = "doctor_li";
        user.token = "t-doctor_li";
        SSOAccountStore.getInstance(null).save(user);
    }

    private static JsonObject order(String orderNo, String user) {
        JsonObject order = new JsonObject();
        order.addProperty("orderNo", orderNo);
        order.addProperty("username", user);
        order.addProperty("courseId", 101);
        order.addProperty("courseType", 1);
        order.addProperty("orderPrice", 9900);
        order.addProperty("orderPriceYuan", "99");
        order.addProperty("orderStatus", 0);
        return server.store().insert("ocOrders", order);
    }

    private static PurchaseCompleteActivity open(String orderNo) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PurchaseCompleteActivity.class)
                .putExtra("orderCode", orderNo).putExtra("orderType", 1);
        PurchaseCompleteActivity activity = Robolectric.buildActivity(PurchaseCompleteActivity.class, intent).setup().get();
        TextView title = activity.findViewById(R.id.tv_purchase_title);
        until(() -> title.getText().length() > 0);
        return activity;
    }

    private static String text(PurchaseCompleteActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void unpaidUntilPaidThenOffersTheCourse() throws Exception {
        JsonObject order = order("OC-1", "doctor_li");

        PurchaseCompleteActivity unpaid = open("OC-1");
        assertEquals("订单未支付", text(unpaid, R.id.tv_purchase_title));
        assertEquals(View.GONE, unpaid.findViewById(R.id.tv_purchase_start_study).getVisibility());

        order.addProperty("orderStatus", 1);
        PurchaseCompleteActivity paid = open("OC-1");
        assertEquals("购买成功", text(paid, R.id.tv_purchase_title));
        assertEquals("实付 ¥99", text(paid, R.id.tv_purchase_content));
        assertEquals(View.VISIBLE, paid.findViewById(R.id.tv_purchase_start_study).getVisibility());
    }

    @Test
    public void anotherUsersOrderIsNotFound() throws Exception {
        order("OC-2", "doctor_wang").addProperty("orderStatus", 1);

        PurchaseCompleteActivity other = open("OC-2");
        assertEquals("订单不存在", text(other, R.id.tv_purchase_title));
        assertEquals(View.GONE, other.findViewById(R.id.tv_purchase_start_study).getVisibility());
    }
}
