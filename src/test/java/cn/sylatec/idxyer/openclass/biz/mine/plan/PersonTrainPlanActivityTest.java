package cn.sylatec.idxyer.openclass.biz.mine.plan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.sylatec.idxyer.AppSession;
import cn.sylatec.idxyer.openclass.biz.mine.MineOpenClassActivity;
import cn.sylatec.idxyer.openclass.biz.widget.wheelView.WheelView;
import module.OCMineScreens;
import server.StandInServer;

/**
 * The study plan, from the user centre's plan row: the user's saved plan shows; dragging the days and saving stores
 * the new plan and goes back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1280dp-xhdpi")
public class PersonTrainPlanActivityTest {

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
    public void showsTheSavedPlanAndSavesTheChangedDays() {
        JsonObject plan = new JsonObject();
        plan.addProperty("username", "doctor_li");
        plan.addProperty("days", 4);
        plan.addProperty("duration", 20);
        plan.addProperty("timeSwitch", false);
        plan.addProperty("remindHour", 19);
        plan.addProperty("remindMinute", 0);
        server.store().insert("ocPlans", plan);

        AppSession session = OCMineScreens.userCentre("doctor_li");
        session.command("click ll_sijiao_plan");
        assertEquals(PersonTrainPlanActivity.class, session.current().getClass());
        TextView days = (TextView) session.find("tv_select_day");
        assertEquals("4", days.getText().toString());
        assertEquals("20", ((TextView) session.find("tv_select_minutes")).getText().toString());

        SeekBar dayBar = (SeekBar) session.find("sb_study_day");
        shadowOf(dayBar).getOnSeekBarChangeListener().onProgressChanged(dayBar, 64, true);
        assertEquals("5", days.getText().toString());
        session.command("click tv_save_setting");
        assertEquals(MineOpenClassActivity.class, session.current().getClass());
        assertEquals(5, plan.get("days").getAsInt());
        assertEquals(20, plan.get("duration").getAsInt());
    }

    /** the reminder dialog made with a time shows that time on its wheels */
    @Test
    public void theReminderDialogShowsTheTimeItIsMadeWith() {
        AppSession session = OCMineScreens.userCentre("doctor_li");
        session.command("click ll_sijiao_plan");
        FragmentActivity activity = (FragmentActivity) session.current();
        TimeRemindDialog.Factory.newInstance(8, 30).show(activity.getSupportFragmentManager(), "time");
        ShadowLooper.idleMainLooper();
        assertEquals(8, ((WheelView) session.find("select_time_wheel_left")).getCurrentItem());
        assertEquals(30, ((WheelView) session.find("select_time_wheel_right")).getCurrentItem());
    }
}
