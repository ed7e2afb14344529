package cn.sylatec.idxyer.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import app.util2.KeyboardUtil;

/**
 * 软键盘的显示与隐藏
 */
public class KeyboardUtils {

    public static void hideKeyboard(Activity activity) {
        KeyboardUtil.hideKeyboard(activity);
    }

    public static void hideKeyboard(Context context, View view) {
        KeyboardUtil.hideKeyboard(view);
    }

    public static void hideSoftInput(Activity activity) {
        KeyboardUtil.hideKeyboard(activity);
    }

    public static void hideSoftInput(Context context, View view) {
        KeyboardUtil.hideKeyboard(view);
    }

    public static void showKeyboard(Context context, View view) {
        KeyboardUtil.showKeyboard(context, view);
    }

    public static void showSoftInput(Context context, View view) {
        KeyboardUtil.showKeyboard(context, view);
    }
}
