package app.anim;

/**
 * 动画结束的回调。
 */
public interface AnimationEndCallback {

    void onAnimationEnd();
}
