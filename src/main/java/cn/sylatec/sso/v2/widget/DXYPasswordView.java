/*
 * Password field that starts masked and switches between masked and plain text when the user taps
 * the right-hand compound drawable, changing that icon to match. Text and focus callbacks drive an
 * optional external error tip. Any edit shows the tip only when the text is empty, while losing
 * focus checks the trimmed text with InputValidator.isValidPassword. setErrorTip also chooses
 * whether a hidden tip gives up its layout space.
 */
package cn.sylatec.sso.v2.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.sylatec.sso.v2.util.InputValidator;

import sso.R;

/**
 * 密码输入框
 */

public class DXYPasswordView extends AppCompatEditText implements TextWatcher, View.OnFocusChangeListener {
    public DXYPasswordView(Context context) {
        this(context, null);
    }

    public DXYPasswordView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public DXYPasswordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The transformation is set explicitly, and the input type combines the text class flag with
     * the password variation so that masking is kept.
     */
    protected void initView() {
        setTransformationMethod(PasswordTransformationMethod.getInstance());
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        addTextChangedListener(this);
        setOnFocusChangeListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a finger lift counts, and only when a right drawable, index 2 of left, top, right,
        // bottom, is present.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // The hit zone is the strip between the end of the text area and the inner edge of the
            // right padding, where the right drawable sits. Example: width 500, total right
            // padding 80 and right padding 20 accept x between 420 and 480.
            boolean tappedX = event.getX() > (getWidth() - getTotalPaddingRight()) && (event.getX() < ((getWidth() - getPaddingRight())));
            if (tappedX) {
                toggleTransformation();
            }
        }
        // The event still reaches the superclass, so cursor placement and clicks still work after
        // a toggle.
        return super.onTouchEvent(event);
    }

    private void toggleTransformation() {
        // The current transformation alone decides the direction. The left icon is passed again
        // each time because this call sets all four drawables.
        if (getTransformationMethod() instanceof PasswordTransformationMethod) {
            setTransformationMethod(HideReturnsTransformationMethod.getInstance());

            setCompoundDrawablesWithIntrinsicBounds(R.drawable.sso_pw, 0, R.drawable.sso_pw_open, 0);
        } else {
            setTransformationMethod(PasswordTransformationMethod.getInstance());

            setCompoundDrawablesWithIntrinsicBounds(R.drawable.sso_pw, 0, R.drawable.sso_pw_close, 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any edit hides the tip once text exists, even if the password would still fail
        // validation on blur.
        boolean shouldShow = TextUtils.isEmpty(s);
        setErrorTipVisible(shouldShow);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    private boolean goneWhenValid = false;
    private TextView errorTipView;

    public void setErrorTipView(TextView errorTipView) {
        this.errorTipView = errorTipView;
    }

    /**
     * With gone true a hidden tip becomes GONE and frees its space; otherwise it stays INVISIBLE.
     */
    public void setErrorTip(TextView view, boolean gone) {
        this.goneWhenValid = gone;
        this.errorTipView = view;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            String password = getPassword();
            setErrorTipVisible(!InputValidator.isValidPassword(password));
            // Activated mirrors the tip so the background can reflect the same invalid state.
            setActivated(!InputValidator.isValidPassword(password));
        }
    }

    public void showErrorTip() {
        setErrorTipVisible(true);
        setActivated(true);
    }

    private void setErrorTipVisible(boolean visible) {
        if (errorTipView != null) {
            if (visible) {
                errorTipView.setVisibility(VISIBLE);
                errorTipView.setText(R.string.sso_msg_error_pwd);
            } else {
                errorTipView.setVisibility(goneWhenValid ? GONE : INVISIBLE);
            }
        }
    }

    public String getPassword() {
        // Trimmed, so surrounding spaces are neither validated nor returned.
        return getText().toString().trim();
    }

    public void togglePasswordVisibility() {
        toggleTransformation();
    }
}
