package util;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import app.util2.KeyboardUtil;

/**
 * 软键盘的显示与隐藏
 */
public class SoftInputHelper {

    public static void hideSoftInput(Activity activity) {
        KeyboardUtil.hideKeyboard(activity);
    }

    public static void showSoftInput(Context context, View view) {
        KeyboardUtil.showKeyboard(context, view);
    }
}
