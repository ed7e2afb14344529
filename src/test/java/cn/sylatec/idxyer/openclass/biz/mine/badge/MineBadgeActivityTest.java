package cn.sylatec.idxyer.openclass.biz.mine.badge;

import static module.OCMineScreens.until;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.sylatec.sso.v2.model.SSOUserBean;
import res.R;
import server.StandInServer;
import sso.SSOAccountStore;

/**
 * My badges, as the started app injects the screen: the identity levels and the achievements, earned from what
 * the user paid (an unpaid order earns nothing) and the notes written.
 */
@RunWith(RobolectricTestRunner.class)
public class MineBadgeActivityTest {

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

    private static void order(String orderNo, int fen, int status) {
        JsonObject order = new JsonObject();
        order.addProperty("orderNo", orderNo);
        order.addProperty("username", "doctor_li");
        order.addProperty("courseId", 101);
        order.addProperty("courseType", 1);
        order.addProperty("orderPrice", fen);
        order.addProperty("orderStatus", status);
        server.store().insert("ocOrders", order);
    }

    @Test
    public void paidOrdersAndNotesEarnBadges() throws Exception {
        order("OC-paid", 15000, 1);
        order("OC-unpaid", 90000, 0);

        MineBadgeActivity activity = Robolectric.buildActivity(MineBadgeActivity.class).setup().get();
        TextView count = activity.findViewById(R.id.tv_mine_badge_count);
        RecyclerView identity = activity.findViewById(R.id.rv_identity_badge_list);
        until(() -> count.getText().length() > 0 && identity.getAdapter().getItemCount() > 0);

        // the bronze identity badge (150 yuan paid; the unpaid 900 would reach silver) and the first notes badge
        assertEquals("2", count.getText().toString());
        assertEquals(3, identity.getAdapter().getItemCount());
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.rv_achieve_badge_list)).getAdapter().getItemCount());
    }
}
