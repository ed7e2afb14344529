package helper;

import android.content.Context;
import android.support.annotation.StringRes;
import android.widget.Toast;

import app.util2.ToastUtils2;

/**
 * Toast 提示，时长以秒计
 */
public class ToastHelper {

    /**
     * Up to 2 seconds gives a short toast (about 2s), longer gives a long one (about 3.5s).
     */
    public static void show(Context context, @StringRes int resId, int seconds) {
        ToastUtils2.show(context, resId, seconds <= 2 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
    }
}
