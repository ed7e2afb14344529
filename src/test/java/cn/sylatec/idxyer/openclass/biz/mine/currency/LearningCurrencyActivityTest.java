package cn.sylatec.idxyer.openclass.biz.mine.currency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.sylatec.idxyer.AppSession;
import module.OCMineScreens;
import server.StandInServer;

/**
 * Study coins, from the user centre's 学习币 row: the balance and the user's records, newest first; the help
 * tells the share an order may pay.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1280dp-xhdpi")
public class LearningCurrencyActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void showsTheBalanceAndTheRecords() {
        AppSession session = OCMineScreens.userCentre("doctor_li");
        session.command("click 学习币");
        assertEquals(LearningCurrencyActivity.class, session.current().getClass());
        assertTrue(((TextView) session.find("tv_learning_currency_balance")).getText().toString().endsWith("15"));
        String shown = session.shownText();
        int bought = shown.indexOf("购买课程\n- 5");
        assertTrue(shown, bought >= 0 && bought < shown.indexOf("时长兑学习币（赠币）"));

        session.command("click ll_right_help");
        assertTrue(((TextView) session.find("tv_question_2_answer_2")).getText().toString().contains("20%"));
    }
}
