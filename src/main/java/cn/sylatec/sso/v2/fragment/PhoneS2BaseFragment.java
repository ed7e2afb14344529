/*
 * Shows the second phone step, where the user enters the SMS code sent to the number in the
 * arguments. onCreate reads the flow id and phone, and onCreateView builds the screen, highlights
 * the grouped number in the prompt and starts a 60-second countdown that keeps the resend button
 * disabled. Subclasses supply submitCode and resendCode, and they call startCountdown again after
 * a resend. A link to the uplink SMS screen is shown except in flow 2, and that screen's result is
 * forwarded on the EventBus as a sticky event.
 */
package cn.sylatec.sso.v2.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.sylatec.sso.v2.util.StatisticsEvents;
import app.util2.KeyboardUtil;

import sso.R;

import cn.sylatec.sso.v2.activity.SSOUplinkSMSActivity;
import cn.sylatec.sso.v2.widget.MutableEditText;

import event.ResultEvent;

import org.greenrobot.eventbus.EventBus;

public abstract class PhoneS2BaseFragment extends Fragment {
    private MutableEditText verifyCodeInput;
    private TextView invalidTip;
    private Button retryButton;
    /**
     * Read in onCreate. onCreateView needs it to hold at least 7 characters for its substring
     * grouping.
     */
    private String phone;
    /**
     * Flow id from the arguments. Bundle.getInt gives 0 when the key is absent, and the value is
     * passed to the uplink SMS screen and decides whether its link is shown.
     */
    private int from;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        from = getArguments().getInt("from");
        phone = getArguments().getString("phone");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.sso_fragment_phone_s2, container, false);
        TextView phoneStep2Tip = (TextView) v.findViewById(R.id.phone_step2_tip);
        invalidTip = (TextView) v.findViewById(R.id.phone_step2_invalid);
        verifyCodeInput = (MutableEditText) v.findViewById(R.id.phone_step2_verify_code);
        Button step2Next = (Button) v.findViewById(R.id.phone_step2_next);
        retryButton = (Button) v.findViewById(R.id.phone_step_retry);
        step2Next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtil.hideKeyboard(verifyCodeInput);
                String code = verifyCodeInput.getText().toString().trim();
                // An empty code never reaches submitCode. The tip is set directly here instead of
                // through ErrorTipHelper.
                if (TextUtils.isEmpty(code)) {
                    invalidTip.setText(R.string.sso_tip_error_code);
                } else {
                    PhoneS2BaseFragment.this.submitCode(code);
                    // The statistics event is sent only after submitCode has been called, that is,
                    // only for non-empty codes.
                    StatisticsEvents.sendStatistics(getContext(), StatisticsEvents.mobileCodeClick, StatisticsEvents.mobileRegisteredPage);
                }
            }
        });
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneS2BaseFragment.this.resendCode();
            }
        });
        TextView getCodeErrorView = (TextView) v.findViewById(R.id.phone_step2_get_code_error);
        getCodeErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SSOUplinkSMSActivity.start(PhoneS2BaseFragment.this, from, phone, 86);
            }
        });
        // 2 is the flow PhoneS2CompleteFragment puts in its arguments, so the complete-phone flow
        // hides the uplink link.
        if (from == 2) {
            getCodeErrorView.setVisibility(View.GONE);
        } else {
            getCodeErrorView.setVisibility(View.VISIBLE);
        }

        // Groups the number as three digits, four digits, then the rest. For example, 13812345678
        // becomes "138 1234 5678".
        String showPhone = phone.substring(0, 3) + " " + phone.substring(3, 7) + " " + phone.substring(7);
        SpannableString spannableString = new SpannableString(getString(R.string.sso_tip_input_code, showPhone));
        // Locates the grouped number inside the formatted prompt, so both spans cover exactly it.
        // This relies on the prompt string containing the number.
        int indexStart = spannableString.toString().indexOf(showPhone);
        // Enlarges the number to 1.5 times the size of the surrounding prompt text.
        spannableString.setSpan(
                new RelativeSizeSpan(1.5f),
                indexStart,
                indexStart + showPhone.length(),
                0);
        spannableString.setSpan(
                new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.sso_tips_warning)),
                indexStart,
                indexStart + showPhone.length(),
                0
        );
        phoneStep2Tip.setText(spannableString);

        verifyCodeInput.setTextChangeCallback(new MutableEditText.TextChangeCallback() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit clears the error tip by setting the empty-message resource.
                invalidTip.setText(R.string.sso_msg_empty);
            }
        });
        verifyCodeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Blur only shows the error for an empty code and never clears it. Clearing is
                // left to the text callback above.
                if (!hasFocus) {
                    String code = verifyCodeInput.getText().toString().trim();
                    if (TextUtils.isEmpty(code)) {
                        invalidTip.setText(R.string.sso_tip_error_code);
                    }
                }
            }
        });
        // The countdown starts together with the view, because step one has already requested the
        // code.
        startCountdown();
        return v;
    }

    /**
     * The uplink SMS screen was started with the flow as its request code; its key goes to the
     * flow's fragment as a ResultEvent.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result that carries data is forwarded. postSticky keeps the event, so a
        // subscriber that registers later still receives it.
        if (resultCode == Activity.RESULT_OK && data != null) {
            EventBus.getDefault().postSticky(new ResultEvent(requestCode, data.getStringExtra("key")));
        }
    }

    abstract void submitCode(String code);

    abstract void resendCode();

    /**
     * 开始倒计时
     */
    void startCountdown() {
        // The button is disabled first, so no resend is possible until onFinish. The timer runs
        // 60000 ms with 1000 ms ticks.
        retryButton.setEnabled(false);
        new RetryTimer(1000L * 60, 1000L).start();
    }

    private class RetryTimer extends CountDownTimer {
        /**
         * @param millisInFuture    The number of millis in the future from the call to {@link #start()}
         *                          until the countdown is done and {@link #onFinish()} is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public RetryTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // A CountDownTimer keeps running after the fragment is detached. isAdded guards
            // getString, which needs an attached fragment.
            if (isAdded()) {
                // Shows the whole seconds left by integer division. For example, 59400 ms displays
                // 59.
                retryButton.setText(getString(R.string.sso_retry_after_seconds, millisUntilFinished / 1000));
            }
        }

        @Override
        public void onFinish() {
            if (isAdded()) {
                retryButton.setEnabled(true);
                retryButton.setText(getString(R.string.sso_retry_code));
            }
        }
    }
}
