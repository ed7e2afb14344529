package cn.sylatec.idxyer.openclass.biz.widget;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Counts down to a time in the future on the main thread, calling onTick every interval and onFinish at
 * the end. Each tick is scheduled from the time the timer started, so slow ticks do not make it drift.
 */
public abstract class CountDownTimer2 {

    private final long millisInFuture;

    private long countDownInterval;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private long stopTimeInFuture;

    private boolean cancelled;

    private long startDelay;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (cancelled) {
                return;
            }
            long left = stopTimeInFuture - SystemClock.elapsedRealtime();
            if (left <= 0) {
                onFinish();
                return;
            }
            onTick(left);
            if (cancelled) {
                return;
            }
            // The next tick falls on the next whole interval before the end.
            long delay = left % countDownInterval;
            handler.postDelayed(this, delay > 0 ? delay : countDownInterval);
        }
    };

    public CountDownTimer2(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    public final synchronized CountDownTimer2 start() {
        cancelled = false;
        handler.removeCallbacks(tick);
        if (millisInFuture <= 0) {
            onFinish();
            return this;
        }
        stopTimeInFuture = SystemClock.elapsedRealtime() + millisInFuture;
        handler.postDelayed(tick, startDelay);
        return this;
    }

    public long getInterval() {
        return countDownInterval;
    }

    /** The time between two ticks, in milliseconds. */
    public void setInterval(long interval) {
        this.countDownInterval = interval;
    }

    /** How long after start() the first tick comes, in milliseconds. */
    public void setStartDelay(long startDelay) {
        this.startDelay = startDelay;
    }

    public final synchronized void cancel() {
        cancelled = true;
        handler.removeCallbacks(tick);
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();
}
