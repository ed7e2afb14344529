/*
 * A password EditText that draws an optional title at its left edge and starts with its input
 * masked. Tapping the right compound drawable switches between masked and plain text. Each edit
 * shows the error tip view when the field is empty and hides it otherwise. Losing focus checks the
 * trimmed text, using the supplied PasswordValidator or else InputValidator.isValidPassword, and
 * sets both the tip and the activated state from the result. The tip only appears after
 * setErrorTipView has supplied a view; until then updateErrorTip does nothing.
 */
package cn.sylatec.sso.v2.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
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

import resources.R;

/**
 * 左边标题的EditText.
 */
public class DXYTitlePwdView extends AppCompatEditText implements TextWatcher,
        View.OnFocusChangeListener {

    /**
     * Caller-supplied check that replaces the default password rule on focus loss; returning false
     * puts the field into its error state.
     */
    public interface PasswordValidator {
        boolean validate(String password);
    }

    private TextView errorTipView;
    /**
     * When false, a hidden tip is set INVISIBLE and so keeps its layout space; when true it would
     * be set GONE.
     */
    private boolean errorTipGone = false;

    /**
     * Drawn at x=0 on the text baseline and passed into the error message; when null or empty,
     * nothing is drawn and no extra padding is added.
     */
    private String leftText;
    private Paint leftTextPaint;

    private int leftTextColor;
    private float leftTextSize;

    private PasswordValidator validator;

    public DXYTitlePwdView(Context context) {
        this(context, null);
    }

    public DXYTitlePwdView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    /**
     * initPaint must run after the attributes are read because it builds the paint from the title,
     * color and size taken here.
     */
    public DXYTitlePwdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //使用自定义的attr获取相关属性
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.DXYTitlePwdView,
                defStyleAttr, 0);
        leftText = array.getString(R.styleable.DXYTitlePwdView_leftText);
        leftTextColor = array.getColor(R.styleable.DXYTitlePwdView_leftTextColor,
                context.getResources().getColor(R.color.sso_title_text_color));
        leftTextSize = array.getFloat(R.styleable.DXYTitlePwdView_leftTextSize,
                context.getResources().getDimensionPixelSize(R.dimen.sp_16));
        array.recycle();
        initView();
        initPaint();
    }

    /**
     * The field starts masked, so the first toggle switches to plain text; the view registers
     * itself as its own text and focus listener.
     */
    protected void initView() {
        setTransformationMethod(PasswordTransformationMethod.getInstance());
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        addTextChangedListener(this);
        setOnFocusChangeListener(this);
    }

    private void initPaint() {
        leftTextPaint = new Paint();
        leftTextPaint.setColor(leftTextColor);
        leftTextPaint.setTextSize(leftTextSize);
        leftTextPaint.setAntiAlias(true);
        if (!TextUtils.isEmpty(leftText)) {
            //设置左标题后，按固定文字“确认新密码”的宽度加大paddingLeft，为左标题留出位置
            setPadding((int) leftTextPaint.measureText("确认新密码") + getPaddingLeft(),
                    getPaddingTop(), getPaddingRight(), getPaddingBottom());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            final Drawable drawableRight = getCompoundDrawables()[2];
            if (drawableRight != null) {
                // The tap counts only inside the drawable's band, between width minus total right
                // padding and width minus plain right padding; e.g. width 600, total 80, padding
                // 20 gives 520 < x < 580.
                boolean isInnerWidth =
                        (event.getX() > (getWidth() - getTotalPaddingRight())) && (event.getX()
                                < (getWidth() - getPaddingRight()));
                if (isInnerWidth) {
                    togglePasswordVisibility();
                }
            }
        }
        // The event still reaches the base class, so cursor placement and focus behave normally
        // even after a toggle.
        return super.onTouchEvent(event);
    }

    private void togglePasswordVisibility() {
        // The current transformation decides the direction, and the icon is swapped to match: open
        // for plain text, close for masked.
        if (getTransformationMethod() instanceof PasswordTransformationMethod) {
            //切换到正常文本显示
            setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sso_pw_open, 0);
        } else {
            //切换到显示密码文本
            setTransformationMethod(PasswordTransformationMethod.getInstance());
            setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sso_pw_close, 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * This runs on every edit, so typing into an empty field hides the tip at once, without
     * waiting for focus loss.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        //文本为空时显示错误提示，否则隐藏
        updateErrorTip(TextUtils.isEmpty(s));
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public void setErrorTipView(TextView textView) {
        errorTipView = textView;
    }

    /**
     * Empty or null input is ignored and the old title kept; only a redraw is requested, and the
     * left padding set at construction is not recomputed.
     */
    public void setLeftText(String text) {
        if (!TextUtils.isEmpty(text)) {
            leftText = text;
            invalidate();
        }
    }

    public void setValidPwdCallback(PasswordValidator validator) {
        this.validator = validator;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // activated mirrors invalidity: it is true when the password fails the check and false
        // when it passes.
        if (!hasFocus) {
            String pwd = getPassword();
            if (validator != null) {
                updateErrorTip(!validator.validate(pwd));
                setActivated(!validator.validate(pwd));
            } else {
                updateErrorTip(!InputValidator.isValidPassword(pwd));
                setActivated(!InputValidator.isValidPassword(pwd));
            }
        }
    }

    /**
     * Shows the tip and sets activated whatever the current text is, the same outcome as a failed
     * check.
     */
    public void markInvalid() {
        updateErrorTip(true);
        setActivated(true);
    }

    /**
     * 控制错误提示.
     *
     * @param show true 显示，false 消失
     */
    private void updateErrorTip(boolean show) {
        if (errorTipView != null) {
            if (show) {
                errorTipView.setVisibility(VISIBLE);
                // The message is formatted with leftText, so the tip names this field's title.
                errorTipView.setText(
                        getContext().getString(R.string.sso_account_error_input, leftText));
            } else {
                errorTipView.setVisibility(errorTipGone ? GONE : INVISIBLE);
            }
        }
    }

    /**
     * Surrounding whitespace is dropped, so " ab " is checked as "ab".
     */
    public String getPassword() {
        return getText().toString().trim();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn after the base text at x=0, which falls inside the widened left padding.
        if (!TextUtils.isEmpty(leftText)) {
            canvas.drawText(leftText, 0, getBaseline(), leftTextPaint);
        }
    }
}
