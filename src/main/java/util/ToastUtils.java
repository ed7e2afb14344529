package util;

import android.content.Context;
import android.support.annotation.StringRes;
import android.widget.Toast;

import app.util2.ToastUtils2;

/**
 * Toast 提示，各个名字都交给 ToastUtils2
 */
public class ToastUtils {

    public static void show(Context context, CharSequence text) {
        ToastUtils2.showShort(context, text);
    }

    public static void show(Context context, @StringRes int resId) {
        ToastUtils2.showShort(context, resId);
    }

    /**
     * duration is Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1).
     */
    public static void show(Context context, CharSequence text, int duration) {
        ToastUtils2.show(context, text, duration);
    }

    public static void showWithDuration(Context context, CharSequence text, int duration) {
        ToastUtils2.show(context, text, duration);
    }

    public static void showShort(Context context, CharSequence text) {
        ToastUtils2.showShort(context, text);
    }

    public static void showShort(Context context, @StringRes int resId) {
        ToastUtils2.showShort(context, resId);
    }

    public static void showLong(Context context, CharSequence text) {
        ToastUtils2.showLong(context, text);
    }

    public static void showLong(Context context, @StringRes int resId) {
        ToastUtils2.showLong(context, resId);
    }

    public static void showRes(Context context, @StringRes int resId) {
        ToastUtils2.showShort(context, resId);
    }

    public static void showResource(Context context, @StringRes int resId) {
        ToastUtils2.showShort(context, resId);
    }

    public static void showText(Context context, CharSequence text) {
        ToastUtils2.showShort(context, text);
    }

    public static void showTextRes(Context context, @StringRes int resId) {
        ToastUtils2.showShort(context, resId);
    }

    public static void showTip(Context context, @StringRes int resId) {
        ToastUtils2.showShort(context, resId);
    }

    public static void showToast(Context context, CharSequence text) {
        ToastUtils2.showShort(context, text);
    }

    public static void showToast(Context context, @StringRes int resId) {
        ToastUtils2.showShort(context, resId);
    }

    public static void showMessage(Context context, CharSequence text) {
        ToastUtils2.showShort(context, text);
    }

    public static void normal(Context context, CharSequence text) {
        ToastUtils2.showShort(context, text);
    }

    public static void info(Context context, CharSequence text) {
        ToastUtils2.showShort(context, text);
    }
}
