/*
 * Password input field with a right-side eye icon that switches between masked and plain text, and
 * a validity check when focus leaves. A touch on the icon calls toggleVisibility, which flips the
 * transformation method and swaps the icon to match. onTextChanged clears any error state on each
 * edit, while onFocusChange and the public showPasswordError set it; all of them use the optional
 * errorTipView supplied by the host.
 */
package cn.sylatec.sso.v2.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import res.R;
import cn.sylatec.sso.v2.util.InputValidator;

public class PasswordView extends AppCompatEditText implements TextWatcher, View.OnFocusChangeListener {

    public PasswordView(Context context) {
        this(context, null);
    }

    public PasswordView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public PasswordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private TextView errorTipView;

    /**
     * Starts masked with the closed-eye icon, so the right drawable that onTouchEvent checks is
     * present from the start.
     */
    protected void initView() {
        this.setCompoundDrawablePadding(getResources().getDimensionPixelOffset(R.dimen.sso_default_padding));
        setTransformationMethod(PasswordTransformationMethod.getInstance());
        this.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sso_eyes_close, 0);
        this.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        addTextChangedListener(this);
        this.setOnFocusChangeListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Index 2 is the right drawable, the eye icon set in initView.
            if (getCompoundDrawables()[2] != null) {
                // Same hit test as the other fields: with width 600, total right padding 80 and
                // right padding 20, only x between 520 and 580 toggles.
                boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
                        && (event.getX() < ((getWidth() - getPaddingRight())));
                if(touchable) {
                    toggleVisibility();
                }
            }
        }
        return super.onTouchEvent(event);
    }

    private void toggleVisibility() {
        TransformationMethod transformationMethod = this.getTransformationMethod();
        // Masked text becomes plain and shows the open eye; any other state returns to masked with
        // the closed eye, so the icon and the mode always change together.
        if (transformationMethod instanceof PasswordTransformationMethod) {
            setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            this.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sso_eyes_open, 0);
        } else {
            setTransformationMethod(PasswordTransformationMethod.getInstance());
            this.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sso_eyes_close, 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(
            CharSequence s, int start, int before, int count) {
        Context context = getContext();
        // Resets the tip to the neutral message only when it differs.
        if (errorTipView != null) {
            if(!errorTipView.getText().equals(context.getString(R.string.sso_msg_empty))) {
                errorTipView.setTextColor(ContextCompat.getColor(context, R.color.sso_tips_normal));
                errorTipView.setText(R.string.sso_msg_empty);
            }
        }
        // Replacing the background can change padding, so the left padding is reapplied to all
        // four sides.
        int padding = getPaddingLeft();
        setBackgroundResource(android.R.color.white);
        setPadding(padding, padding, padding, padding);
        if(getBackground() != ContextCompat.getDrawable(context, R.drawable.sso_error_input_bg)) {
            if(errorTipView != null) {
                errorTipView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {}

    public void setErrorTipView(TextView errorTipView) {
        this.errorTipView = errorTipView;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only losing focus triggers validation; gaining focus does nothing.
        if(!hasFocus) {
            String password = getPassword();
            // Validates the trimmed password, so spaces at either end are not counted.
            if(!InputValidator.isValidPassword(password)) {
                showPasswordError();
            }
        }
    }

    /**
     * Public so callers can flag the field outside the blur check; the error background stays
     * until the next edit resets it in onTextChanged.
     */
    public void showPasswordError() {
        if(errorTipView != null) {
            errorTipView.setTextColor(ContextCompat.getColor(getContext(), R.color.sso_tips_warning));
            errorTipView.setText(R.string.sso_msg_error_pwd);
            errorTipView.setVisibility(View.VISIBLE);
        }
        int padding = getPaddingLeft();
        setBackgroundResource(R.drawable.sso_error_input_bg);
        setPadding(padding, padding, padding, padding);
    }

    /**
     * Spaces at either end are dropped before the value is returned.
     */
    public String getPassword() {
        return getText().toString().trim();
    }

}
