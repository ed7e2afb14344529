package cn.sylatec.idxyer.openclass.biz.mine.plan;

import static module.OCMineScreens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.SeekBar;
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

/** The study plan: the user's saved plan shows; dragging the days and saving stores the new plan and closes. */
@RunWith(RobolectricTestRunner.class)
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

    @Before
    public void signIn() {
        SSOUserBean user = new SSOUserBean();
        user.username = "doctor_li";
        user.token = "t-doctor_li";
        SSOAccountStore.getInstance(null).save(user);
    }

    @Test
    public void showsTheSavedPlanAndSavesTheChangedDays() throws Exception {
        JsonObject plan = new JsonObject();
        plan.addProperty("username", "doctor_li");
        plan.addProperty("days", 4);
        plan.addProperty("duration", 20);
        plan.addProperty("timeSwitch", false);
        plan.addProperty("remindHour", 19);
        plan.addProperty("remindMinute", 0);
        server.store().insert("ocPlans", plan);

        PersonTrainPlanActivity activity = Robolectric.buildActivity(PersonTrainPlanActivity.class).setup().get();
        TextView days = activity.findViewById(R.id.tv_select_day);
        until(() -> "4".equals(days.getText().toString()));
        assertEquals("20", ((TextView) activity.findViewById(R.id.tv_select_minutes)).getText().toString());

        SeekBar dayBar = activity.findViewById(R.id.sb_study_day);
        shadowOf(dayBar).getOnSeekBarChangeListener().onProgressChanged(dayBar, 64, true);
        assertEquals("5", days.getText().toString());
        activity.findViewById(R.id.tv_save_setting).performClick();
        until(activity::isFinishing);

        assertTrue(activity.isFinishing());
        assertEquals(5, plan.get("days").getAsInt());
        assertEquals(20, plan.get("duration").getAsInt());
    }
}
