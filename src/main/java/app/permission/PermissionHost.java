/*
 * Abstracts what permission handling needs from its host: starting intents with or without a
 * result, rationale checks and the context.
 */
package app.permission;

import android.content.Context;
import android.content.Intent;

public abstract class PermissionHost {

    public abstract void startIntent(Intent intent);

    public abstract void startIntentForResult(Intent intent, int requestCode);

    public abstract boolean shouldShowRationale(String permission);

    public abstract Context getContext();
}
