/*
 * Backs the permission host with a plain Context, which can start activities but cannot receive
 * results, so startIntentForResult always throws.
 */
package app.permission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import java.lang.reflect.Method;

public class ContextHost extends PermissionHost {

    private Context context;

    public ContextHost(Context context) {
        this.context = context;
    }

    @Override
    public void startIntent(Intent intent) {
        // Starting an activity from a context that is not an Activity needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void startIntentForResult(Intent intent, int requestCode) {

        throw new UnsupportedOperationException("Unsupported operation.");
    }

    @Override
    public boolean shouldShowRationale(String permission) {
        // Below Android M runtime permissions do not apply, so the answer is false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return false;

        // Looks up shouldShowRequestPermissionRationale on the PackageManager's runtime class by
        // reflection; any failure, including a missing method, yields false.
        PackageManager pm = context.getPackageManager();
        Class clazz = pm.getClass();
        try {
            Method m = clazz.getMethod("shouldShowRequestPermissionRationale", String.class);
            if (!m.isAccessible()) m.setAccessible(true);
            return (Boolean) m.invoke(pm, permission);
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    public Context getContext() {
        return context;
    }
}
