package cn.sylatec.library.dxycore.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.StringRes;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.app.AlertDialog;

import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

import app.core.AppCore;
import app.util2.ToastUtils2;

/**
 * 应用状态：前后台、通知权限、运行时权限
 */
public class AppStateUtils {

    /**
     * Whether the user allows this app's notifications.
     */
    public static boolean isNotificationEnabled() {
        return NotificationManagerCompat.from(AppCore.getInstance().getAppContext()).areNotificationsEnabled();
    }

    /**
     * Whether one of this app's activities is in the foreground.
     */
    public static boolean isAppForeground() {
        Context context = AppCore.getInstance().getAppContext();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName.equals(context.getPackageName())) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    public static boolean isInBackground() {
        return !isAppForeground();
    }

    /**
     * The system's notification settings for this app (the app details page before Android 8).
     */
    public static void openNotificationSettings(Context context) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openNotifySettings(Context context) {
        openNotificationSettings(context);
    }

    /**
     * Runs action once the permission is granted, asking for it first when needed: the hint
     * explains why before the system asks. On refusal deniedAction runs, or the hint is shown
     * again as a toast when there is none.
     */
    public static void requestPermission(final Activity activity, final String permission, @StringRes final int hintRes,
                                         int requestCode, final Action<String> action, final Action<String> deniedAction) {
        if (activity == null) {
            return;
        }
        if (AndPermission.hasPermissions(activity, permission)) {
            if (action != null) {
                action.onAction(permission);
            }
            return;
        }
        AndPermission.with(activity)
                .runtime()
                .permission(permission)
                .rationale((context, permissions, executor) -> new AlertDialog.Builder(context)
                        .setMessage(hintRes)
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok, (dialog, which) -> executor.execute())
                        .setNegativeButton(android.R.string.cancel, (dialog, which) -> executor.cancel())
                        .show())
                .onGranted(permissions -> {
                    if (action != null) {
                        action.onAction(permission);
                    }
                })
                .onDenied(permissions -> {
                    if (deniedAction != null) {
                        deniedAction.onAction(permission);
                    } else {
                        ToastUtils2.showShort(activity, hintRes);
                    }
                })
                .start();
    }
}
