package anim;

import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.view.View;

/**
 * Drops a view (a coin) from {@code distance} above its place down to it, settling with a damped
 * spring: the default interpolator springs with the configured damping factor.
 */
public class CoinAnimator {

    /** The damped spring, whose damping factor comes from the {@link AnimConfig}. */
    public static final TimeInterpolator DEFAULT_INTERPOLATOR = new SpringInterpolator(0.3f);

    private final View target;
    private final TimeInterpolator interpolator;
    private AnimConfig config = new AnimConfig(0f).setFactor(0.3f).setDuration(300f);
    private float distance;

    public CoinAnimator(View target, TimeInterpolator interpolator) {
        this.target = target;
        this.interpolator = interpolator;
    }

    public CoinAnimator setConfig(AnimConfig config) {
        this.config = config;
        return this;
    }

    public CoinAnimator setDistance(float distance) {
        this.distance = distance;
        return this;
    }

    public void start() {
        float end = config.getStartValue();
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "translationY", end - distance, end);
        animator.setDuration((long) config.getDuration());
        animator.setInterpolator(interpolator == DEFAULT_INTERPOLATOR
                ? new SpringInterpolator(config.getFactor()) : interpolator);
        animator.start();
    }

    /** Overshoots and swings back with shrinking swings; a smaller factor swings faster. */
    static class SpringInterpolator implements TimeInterpolator {
        private final float factor;

        SpringInterpolator(float factor) {
            this.factor = factor > 0 ? factor : 0.3f;
        }

        @Override
        public float getInterpolation(float input) {
            return (float) (Math.pow(2, -10 * input)
                    * Math.sin((input - factor / 4) * (2 * Math.PI) / factor) + 1);
        }
    }
}
