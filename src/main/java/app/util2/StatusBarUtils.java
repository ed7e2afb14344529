/*
 * Controls an Activity's status bar: making it transparent so content draws under it, tinting it
 * with a color resource, and switching its icons between dark and light. The dark/light switch
 * tries a reflective vendor window flag first, then a brand-specific helper, then the standard
 * light-status-bar flag on API 23+, and it returns which path took effect as 1, 2 or 3, or 0 when
 * none applied. The short wrappers at the end only forward to these methods and drop the result.
 */
package app.util2;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 状态栏相关设置
 */

public class StatusBarUtils {
    /**
     * On API 21+ the translucent flag is cleared and the window draws its own bar background in
     * transparent, with layout extended under the bar; below 21 the older translucent-status flag
     * is the only means.
     */
    public static void setTransparentStatusBar(Activity activity) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //  清除透明状态栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            // 6.0 以上使用深色状态栏图标
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // This replaces, rather than adds to, the visibility set just above, so on API 23+
                // the result is fullscreen layout plus dark icons.
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }


    /**
     * 设置StatusBar color
     *
     * @param color Resource
     */
    public static void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        // color is a color resource id; on API 21+ it is resolved through ContextCompat before
        // use, while below 21 the bar is made transparent and the id is handed to
        // WindowStatusBarHelper after dark mode is turned on there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(activity, color));
        } else {
            setTransparentStatusBar(activity);
            WindowStatusBarHelper statusBarHelper = new WindowStatusBarHelper(activity);
            statusBarHelper.setDarkMode(true);
            statusBarHelper.setStatusBarColor(color);
        }
    }

    /**
     * 设置状态栏深色
     *
     * @param activity
     * @return 0:不支持 1:MIUI模式 2:Flyme模式 3:6.0模式
     */
    public static int setDarkStatusBar(Activity activity) {
        // Order matters: the reflective flag is tried first and returns early on success, so a
        // device that accepts it never reaches the brand check or the API 23 branch; a
        // brand-matched device without that flag returns 2 even on API 23.
        if (setMiuiStatusBarDarkMode(activity, true)) {
            return 1;
        } else if (isMeizuDevice()) {
            MeizuStatusBarHelper.setMeizuDarkMode(activity, true);
            return 2;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setDecorViewDarkMode(activity, true);
            return 3;
        }
        return 0;
    }

    /**
     * 设置状态栏亮色
     *
     * @param activity
     * @return 0:不支持 1:MIUI模式 2:Flyme模式 3:6.0模式
     */
    public static int setLightStatusBar(Activity activity) {
        // Mirrors setDarkStatusBar with the flags cleared, and the same order decides the returned
        // mode.
        if (setMiuiStatusBarDarkMode(activity, false)) {
            return 1;
        } else if (isMeizuDevice()) {
            MeizuStatusBarHelper.setMeizuDarkMode(activity, false);
            return 2;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setDecorViewDarkMode(activity, false);
            return 3;
        }
        return 0;
    }

    private static boolean isMeizuDevice() {
        String brand = Build.BRAND;
        // The brand is matched ignoring case against a fixed string, and a null brand yields
        // false.
        return "Meizu".equalsIgnoreCase(brand);
    }

    /**
     * MIUI status bar black icon helper
     *
     * @param activity
     * @param darkmode
     * @return 是否支持
     */
    public static boolean setMiuiStatusBarDarkMode(Activity activity, boolean darkmode) {
        Window window = activity.getWindow();
        if (window == null) {
            return false;
        }
        Class<? extends Window> clazz = window.getClass();
        try {
            int darkModeFlag = 0;
            // The vendor LayoutParams class and its flag constant are looked up by name; where
            // they do not exist, Class.forName or getField throws, the method returns false, and
            // that failure is how support is detected.
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            if (darkmode) {
                // Both calls pass the same flag as the second argument, with the flag or 0 as the
                // first, so only that single flag is turned on or off.
                extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//黑色字体
            } else {
                extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
            }
        } catch (Exception e) {
            return false;
        }
        try {
            // On API 23+ the standard light-status-bar flag is applied as well, matching the
            // vendor flag just set.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (darkmode) {
                    activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                } else {
                    activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                }
            }
        } catch (Exception e) {
            // MIUI 标志已设置成功，仍视为支持
        }
        return true;
    }

    /**
     * The whole system UI visibility is overwritten: dark mode keeps fullscreen layout plus the
     * light-bar flag, while light mode swaps that flag for stable layout, so any other visibility
     * flags set earlier are dropped.
     */
    private static void setDecorViewDarkMode(Activity activity, boolean darkMode) {
        View decorView = activity.getWindow().getDecorView();
        if (darkMode) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    /**
     * Lets the content draw under a transparent status bar (see setTransparentStatusBar).
     */
    public static void setTranslucent(Activity activity) {
        setTransparentStatusBar(activity);
    }

    /**
     * Dark status bar text and icons, for light pages.
     */
    public static void setDarkText(Activity activity) {
        setDarkStatusBar(activity);
    }

    /**
     * Same as setDarkText; the mode number is discarded, so callers cannot tell whether anything
     * changed.
     */
    public static void setDarkIcons(Activity activity) {
        setDarkStatusBar(activity);
    }

    /**
     * White status bar text and icons, for dark pages and pictures.
     */
    public static void setLightText(Activity activity) {
        setLightStatusBar(activity);
    }

    /**
     * Same as setLightText, and it likewise ignores the mode result.
     */
    public static void setLightIcons(Activity activity) {
        setLightStatusBar(activity);
    }
}
