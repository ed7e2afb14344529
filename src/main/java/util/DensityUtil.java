package util;

import android.content.Context;

import app.util2.DensityUtils;

/**
 * dp 换算与屏幕宽度
 */
public class DensityUtil {

    public static int dp2px(Context context, float dp) {
        return DensityUtils.dp2px(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return DensityUtils.getScreenWidth(context);
    }
}
