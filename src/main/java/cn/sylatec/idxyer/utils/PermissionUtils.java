package cn.sylatec.idxyer.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.StringRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

/**
 * 运行时权限：检查、申请，以及被拒绝后引导去设置页
 */
public class PermissionUtils {

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermission(Activity activity, String permission, int requestCode) {
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }

    public static void requestPermission(Fragment fragment, String permission, int requestCode) {
        fragment.requestPermissions(new String[]{permission}, requestCode);
    }

    /**
     * Asks for the permission; when the user refused it before, the hint explains why first and
     * the request follows the apply button.
     */
    public static void requestPermission(final Activity activity, final String permission, @StringRes int hint,
                                         @StringRes int apply, @StringRes int setting, @StringRes int cancel,
                                         final int requestCode) {
        if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            requestPermission(activity, permission, requestCode);
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(hint)
                .setPositiveButton(apply, (dialog, which) -> requestPermission(activity, permission, requestCode))
                .setNegativeButton(cancel, null)
                .show();
    }

    /**
     * After a refusal for good: the hint, with a button to the app's system settings.
     */
    public static void showPermissionDialog(final Activity activity, @StringRes int hint, @StringRes int apply,
                                            @StringRes int setting, @StringRes int cancel) {
        new AlertDialog.Builder(activity)
                .setTitle(apply)
                .setMessage(hint)
                .setPositiveButton(setting, (dialog, which) -> {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                    activity.startActivity(intent);
                })
                .setNegativeButton(cancel, null)
                .show();
    }
}
