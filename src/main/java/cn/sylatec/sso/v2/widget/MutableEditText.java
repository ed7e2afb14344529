package cn.sylatec.sso.v2.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * An input box whose right-hand drawable (the clear icon) can be tapped, and which reports its
 * text changes to one callback. Subclasses that rework the text as it changes (PhoneEditText)
 * install their own watcher from their constructors and report to the callback themselves.
 */
public class MutableEditText extends AppCompatEditText {

    public interface DrawableClickListener {
        void onDrawableClick();
    }

    public interface TextChangeCallback {
        void onTextChanged(CharSequence s, int start, int before, int count);
    }

    protected TextChangeCallback watcher;
    private DrawableClickListener drawableClickListener;

    public MutableEditText(Context context) {
        super(context);
        installWatcher();
    }

    public MutableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        installWatcher();
    }

    public MutableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        installWatcher();
    }

    private void installWatcher() {
        if (getClass() == MutableEditText.class) {
            setupTextWatcher();
        }
    }

    protected void setupTextWatcher() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (watcher != null) {
                    watcher.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setTextChangeCallback(TextChangeCallback callback) {
        this.watcher = callback;
    }

    public void setDrawableClickListener(DrawableClickListener listener) {
        this.drawableClickListener = listener;
    }

    /**
     * A tap that ends on the right-hand drawable goes to the listener instead of the text.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && drawableClickListener != null) {
            Drawable drawable = getCompoundDrawables()[2];
            if (drawable != null) {
                int right = getWidth() - getPaddingRight();
                int x = (int) event.getX();
                if (x < right && x > right - drawable.getBounds().width() - getCompoundDrawablePadding() * 2) {
                    drawableClickListener.onDrawableClick();
                    event.setAction(MotionEvent.ACTION_CANCEL);
                }
            }
        }
        return super.onTouchEvent(event);
    }
}
