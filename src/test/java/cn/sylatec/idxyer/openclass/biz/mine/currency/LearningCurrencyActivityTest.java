package cn.sylatec.idxyer.openclass.biz.mine.currency;

import static module.OCMineScreens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.application.R;
import module.OCMineScreens;
import server.StandInServer;

/** Study coins: the balance and the user's records, newest first; the help tells the share an order may pay. */
@RunWith(RobolectricTestRunner.class)
public class LearningCurrencyActivityTest {

    @Before
    public void start() throws Exception {
        OCMineScreens.start("doctor_li");
    }

    @After
    public void stop() {
        StandInServer.stop();
    }

    @Test
    public void showsTheBalanceAndTheRecords() throws Exception {
        LearningCurrencyActivity activity = Robolectric.buildActivity(LearningCurrencyActivity.class).setup().get();
        RecyclerView records = activity.findViewById(R.id.rv_currency_transaction_record);
        until(() -> records.getVisibility() == View.VISIBLE && records.getAdapter().getItemCount() >= 2);
        assertTrue(((TextView) activity.findViewById(R.id.tv_learning_currency_balance)).getText().toString().endsWith("15"));
        records.measure(0, 0);
        records.layout(0, 0, 1080, 1920);
        assertEquals("购买课程", ((TextView) records.getChildAt(0).findViewById(R.id.tv_message_record)).getText().toString());
        assertEquals("- 5", ((TextView) records.getChildAt(0).findViewById(R.id.tv_transaction_info)).getText().toString());
        assertEquals("时长兑学习币（赠币）", ((TextView) records.getChildAt(1).findViewById(R.id.tv_message_record)).getText().toString());

        activity.findViewById(R.id.ll_right_help).performClick();
        until(() -> activity.getSupportFragmentManager().findFragmentByTag("learningCurrencyIntroDialog") != null);
        LearningCurrencyIntroDialog help = (LearningCurrencyIntroDialog) activity.getSupportFragmentManager()
                .findFragmentByTag("learningCurrencyIntroDialog");
        assertTrue(((TextView) help.getView().findViewById(R.id.tv_question_2_answer_2)).getText().toString().contains("20%"));
    }
}
