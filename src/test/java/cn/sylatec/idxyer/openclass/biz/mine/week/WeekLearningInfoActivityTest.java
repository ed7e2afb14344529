package cn.sylatec.idxyer.openclass.biz.mine.week;

import static module.OCMineScreens.until;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.sylatec.idxyer.openclass.biz.widget.ticker.TickerView;
import cn.sylatec.sso.v2.model.SSOUserBean;
import res.R;
import server.StandInServer;
import sso.SSOAccountStore;

/**
 * The week's study report, as the started app injects it: this week's minutes and place among the users who
 * studied, from the server's play records (last week's record does not count), and who exchanged the most.
 */
@RunWith(RobolectricTestRunner.class)
public class WeekLearningInfoActivityTest {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    private static void played(String user, long seconds, long time) {
        JsonObject record = new JsonObject();
        record.addProperty("username", user);
        record.addProperty("courseId", 1);
        record.addProperty("playSeconds", seconds);
        record.addProperty("time", time);
        server.store().insert("ocProgress", record);
    }

    @Before
    public void signIn() {
        SSOUserBean user = new SSOUserBean();
        user.username = "doctor_li";
        user.token = "t-doctor_li";
        SSOAccountStore.getInstance(null).save(user);
    }

    @Test
    public void showsThisWeeksMinutesAndPlace() throws Exception {
        long now = System.currentTimeMillis();
        played("doctor_li", 600, now);
        played("doctor_li", 300, now);
        played("doctor_li", 6000, now - 8L * 24 * 3600 * 1000);
        played("doctor_wang", 1200, now);
        played("doctor_zhao", 60, now);

        WeekLearningInfoActivity activity = Robolectric.buildActivity(WeekLearningInfoActivity.class).setup().get();
        TickerView minutes = activity.findViewById(R.id.tv_week_study_time);
        TickerView rank = activity.findViewById(R.id.tv_week_study_rank);
        until(() -> "15".equals(minutes.getText()) && !rank.getText().isEmpty());

        assertEquals("15", minutes.getText());
        assertEquals("2", rank.getText());
        View news = activity.findViewById(R.id.ll_scrolling_news);
        until(() -> news.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, news.getVisibility());
    }
}
