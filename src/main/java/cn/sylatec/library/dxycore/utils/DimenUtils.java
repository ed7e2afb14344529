package cn.sylatec.library.dxycore.utils;

import android.content.Context;

import app.util2.DensityUtils;

/**
 * dp/sp 与像素换算
 */
public class DimenUtils {

    public static int dp2px(Context context, float dp) {
        return DensityUtils.dp2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return DensityUtils.dp2px(context, dp);
    }

    public static int sp2px(Context context, float sp) {
        return DensityUtils.sp2px(context, sp);
    }
}
