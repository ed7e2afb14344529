/*
 * Spins a fixed loading drawable while the view is attached to a window. A posted runnable adds 30
 * degrees to the rotation and invalidates the view, and onDraw rotates the canvas about the view's
 * centre before the image is drawn.
 */
package cn.sylatec.idxyer.openclass.biz.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import app.application.R;

/**
 * 支持旋转的Loading动画
 */
public class SpinLoadingView extends AppCompatImageView {
    private Runnable spinRunnable;
    private float rotation;
    private int frameDelay;
    private boolean spinning;

    public SpinLoadingView(Context context) {
        super(context);
        init();
    }

    public SpinLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setImageResource(R.drawable.down_loading);
        // Integer division gives 166 ms per tick. Twelve ticks of 30 degrees make one full turn in
        // about 2 seconds.
        frameDelay = 1000 / 6;
        spinRunnable = new Runnable() {

            @Override
            public void run() {
                rotation = rotation + 30F;
                // Keeps the angle below 360, so 330 + 30 becomes 0.
                rotation = rotation >= 360 ? rotation - 360 : rotation;
                invalidate();

                // The runnable reposts itself only while spinning is set, and onDetachedFromWindow
                // clears that flag.
                if (spinning) {
                    postDelayed(this, frameDelay);
                }
            }
        };
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.rotate(rotation, getWidth() / 2, getHeight() / 2);
        super.onDraw(canvas);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Spinning starts on attach. Detach clears the flag and drops the pending tick, so a quick
        // reattach starts a single loop.
        spinning = true;
        post(spinRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        spinning = false;
        removeCallbacks(spinRunnable);
        super.onDetachedFromWindow();
    }
}
