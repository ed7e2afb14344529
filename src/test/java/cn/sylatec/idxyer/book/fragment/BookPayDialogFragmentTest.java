package cn.sylatec.idxyer.book.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.book.model.BookBean;
import listener.OnPayListener;

/**
 * The pay sheet of a paid book: it asks for the lower of the book's price and its price at the
 * user's grade, and only its pay button starts the payment, through the host.
 */
@RunWith(RobolectricTestRunner.class)
public class BookPayDialogFragmentTest {

    /** a screen that hosts the sheet and counts the payments it is asked for */
    public static class Host extends Activity implements OnPayListener {
        int pays;

        @Override
        public void onPay() {
            pays++;
        }
    }

    private static BookPayDialogFragment sheet(Host host, long price, long gradePrice) {
        BookBean book = new BookBean();
        book.id = "1002";
        book.title = "高血压诊疗手册";
        book.currentPrice = price;
        book.currentPriceForGrowthValue = gradePrice;
        BookPayDialogFragment dialog = new BookPayDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable("bookInfo", book);
        dialog.setArguments(args);
        dialog.show(host.getFragmentManager(), "book_pay");
        host.getFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void asksTheLowerPriceAndPaysOnlyOnTheButton() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();

        BookPayDialogFragment dialog = sheet(host, 3990, 1990);
        TextView name = dialog.getView().findViewById(R.id.tv_book_name);
        TextView price = dialog.getView().findViewById(R.id.tv_final_pay);
        assertEquals("高血压诊疗手册", name.getText().toString());
        assertEquals("￥19.9", price.getText().toString());
        assertEquals("opening the sheet pays nothing", 0, host.pays);

        dialog.getView().findViewById(R.id.tv_pay_btn).performClick();
        assertEquals(1, host.pays);
        dialog.dismiss();

        // no grade discount: the grade price equals the price
        BookPayDialogFragment plain = sheet(host, 5990, 5990);
        assertEquals("￥59.9", ((TextView) plain.getView().findViewById(R.id.tv_final_pay)).getText().toString());
    }
}
