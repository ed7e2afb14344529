package cn.sylatec.idxyer.openclass.biz.mine.badge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.sylatec.idxyer.AppSession;
import module.OCMineScreens;
import res.R;
import server.StandInServer;

/**
 * My badges, from the user centre's badge count: the identity levels and the achievements, earned from what
 * the user paid (an unpaid order earns nothing) and the notes written.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1280dp-xhdpi")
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
    public void paidOrdersAndNotesEarnBadges() {
        order("OC-paid", 15000, 1);
        order("OC-unpaid", 90000, 0);

        AppSession session = OCMineScreens.userCentre("doctor_li");
        assertEquals("2 枚徽章", ((TextView) session.find("tv_user_badge")).getText().toString());
        session.command("click tv_user_badge");
        assertEquals(MineBadgeActivity.class, session.current().getClass());

        // the bronze identity badge (150 yuan paid; the unpaid 900 would reach silver) and the first notes badge
        assertEquals("2", ((TextView) session.find("tv_mine_badge_count")).getText().toString());
        assertEquals(3, ((RecyclerView) session.find("rv_identity_badge_list")).getAdapter().getItemCount());
        RecyclerView achieve = (RecyclerView) session.find("rv_achieve_badge_list");
        assertEquals(3, achieve.getAdapter().getItemCount());
        // a badge not yet earned (学习新星) is grey, an earned one (笔记新手) is lit
        assertEquals(R.drawable.oc_badge_grey, badgeIcon(achieve, 0));
        assertNotEquals(R.drawable.oc_badge_grey, badgeIcon(achieve, 2));
    }

    private static int badgeIcon(RecyclerView list, int position) {
        ImageView icon = list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_badge_icon);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aRowReusedForABadgeNotYetEarnedShowsNoLevel() {
        AppSession session = OCMineScreens.userCentre("doctor_li");
        session.command("click tv_user_badge");
        RecyclerView achieve = (RecyclerView) session.find("rv_achieve_badge_list");
        RecyclerView.ViewHolder row = achieve.findViewHolderForAdapterPosition(2); // 笔记新手, earned with the first note
        TextView level = row.itemView.findViewById(R.id.tv_get_badge_time);
        assertEquals("1", level.getText().toString());
        achieve.getAdapter().onBindViewHolder(row, 0); // 学习新星, not earned
        assertEquals("学习新星", ((TextView) row.itemView.findViewById(R.id.tv_badge_name)).getText().toString());
        assertEquals("", level.getText().toString());
        assertNull(level.getBackground());
    }
}
