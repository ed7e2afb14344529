package message;

import android.content.Context;
import android.support.annotation.StringRes;

import app.util2.ToastUtils2;

/**
 * 提示消息。The toast helper the post, board, picker and course screens call under the names show,
 * showToast and showMessage; each shows a short toast through ToastUtils2.
 */
public class MessageUtils {

    public static void show(Context context, CharSequence text) {
        ToastUtils2.show(context, text);
    }

    public static void show(Context context, @StringRes int resId) {
        ToastUtils2.show(context, resId);
    }

    public static void showToast(Context context, CharSequence text) {
        ToastUtils2.show(context, text);
    }

    public static void showToast(Context context, @StringRes int resId) {
        ToastUtils2.show(context, resId);
    }

    public static void showMessage(Context context, CharSequence text) {
        ToastUtils2.show(context, text);
    }

    public static void showMessage(Context context, @StringRes int resId) {
        ToastUtils2.show(context, resId);
    }
}
