package cn.sylatec.idxyer.openclass.biz.mine.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import cn.sylatec.idxyer.openclass.biz.mine.order.group.GroupOrderDetailActivity;
import cn.sylatec.sso.v2.model.SSOUserBean;
import res.R;
import server.StandInServer;
import sso.SSOAccountStore;

/**
 * The open-class orders (nativejump/videoOrder), as the "mine" menu opens them: the signed-in user's orders
 * from the server, an unpaid order cancelled there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CourseOrderJobTest {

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

    private static JsonObject order(String orderNo, int courseId, int status) {
        JsonObject order = new JsonObject();
        order.addProperty("orderNo", orderNo);
        order.addProperty("username", "doctor_li");
        order.addProperty("courseId", courseId);
        order.addProperty("courseType", 2);
        order.addProperty("orderPrice", 9900);
        order.addProperty("orderStatus", status);
        order.addProperty("createdTime", System.currentTimeMillis());
        return server.store().insert("ocOrders", order);
    }

    /** runs the main looper, frames and timers included, until the condition holds (at most 5 s) */
    private static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private static String shown(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view instanceof TextView && view.isShown()) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void listsTheUsersOrdersAndCancelsAnUnpaidOne() throws Exception {
        JsonObject unpaid = order("OC-O1", 103, 0);
        order("OC-O2", 102, 1);
        CourseOrderActivity activity = Robolectric.buildActivity(CourseOrderActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        until(() -> shown(root).contains("OC-O1") && shown(root).contains("OC-O2"));
        String text = shown(root);
        assertTrue(text, text.contains("超声诊断精讲") && text.contains("临床思维训练营"));

        // the unpaid order (the older, below the newer) offers cancelling; the server then holds it cancelled
        View list = activity.findViewById(R.id.video_order_list_rv);
        View row = ((ViewGroup) list).getChildAt(1);
        assertTrue(shown(row), shown(row).contains("OC-O1"));
        // paying it again goes through the Alipay stand-in, which answers unpaid: the order stays unpaid
        row.findViewById(R.id.order_item_to_pay_tv).performClick();
        until(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals(0, unpaid.get("orderStatus").getAsInt());
        row.findViewById(R.id.order_item_cancel_order_tv).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> unpaid.get("orderStatus").getAsInt() == 2 && !shown(root).contains("OC-O1"));
        assertEquals(2, unpaid.get("orderStatus").getAsInt());
        assertFalse(shown(root).contains("OC-O1"));
        assertTrue(shown(root).contains("OC-O2"));
    }

    /** a paid group-buy order offers its group: the group's course and group price, from the server */
    @Test
    public void aGroupOrderOpensItsGroup() throws Exception {
        order("OCG-11-2", 102, 1); // doctor_li's place in group 11 (seed), one member short
        try {
            CourseOrderActivity activity = Robolectric.buildActivity(CourseOrderActivity.class).setup().get();
            View root = activity.getWindow().getDecorView();
            until(() -> shown(root).contains("OCG-11-2"));
            ViewGroup list = activity.findViewById(R.id.video_order_list_rv);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (shown(list.getChildAt(i)).contains("OCG-11-2")) {
                    list.getChildAt(i).findViewById(R.id.order_item_cancel_order_tv).performClick();
                }
            }
            android.content.Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(GroupOrderDetailActivity.class.getName(), next.getComponent().getClassName());
            View group = Robolectric.buildActivity(GroupOrderDetailActivity.class, next).setup().get().getWindow().getDecorView();
            until(() -> shown(group).contains("临床思维训练营"));
            assertTrue(shown(group), shown(group).contains("149"));
        } finally {
            server.store().remove("ocOrders", "orderNo", "OCG-11-2");
        }
    }

    /**
     * a row that counted an unpaid order down, bound again (as a list scrolls) to an unpaid order whose deadline
     * passed meanwhile, shows no time left
     */
    @Test
    public void aRowReusedForAnOrderPastItsDeadlineShowsNoTimeLeft() throws Exception {
        order("OC-O3", 103, 0);
        order("OC-O4", 102, 0).addProperty("createdTime", System.currentTimeMillis() - 30 * 60 * 1000L + 5000L);
        try {
            CourseOrderActivity activity = Robolectric.buildActivity(CourseOrderActivity.class).setup().get();
            View root = activity.getWindow().getDecorView();
            until(() -> shown(root).contains("OC-O4") && shown(root).contains("29 分"));
            ShadowSystemClock.advanceBy(Duration.ofMinutes(1)); // the deadline of OC-O4 passes
            RecyclerView list = activity.findViewById(R.id.video_order_list_rv);
            RecyclerView.ViewHolder counting = null;
            int late = -1;
            for (int i = 0; i < list.getChildCount(); i++) {
                String row = shown(list.getChildAt(i));
                if (row.contains("OC-O3")) {
                    counting = list.getChildViewHolder(list.getChildAt(i));
                } else if (row.contains("OC-O4")) {
                    late = list.getChildAdapterPosition(list.getChildAt(i));
                }
            }
            list.getAdapter().onBindViewHolder(counting, late);
            TextView time = counting.itemView.findViewById(R.id.order_item_unpaid_countdown_time_tv);
            assertEquals("0 分 0 秒后订单关闭", time.getText().toString().trim());
        } finally {
            server.store().remove("ocOrders", "orderNo", "OC-O3");
            server.store().remove("ocOrders", "orderNo", "OC-O4");
        }
    }
}
