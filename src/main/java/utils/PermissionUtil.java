package utils;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;

import cn.sylatec.idxyer.utils.PermissionUtils;

/**
 * 运行时权限（见 PermissionUtils）
 */
public class PermissionUtil {

    public static boolean hasPermission(Context context, String permission) {
        return PermissionUtils.hasPermission(context, permission);
    }

    public static void requestPermission(Fragment fragment, String permission, int requestCode) {
        PermissionUtils.requestPermission(fragment, permission, requestCode);
    }

    public static void showPermissionDialog(Activity activity, @StringRes int hint, @StringRes int apply,
                                            @StringRes int setting, @StringRes int cancel) {
        PermissionUtils.showPermissionDialog(activity, hint, apply, setting, cancel);
    }
}
