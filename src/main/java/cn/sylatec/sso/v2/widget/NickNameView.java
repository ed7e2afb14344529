/*
 * Nickname input field with a right-side clear icon and validation on focus loss. Each edit
 * through onTextChanged returns the field and the optional errorTipView to a neutral state. Losing
 * focus checks the trimmed text with InputValidator.isValidNickName and marks both the field and
 * the tip as errors on failure. The clear icon follows focus and text: it shows while focused with
 * text, hides on blur, and a tap on it clears the text.
 */
package cn.sylatec.sso.v2.widget;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import res.R;
import cn.sylatec.sso.v2.util.InputValidator;

public class NickNameView extends AppCompatEditText implements TextWatcher, View.OnFocusChangeListener {

    /**
     * Optional tip label from the host layout; every use is null-checked, so the field works
     * without one.
     */
    private TextView errorTipView;

    public NickNameView(Context context) {
        this(context, null);
    }

    public NickNameView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public NickNameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Space between the text and the clear icon.
        this.setCompoundDrawablePadding(getResources().getDimensionPixelOffset(R.dimen.sso_default_padding));

        addTextChangedListener(this);
        this.setOnFocusChangeListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Context context = getContext();
        // The icon follows the text length on every change; for example, deleting the last
        // character hides it.
        setClearIconVisible(s.length() > 0);
        setBackgroundKeepPadding(android.R.color.white);
        if(errorTipView != null) {
            // Rewrites the tip only when it differs from the neutral message, so repeated edits
            // leave it alone.
            if(!errorTipView.getText().equals(context.getString(R.string.sso_msg_empty))) {
                errorTipView.setTextColor(ContextCompat.getColor(context, R.color.sso_tips_normal));
                errorTipView.setText(R.string.sso_msg_empty);
            }
            if(getBackground() != ContextCompat.getDrawable(getContext(), R.drawable.sso_error_input_bg)) {
                errorTipView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {}

    /**
     * Setting a background resource can change padding, so left and top are saved and reapplied;
     * right and bottom take the same values.
     */
    private void setBackgroundKeepPadding(@DrawableRes int background) {
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        setBackgroundResource(background);
        setPadding(paddingLeft, paddingTop, paddingLeft, paddingTop);
    }

    public void setErrorTipView(TextView errorTipView) {
        this.errorTipView = errorTipView;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if(hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            // Blur hides the icon even when text remains, so it can only be tapped while the field
            // has focus.
            setClearIconVisible(false);
            // Validates the trimmed text, so leading and trailing spaces are not judged.
            if(!InputValidator.isValidNickName(getNickName())) {
                if(errorTipView != null) {
                    errorTipView.setTextColor(ContextCompat.getColor(getContext(), R.color.sso_tips_warning));
                    errorTipView.setText(R.string.sso_msg_error_nickname);
                    errorTipView.setVisibility(View.VISIBLE);
                }
                // The error background remains until the next edit.
                setBackgroundKeepPadding(R.drawable.sso_error_input_bg);
            }
        }
    }

    private void setClearIconVisible(boolean visible) {
        setCompoundDrawablesWithIntrinsicBounds(0, 0, visible ? R.drawable.sso_del_icon : 0, 0);
    }

    /**
     * Returns the trimmed text, the same value that is validated on blur.
     */
    public String getNickName() {
        return getText().toString().trim();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (getCompoundDrawables()[2] != null) {
                // Accepts touches between the inner edge of the icon area and the right padding.
                // With width 500, total right padding 70 and right padding 15, x must lie between
                // 430 and 485.
                boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
                        && (event.getX() < ((getWidth() - getPaddingRight())));
                if(touchable) {
                    setText("");
                }
            }
        }
        return super.onTouchEvent(event);
    }

}
