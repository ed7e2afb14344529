package app.util2;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 状态栏着色（Android 5.0 以前）：a view of the status bar's height is laid over the top of the
 * window and takes the colour, while the window itself is translucent.
 */
public class WindowStatusBarHelper {

    private final Activity activity;
    private View tintView;

    public WindowStatusBarHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Dark icons when dark, light ones otherwise, where the ROM supports it.
     */
    public void setDarkMode(boolean dark) {
        if (dark) {
            StatusBarUtils.setDarkStatusBar(activity);
        } else {
            StatusBarUtils.setLightStatusBar(activity);
        }
    }

    /**
     * @param colorRes a colour resource
     */
    public void setStatusBarColor(int colorRes) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        if (tintView == null) {
            tintView = new View(activity);
            decor.addView(tintView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ScreenUtils.getStatusBarHeight(activity)));
        }
        tintView.setBackgroundColor(ContextCompat.getColor(activity, colorRes));
    }
}
