/*
 * Verification-code input paired with a send button, inflated from a layout. Button taps go to a
 * listener supplied later, and the caller starts a 60-second countdown after a send. During the
 * countdown the button stays disabled and shows the seconds left, then returns to a retry label.
 * The counting flag turns setCodeButtonEnabled into a no-op while the countdown runs, so outside
 * enable requests cannot cut it short. Losing focus checks the trimmed code with
 * InputValidator.isValidPhoneCode and drives an optional error tip.
 */
package cn.sylatec.sso.v2.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.sylatec.sso.v2.util.InputValidator;

import sso.R;

public class DXYPhoneCodeView extends FrameLayout {
    private EditText codeEdit;
    private TextView codeButton;

    public DXYPhoneCodeView(Context context) {
        this(context, null);
    }

    public DXYPhoneCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DXYPhoneCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.sso_custom_view_phone_code, this);

        codeEdit = (EditText) findViewById(R.id.custom_code);
        codeButton = (TextView) findViewById(R.id.custom_code_btn);

        codeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time, so the listener can be set after construction; with none set,
                // a tap does nothing here.
                if (buttonClickListener != null) {
                    buttonClickListener.onClick(v);
                }
            }
        });

        codeEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    boolean success = InputValidator.isValidPhoneCode(getPhoneCode());
                    setErrorTipVisible(!success);
                    // The activated state on the edit text mirrors the tip so its background can
                    // show the error.
                    codeEdit.setActivated(!success);
                }
            }
        });
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
        codeEdit.setOnEditorActionListener(listener);
    }

    public void showErrorTip() {
        setErrorTipVisible(true);
        codeEdit.setActivated(true);
    }

    /**
     * 设置手机验证码提示语
     */
    public void showErrorMessage(String msg) {
        // Works like showErrorTip but shows the caller's text instead of the default code message.
        showErrorWithText(true, msg);
        codeEdit.setActivated(true);
    }
    private void setErrorTipVisible(boolean visible) {
        String errMsg = getResources().getString(R.string.sso_tip_error_code);
        showErrorWithText(visible, errMsg);
    }

    private void showErrorWithText(boolean visible, String msg) {
        if (errorTipView != null) {
            if (visible) {
                errorTipView.setVisibility(VISIBLE);
                errorTipView.setText(msg);
            } else {
                errorTipView.setVisibility(goneWhenValid ? GONE : INVISIBLE);
            }
        }
    }


    // 显示/隐藏验证码非法时的错误提示
    private TextView errorTipView;
    private boolean goneWhenValid = false;
    public void setErrorTipView(TextView errorTipView) {
        this.errorTipView = errorTipView;
    }

    private OnClickListener buttonClickListener;

    public void setOnButtonClickListener(OnClickListener listener) {
        this.buttonClickListener = listener;
    }

    public String getPhoneCode() {
        return codeEdit.getText().toString().trim();
    }

    public void setCodeButtonEnabled(boolean enabled) {
        // Ignored during a countdown; resetButton clears the flag and re-enables the button.
        if (counting) {
            return;
        }
        codeButton.setEnabled(enabled);
    }

    private CodeCountDownTimer timer;
    private boolean counting = false;

    public void startCountDown() {
        counting = true;
        codeButton.setEnabled(false);
        // 60000 ms in total, with a tick every 1000 ms.
        timer = new CodeCountDownTimer(60000, 1000);
        timer.start();
    }

    public void reset() {
        if (timer != null) {
            timer.cancel();
        }
        // Cancelling stops further ticks, and resetButton restores the label and enabled state at
        // once instead of waiting for onFinish.
        resetButton();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling on detach stops ticks from updating a button that is no longer on screen.
        if (timer != null) {
            timer.cancel();
        }
    }

    private void resetButton() {
        codeButton.setEnabled(true);
        counting = false;
        codeButton.setText(getContext().getString(R.string.sso_retry_code));
    }

    private class CodeCountDownTimer extends CountDownTimer {
        CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds by integer division, so 59400 ms left shows 59.
            codeButton.setText(getContext().getString(R.string.sso_retry_after_seconds, millisUntilFinished/1000));
        }

        @Override
        public void onFinish() {
            resetButton();
        }
    }
}
