package util;

import android.content.Context;

import app.util2.DensityUtils;

/**
 * dp 换算
 */
public class DisplayUtil {

    public static int dpToPx(Context context, float dp) {
        return DensityUtils.dp2px(context, dp);
    }
}
