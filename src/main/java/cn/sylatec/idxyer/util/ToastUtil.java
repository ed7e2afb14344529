package cn.sylatec.idxyer.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.StringRes;

import app.image.PinyinConverter;
import app.util2.DensityUtils;
import app.util2.ToastUtils2;

/**
 * Toast 提示。show(Object) has no context of its own: it uses the application context kept from
 * the last call that passed one, and shows nothing before the first such call.
 */
public class ToastUtil {

    @SuppressLint("StaticFieldLeak")
    private static Context appContext;

    private static Context keep(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
        return context;
    }

    public static void show(Context context, CharSequence text) {
        ToastUtils2.showShort(keep(context), text);
    }

    public static void show(Context context, @StringRes int resId) {
        ToastUtils2.showShort(keep(context), resId);
    }

    public static void show(Context context, CharSequence text, int duration) {
        ToastUtils2.show(keep(context), text, duration);
    }

    public static void show(Object message) {
        ToastUtils2.showShort(appContext, String.valueOf(message));
    }

    public static void showRes(Context context, @StringRes int resId) {
        ToastUtils2.showShort(keep(context), resId);
    }

    public static void showToast(Context context, CharSequence text) {
        ToastUtils2.showShort(keep(context), text);
    }

    public static void showToast(Context context, @StringRes int resId) {
        ToastUtils2.showShort(keep(context), resId);
    }

    public static void showLoginTip(Context context) {
        ToastUtils2.showShort(keep(context), "请先登录");
    }

    public static int dp(Context context, float dp) {
        return DensityUtils.dp2px(context, dp);
    }

    public static String toPinyin(String text) {
        return PinyinConverter.toPinyin(text);
    }
}
