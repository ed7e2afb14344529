package cn.sylatec.library.dxycore.alipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.io.File;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.sylatec.core.base.data.db.PreferencesHelper;
import cn.sylatec.idxyer.AppSession;
import cn.sylatec.library.dxycore.model.OCOrderType;
import cn.sylatec.sso.v2.model.SSOUserBean;
import server.StandInServer;
import sso.SSOAccountStore;

/**
 * Checkout of a course as the buy buttons start it (the Builder): the server's charge with the usable coupon and
 * the study-coin offset; a wrong discount code is refused and a right one replaces the coupon; paying creates the
 * order, which the Alipay stand-in leaves unpaid, and the screen says the payment failed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1280dp-xhdpi")
public class OCOrderConfirmActivityTest {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void chargeThenDiscountCodeThenAnUnpaidOrder() {
        PreferencesHelper.getInstance().putBoolean("is_finish_v8_guide", true);
        SSOUserBean user = new SSOUserBean();
        user.username = "doctor_li";
        user.token = "t-doctor_li";
        SSOAccountStore.getInstance(null).save(user);
        AppSession session = new AppSession(System.out, new File("target/shots"));
        Activity home = session.launch();
        new OCOrderConfirmActivity.Builder().setGoodsId(201).setTitle("医学人文十讲").setCharge("49")
                .setDiscountCharge("29").setMemberCharge("29").setType(5).setMemberDiscountLevel(0).setMember(false)
                .setOrderType(OCOrderType.ORDER_COURSE).setUniquekey("k-201").startForResult(home, 1002);
        session.settle();
        assertTrue(session.shownText(), session.shownText().contains("1张优惠券可用")); // 满100减20 is above ¥29
        session.command("click ll_discount_layout");
        session.command("click tv_discount_page");
        session.command("type et_discount_code NOPE");
        session.command("click tv_discount_cancel");
        assertTrue(session.shownText().contains("优惠码无效"));
        session.command("type et_discount_code DXY10");
        session.command("click tv_discount_cancel");
        // ¥29 less ¥10, then 20% of the rest in study coins
        assertEquals("实付：￥15.20", ((TextView) session.find("tv_order_pay")).getText().toString());

        session.command("click tv_order_pay");
        List<JsonObject> orders = server.store().where("ocOrders", "username", "doctor_li");
        assertEquals(1, orders.size());
        assertEquals(1520, orders.get(0).get("orderPrice").getAsInt());
        assertEquals(0, orders.get(0).get("orderStatus").getAsInt());
        assertTrue(session.shownText(), session.shownText().contains(home.getString(cn.sylatec.idxyer.R.string.order_pay_failed_tips)));
    }
}
