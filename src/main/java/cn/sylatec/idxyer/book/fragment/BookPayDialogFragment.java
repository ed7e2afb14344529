/*
 * Shows a pay sheet for one book at the bottom of the screen and forwards the pay tap to its host.
 * onAttach takes the host activity as the pay listener when it implements OnPayListener. onCreate
 * reads the book from the "bookInfo" argument, and onCreateView fills in the name and price from
 * it and wires the button. If the argument is absent, the sheet still opens with blank fields. If
 * the host is not a listener, tapping pay does nothing.
 */
package cn.sylatec.idxyer.book.fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import resources.R;

import listener.OnPayListener;

import book.download.PriceFormatter;

import cn.sylatec.idxyer.book.model.BookBean;

public class BookPayDialogFragment extends DialogFragment {

    private TextView bookNameView, finalPriceView, payButton;
    private OnPayListener payListener;
    private BookBean book;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof OnPayListener) {
            payListener = (OnPayListener) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.BottomDialogStyle);
        if (getArguments() != null) {
            book = getArguments().getParcelable("bookInfo");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        // The window spans the full width, is only as tall as its content and sits on the bottom
        // edge; touching outside it dismisses the sheet.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawableResource(R.color.color_f2fcfcfc);
        window.getAttributes().windowAnimations = android.R.style.Animation_Dialog;
        getDialog().setCanceledOnTouchOutside(true);

        View rootView = inflater.inflate(R.layout.dialog_book_alipay, null);
        bookNameView = (TextView) rootView.findViewById(R.id.tv_book_name);
        finalPriceView = (TextView) rootView.findViewById(R.id.tv_final_pay);
        payButton = (TextView) rootView.findViewById(R.id.tv_pay_btn);
        if (book != null) {
            bookNameView.setText(book.title);
            // The shown price is the lower of the two prices: with currentPrice 30 and
            // currentPriceForGrowthValue 25, the value 25 is formatted.
            SpannableStringBuilder spanText = new SpannableStringBuilder(PriceFormatter.format(Math.min(book.currentPrice, book.currentPriceForGrowthValue)));
            // The length check keeps setSpan in range when the formatter returns nothing;
            // otherwise only the first character is drawn at the sp_13 size.
            if (spanText.length() > 0) {
                spanText.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.sp_13)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            finalPriceView.setText(spanText);
        }
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (payListener != null) {
                    payListener.onPay();
                }
            }
        });
        return rootView;
    }
}
