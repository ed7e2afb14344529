package cn.sylatec.idxyer.openclass.biz.mine.week;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.sylatec.idxyer.AppSession;
import cn.sylatec.idxyer.openclass.biz.widget.ticker.TickerView;
import module.OCMineScreens;
import server.StandInServer;

/**
 * The week's study report, from the user centre's week minutes: this week's minutes and place among the users who
 * studied, from the server's play records (last week's record does not count), and who exchanged the most.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1280dp-xhdpi")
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

    @Test
    public void showsThisWeeksMinutesAndPlace() {
        long now = System.currentTimeMillis();
        played("doctor_li", 600, now);
        played("doctor_li", 300, now);
        played("doctor_li", 6000, now - 8L * 24 * 3600 * 1000);
        played("doctor_wang", 1200, now);
        played("doctor_zhao", 60, now);

        AppSession session = OCMineScreens.userCentre("doctor_li");
        session.command("click ll_this_week_study_minutes");
        assertEquals(WeekLearningInfoActivity.class, session.current().getClass());
        assertEquals("15", ((TickerView) session.find("tv_week_study_time")).getText());
        assertEquals("2", ((TickerView) session.find("tv_week_study_rank")).getText());
        assertEquals(View.VISIBLE, session.find("ll_scrolling_news").getVisibility());
    }
}
