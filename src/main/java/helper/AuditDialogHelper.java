package helper;

import android.app.Activity;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;

/**
 * 帖子审核状态的提示框
 */
public class AuditDialogHelper {

    public static void showAuditing(Activity activity, @StringRes int title, @StringRes int message) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public static void showAuditFailed(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage("帖子审核未通过")
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
