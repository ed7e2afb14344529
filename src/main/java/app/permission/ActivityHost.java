/*
 * Backs the permission host with an Activity: intents start directly from it, results come back to
 * that Activity by request code, and it serves as the context.
 */
package app.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class ActivityHost extends PermissionHost {

    private Activity activity;

    public ActivityHost(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void startIntent(Intent intent) {
        activity.startActivity(intent);
    }

    @Override
    public void startIntentForResult(Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public boolean shouldShowRationale(String permission) {
        // Rationale queries exist only from Android M; earlier versions always answer false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return false;

        return activity.shouldShowRequestPermissionRationale(permission);
    }

    @Override
    public Context getContext() {
        return activity;
    }
}
