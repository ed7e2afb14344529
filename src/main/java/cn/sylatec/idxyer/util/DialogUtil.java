package cn.sylatec.idxyer.util;

import android.app.ProgressDialog;
import android.content.Context;

import app.util2.ToastUtils2;

/**
 * 提示与加载框
 */
public class DialogUtil {

    public static void showMessage(Context context, CharSequence message) {
        ToastUtils2.showShort(context, message);
    }

    /**
     * A spinning "loading" dialog, not yet shown; back cancels it.
     */
    public static ProgressDialog createLoadingDialog(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("加载中...");
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
