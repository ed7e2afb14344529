package anim;

/**
 * 动画参数：start value, damping factor and duration in ms.
 */
public class AnimConfig {

    private final float startValue;
    private float factor;
    private float duration;

    public AnimConfig(float startValue) {
        this.startValue = startValue;
    }

    public AnimConfig setFactor(float factor) {
        this.factor = factor;
        return this;
    }

    public AnimConfig setDuration(float duration) {
        this.duration = duration;
        return this;
    }

    public float getStartValue() {
        return startValue;
    }

    public float getFactor() {
        return factor;
    }

    public float getDuration() {
        return duration;
    }
}
