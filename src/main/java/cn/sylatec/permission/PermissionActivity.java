/*
 * A short-lived activity that either reports whether any listed permission needs a rationale or
 * requests those permissions. It reads the permission names from the "KEY_INPUT_PERMISSIONS"
 * extra. Callers set a static callback before starting it, and the rationale callback takes
 * precedence. Each callback is cleared after use. If the current instance is destroyed before any
 * result arrives, onDestroy reports null arrays.
 */
package cn.sylatec.permission;

import android.app.Activity;
import android.os.Bundle;

import screen.ScreenConfigurator;

final public class PermissionActivity extends Activity {

  private static PermissionResultCallback resultCallback;
  private static RationaleCallback rationaleCallback;
  /**
   * The starting values -2 and -1 differ, so an instance whose onCreate never ran never counts as
   * the current one.
   */
  private long createdTime = -2;
  private static long lastCreatedTime = -1;

  public static void setRationaleCallback(RationaleCallback c) {
    rationaleCallback = c;
  }

  public static void setResultCallback(PermissionResultCallback c) {
    resultCallback = c;
  }

  interface RationaleCallback {

    void onRationaleResult(boolean result);
  }

  interface PermissionResultCallback {

    void onResult(String[] permissions, int[] grantResults);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ScreenConfigurator.configure(this, false);
    createdTime = System.currentTimeMillis();
    lastCreatedTime = createdTime;
    String[] names = getIntent()
        .getStringArrayExtra("KEY_INPUT_PERMISSIONS");
    if (names == null) {
      finish();
    } else {
      if (rationaleCallback != null) {
        // Copies the callback to a local before reset clears the static field.
        final RationaleCallback rationaleCallback = PermissionActivity.rationaleCallback;
        reset();
        boolean result = false;
        // The result is true as soon as one name needs a rationale. An empty array gives false.
        for (String name : names) {
          result = shouldShowRequestPermissionRationale(name);
          if (result) {
            break;
          }
        }
        finish();
        rationaleCallback.onRationaleResult(result);
      } else if (resultCallback != null) {
        requestPermissions(names, 1);
      }
    }
  }

  public void reset() {
    resultCallback = null;
    rationaleCallback = null;
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions,
      int[] grantResults) {
    // Captured before reset, so a later onDestroy finds no callback and doesn't report a second
    // time.
    final PermissionResultCallback callback = resultCallback;
    reset();
    finish();
    if (callback != null) {
      callback.onResult(permissions, grantResults);
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  private boolean isCurrentInstance() {
    return lastCreatedTime == createdTime;
  }

  @Override
  protected void onDestroy() {
    final PermissionResultCallback callback = resultCallback;
    // Only the most recently created instance reports. An older instance destroyed after a newer
    // one was created leaves the newer one's callback alone.
    if (isCurrentInstance()) {
      if (callback != null) {
                /* no result was delivered, report null results */
        callback.onResult(null, null);
      }
      this.reset();
    }
    super.onDestroy();
  }
}
