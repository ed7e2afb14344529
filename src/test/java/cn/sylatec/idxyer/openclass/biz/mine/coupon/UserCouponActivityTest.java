package cn.sylatec.idxyer.openclass.biz.mine.coupon;

import static module.OCMineScreens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import module.OCMineScreens;
import res.R;
import server.StandInServer;

/** My coupons: the tabs list the signed-in user's unused and expired coupons from the server. */
@RunWith(RobolectricTestRunner.class)
public class UserCouponActivityTest {

    @Before
    public void start() throws Exception {
        OCMineScreens.start("doctor_li");
    }

    @After
    public void stop() {
        StandInServer.stop();
    }

    private static String name(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.item_coupon_name_tv)).getText().toString();
    }

    @Test
    public void unusedAndExpiredTabsListTheirCoupons() throws Exception {
        UserCouponActivity activity = Robolectric.buildActivity(UserCouponActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.pager_coupon);
        RecyclerView unused = pager.getChildAt(0).findViewById(R.id.rv_coupon);
        until(() -> unused.getAdapter() != null && unused.getAdapter().getItemCount() >= 2);
        unused.measure(0, 0);
        unused.layout(0, 0, 1080, 1920);
        assertEquals("满100减20", name(unused, 0));
        assertEquals("无门槛5元", name(unused, 1));
        assertTrue(((TextView) unused.getChildAt(0).findViewById(R.id.item_coupon_charge_tv)).getText().toString().endsWith("20"));

        pager.setCurrentItem(2);
        until(() -> pager.getChildCount() == 3);
        RecyclerView expired = pager.getChildAt(2).findViewById(R.id.rv_coupon);
        until(() -> expired.getAdapter() != null && expired.getAdapter().getItemCount() >= 1);
        expired.measure(0, 0);
        expired.layout(0, 0, 1080, 1920);
        assertEquals("过期的券", name(expired, 0));
    }

    @Test
    public void aRowReusedForACourseCouponShowsNoAllCoursesTip() throws Exception {
        JsonObject coupon = new JsonObject();
        coupon.addProperty("id", 5);
        coupon.addProperty("username", "doctor_li");
        coupon.addProperty("name", "指定课程券");
        coupon.addProperty("amountYuan", "10");
        coupon.addProperty("applyType", 2);
        coupon.addProperty("useStatus", 0);
        coupon.addProperty("startTime", 0);
        coupon.addProperty("endTime", 4102416000000L);
        StandInServer.start().store().insert("ocCoupons", coupon);

        UserCouponActivity activity = Robolectric.buildActivity(UserCouponActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.pager_coupon);
        RecyclerView unused = pager.getChildAt(0).findViewById(R.id.rv_coupon);
        until(() -> unused.getAdapter() != null && unused.getAdapter().getItemCount() >= 3);
        unused.measure(0, 0);
        unused.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder row = unused.findViewHolderForAdapterPosition(0); // 满100减20, for all courses
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.tv_using_range_tips).getVisibility());
        unused.getAdapter().onBindViewHolder(row, 2);
        assertEquals("指定课程券", ((TextView) row.itemView.findViewById(R.id.item_coupon_name_tv)).getText().toString());
        assertEquals(View.GONE, row.itemView.findViewById(R.id.tv_using_range_tips).getVisibility());
        assertEquals(View.GONE, row.itemView.findViewById(R.id.v_using_range_divider).getVisibility());
    }
}
