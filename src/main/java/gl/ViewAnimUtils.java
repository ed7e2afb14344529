package gl;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * View 位移动画
 */
public class ViewAnimUtils {

    /**
     * Moves the view horizontally from one translationX to another over duration ms.
     */
    public static ObjectAnimator translateX(View view, float from, float to, long duration) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, from, to);
        animator.setDuration(duration);
        animator.start();
        return animator;
    }
}
