package app.util2;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * 屏幕尺寸、状态栏/标题栏高度和 View 截图
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return DensityUtils.getScreenWidth(context);
    }

    public static int screenWidth(Context context) {
        return getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return DensityUtils.getScreenHeight(context);
    }

    public static int screenHeight(Context context) {
        return getScreenHeight(context);
    }

    /**
     * Long side over short side, so a 1080x2340 screen gives about 2.17 in either orientation.
     */
    public static float getScreenRatio(Context context) {
        int width = getScreenWidth(context);
        int height = getScreenHeight(context);
        int shortSide = Math.min(width, height);
        return shortSide == 0 ? 0f : (float) Math.max(width, height) / shortSide;
    }

    /**
     * ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE (0) in landscape, else
     * ActivityInfo.SCREEN_ORIENTATION_PORTRAIT (1).
     */
    public static int getScreenOrientation(Activity activity) {
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    /**
     * The system's status_bar_height dimension, 0 when the system has none.
     */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * The theme's actionBarSize, 0 when the theme does not set it.
     */
    public static int getActionBarHeight(Context context) {
        TypedArray array = context.obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        try {
            return array.getDimensionPixelSize(0, 0);
        } finally {
            array.recycle();
        }
    }

    /**
     * Draws the view as it is laid out now into a new bitmap; null when it has no size yet.
     */
    public static Bitmap takeViewScreenShot(View view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static Bitmap captureView(View view) {
        return takeViewScreenShot(view);
    }
}
