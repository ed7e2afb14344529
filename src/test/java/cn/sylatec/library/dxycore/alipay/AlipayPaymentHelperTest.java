package cn.sylatec.library.dxycore.alipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.sylatec.library.dxycore.model.OCOrderType;

/** Payment through the Alipay stand-in: it answers unpaid unless a test says otherwise. */
@RunWith(RobolectricTestRunner.class)
public class AlipayPaymentHelperTest {

    private static final String ORDER_INFO = "app_id=stand-in&out_trade_no=OC1&total_amount=164";

    @After
    public void unpaid() {
        PayTask.setPaidForTest(false);
    }

    @Test
    public void anUnpaidOrderIsReportedAsCancelledNeverAsPaid() throws Exception {
        Outcome outcome = pay(OCOrderType.ORDER_COURSE);
        assertTrue(outcome.cancelled);
        assertFalse(outcome.paid);
    }

    @Test
    public void onlyATestsPaidAnswerReachesOnPayOrder() throws Exception {
        PayTask.setPaidForTest(true);
        Outcome outcome = pay(OCOrderType.ORDER_MEMBER);
        assertTrue(outcome.paid);
        assertFalse(outcome.cancelled);
        assertEquals("OC1", outcome.orderNo);
        assertEquals(OCOrderType.ORDER_MEMBER, outcome.orderType);
    }

    private static final class Outcome implements PayCallback {
        boolean paid;
        boolean cancelled;
        String orderNo;
        OCOrderType orderType;

        @Override
        public void onPayOrder(String orderNo, OCOrderType orderType) {
            paid = true;
            this.orderNo = orderNo;
            this.orderType = orderType;
        }

        @Override
        public void onCancel() {
            cancelled = true;
        }
    }

    private static Outcome pay(OCOrderType type) throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Outcome outcome = new Outcome();
        AlipayPaymentHelper helper = new AlipayPaymentHelper(activity, ORDER_INFO);
        helper.bind(outcome, "OC1", type);
        helper.startPay();
        for (int i = 0; i < 100 && !outcome.paid && !outcome.cancelled; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return outcome;
    }
}
