package cn.sylatec.idxyer.openclass.biz.widget.ticker;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

/**
 * A text view whose characters scroll, like a counter, from the old text to the new one (digits by
 * default). Text size and colour come from android:textSize and android:textColor.
 */
public class TickerView extends View {

    /** Which characters the view shows. */
    public enum TickerType {
        ANY,
        NUMBER
    }

    private static final long ANIMATION_DURATION = 350;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TickerPaint metrics;
    private final TickerTextDrawer drawer;
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    private String text = "";
    private int lastMeasuredWidth = -1;

    public TickerView(Context context) {
        this(context, null);
    }

    public TickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
        int textColor = Color.BLACK;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.textSize, android.R.attr.textColor});
            textSize = a.getDimension(0, textSize);
            textColor = a.getColor(1, textColor);
            a.recycle();
        }
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        metrics = new TickerPaint(textPaint);
        drawer = new TickerTextDrawer(metrics);
        drawer.setCharacterLists(TickerCharacterLists.getDigits());

        animator.setDuration(ANIMATION_DURATION);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                drawer.setAnimationProgress((float) animation.getAnimatedValue());
                relayoutIfWidthChanged();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                drawer.finishAnimations();
                relayoutIfWidthChanged();
                invalidate();
            }
        });
    }

    /** Shows {@code text}, scrolling to it from the current text when {@code animate} is set. */
    public void setText(String text, boolean animate) {
        String newText = text == null ? "" : text;
        if (newText.equals(this.text)) {
            return;
        }
        this.text = newText;
        animator.cancel();
        drawer.setText(newText.toCharArray());
        if (animate) {
            animator.start();
        } else {
            drawer.finishAnimations();
            relayoutIfWidthChanged();
            invalidate();
        }
    }

    public String getText() {
        return text;
    }

    private void relayoutIfWidthChanged() {
        int width = (int) Math.ceil(drawer.getCurrentWidth());
        if (width != lastMeasuredWidth) {
            lastMeasuredWidth = width;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) Math.ceil(Math.max(drawer.getCurrentWidth(), drawer.getDesiredWidth()))
                + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(metrics.getHeight()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());
        drawer.draw(canvas, textPaint);
        canvas.restore();
    }
}
