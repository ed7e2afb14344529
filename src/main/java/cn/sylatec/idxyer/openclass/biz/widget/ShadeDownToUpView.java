/*
 * Reveals the children from the bottom up. dispatchDraw clips drawing to the lower heightRate
 * fraction of the view, and startAnimation drives heightRate from 0 to 1 with an accelerating
 * ObjectAnimator. Each setHeightRate call schedules a redraw, and an optional callback runs when
 * the animation ends. Because heightRate starts at 0, the children stay hidden until the animation
 * begins or setHeightRate is called.
 */
package cn.sylatec.idxyer.openclass.biz.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;

import app.application.R;
import app.anim.AnimationEndCallback;
import app.util2.AppLogger;

/**
 * 上弹动效View
 */
public class ShadeDownToUpView extends FrameLayout {
    private AnimationEndCallback animationEndCallback;
    /**
     * Fraction of the height shown, measured from the bottom: 0 hides everything and 1 shows it
     * all.
     */
    private float heightRate = 0;
    private float duration; // seconds
    private Animator animator;

    @SuppressWarnings("unused")
    public ShadeDownToUpView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ShadeDownToUpView);
        // Read in seconds with a default of 0.8, which startAnimation turns into 800 ms.
        duration = typedArray.getFloat(R.styleable.ShadeDownToUpView_duration, 0.8f);
        typedArray.recycle();
    }

    public ShadeDownToUpView(@NonNull Context context) {
        this(context, null);
    }

    public ShadeDownToUpView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressWarnings("unused")
    public float getHeightRate() {
        return heightRate;
    }

    /**
     * ObjectAnimator finds this setter through the property name heightRate, so renaming it breaks
     * the animation. postInvalidate lets this be called from any thread.
     */
    public void setHeightRate(float rate) {
        AppLogger.debug("dispatchDraw", String.valueOf(rate));
        this.heightRate = rate;
        postInvalidate();
    }

    public void setOnAnimationEndCallback(AnimationEndCallback callback) {
        this.animationEndCallback = callback;
    }

    /**
     * 启动动画
     */
    public void startAnimation() {
        // The animator is built once and reused. A call while it is running does nothing, and a
        // call after it has finished replays it from 0.
        if (animator == null) {
            animator = ObjectAnimator.ofFloat(this, "heightRate", 0, 1).setDuration((long) (duration * 1000));
            animator.setInterpolator(new AccelerateInterpolator());
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (animationEndCallback != null) {
                        // Exceptions from the callback are printed so they do not escape the
                        // animator's end notification.
                        try {
                            animationEndCallback.onAnimationEnd();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The top of the clip is height * (1 - rate). For a 200px view at rate 0.25, only the
        // bottom 50px, from y 150 down, are drawn.
        canvas.clipRect(0, getHeight() * (1 - heightRate), getWidth(), getHeight());
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Ending, rather than cancelling, sets heightRate to its final value of 1.
        if (animator != null) {
            animator.end();
        }
    }
}
