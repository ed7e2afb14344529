package util;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.EditText;
import android.widget.TextView;

import sso.R;

import toast.SSOToast;

/**
 * Tips of the sign-in forms, in the manner of their input views: an error shows in the tip in the
 * warning colour with the input on the error background; a plain tip in the normal colour with the
 * input on white. Answers of the service are shown as toasts.
 */
public class ErrorTipHelper {

    public static void showErrorTip(Activity activity, EditText input, TextView tip, int resId) {
        show(activity, input, tip, resId, R.color.sso_tips_warning, R.drawable.sso_error_input_bg);
    }

    public static void showTip(Activity activity, EditText input, TextView tip, int resId) {
        show(activity, input, tip, resId, R.color.sso_tips_normal, android.R.color.white);
    }

    /**
     * The input is being edited again: an error shown before goes.
     */
    public static void refreshInvalidTip(Activity activity, EditText input, TextView tip) {
        tip.setText(R.string.sso_msg_empty);
        setBackground(input, android.R.color.white);
    }

    private static void show(Activity activity, EditText input, TextView tip, int resId, int color, int background) {
        tip.setTextColor(ContextCompat.getColor(activity, color));
        tip.setText(resId);
        setBackground(input, background);
    }

    private static void setBackground(EditText input, int background) {
        int padding = input.getPaddingLeft();
        input.setBackgroundResource(background);
        input.setPadding(padding, padding, padding, padding);
    }

    public static void showTip(Context context, int resId) {
        SSOToast.show(resId);
    }

    public static void showError(Context context, String message) {
        SSOToast.show(message);
    }

    public static void showServerError(Context context, String message) {
        SSOToast.show(message);
    }

    public static void showMessage(Context context, String message) {
        SSOToast.show(message);
    }

    public static void showNetworkError(Context context) {
        SSOToast.show(R.string.sso_error_network);
    }

    public static void showDefaultError(Context context) {
        showNetworkError(context);
    }
}
