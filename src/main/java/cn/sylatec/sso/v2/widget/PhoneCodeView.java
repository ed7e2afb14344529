/*
 * Verification-code input with a send button that locks itself for a 60-second countdown. A button
 * tap starts the countdown and then notifies the host listener; the timer rewrites the label every
 * second and resets the button when it finishes. The timing flag tracks the countdown so that
 * setCodeButtonEnabled cannot re-enable the button mid-count, and both reset and detachment from
 * the window cancel the timer.
 */
package cn.sylatec.sso.v2.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import res.R;

/**
 * 验证码
 */
public class PhoneCodeView extends RelativeLayout {

    private View.OnClickListener onButtonClickListener;
    private EditText codeInput;
    private TextView codeButton;
    private CodeCountDownTimer countDownTimer;
    /**
     * True from startCountDown until resetButton runs.
     */
    private boolean timing = false;

    public PhoneCodeView(Context context) {
        this(context, null);
    }

    public PhoneCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhoneCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.inflate(context, R.layout.sso_custom_view_phone_code, this);
        this.codeInput = (EditText) findViewById(R.id.code);
        this.codeButton = (TextView) findViewById(R.id.btn);
        codeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown starts before the host listener is called, so the button is
                // already disabled when the host reacts.
                startCountDown();
                if(onButtonClickListener != null) {
                    onButtonClickListener.onClick(v);
                }
            }
        });
    }

    public void setOnButtonClickListener(View.OnClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }

    public String getPhoneCode() {
        return codeInput.getText().toString().trim();
    }

    public void setCodeButtonEnabled(boolean enabled) {
        // During the countdown the request is ignored, not stored; once the countdown ends,
        // resetButton simply enables the button.
        if(!timing) {
            codeButton.setEnabled(enabled);
        }
    }

    public void startCountDown() {
        timing = true;
        codeButton.setEnabled(false);
        // 60,000 ms in total, with a tick every 1,000 ms.
        countDownTimer = new CodeCountDownTimer(60 * 1000, 1000);
        countDownTimer.start();
    }

    public void reset() {
        if(countDownTimer != null) {
            countDownTimer.cancel();
        }
        resetButton();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling stops ticks from updating a detached view; unlike reset, this does not clear
        // timing.
        if(countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    private void resetButton() {
        // Clears timing along with enabling the button, so later setCodeButtonEnabled calls take
        // effect again.
        codeButton.setEnabled(true);
        timing = false;
        codeButton.setText(getContext().getString(R.string.sso_retry_code));
    }

    private class CodeCountDownTimer extends CountDownTimer {

        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates; for example, 59,400 ms remaining shows 59.
            codeButton.setText(getContext().getString(R.string.sso_retry_after_seconds, millisUntilFinished/1000));
        }

        @Override
        public void onFinish() {
            resetButton();
        }
    }

}
