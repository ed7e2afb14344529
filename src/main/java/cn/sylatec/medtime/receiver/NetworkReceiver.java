package cn.sylatec.medtime.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.util2.NetworkUtils;

/**
 * Turns connectivity broadcasts into a callback with a connected flag and a status code.
 */
public class NetworkReceiver extends BroadcastReceiver {

  private NetworkStateCallback listener;

  public void setListener(NetworkStateCallback listener) {
    this.listener = listener;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    int status = NetworkUtils.getNetworkStatus(context);
    Log.w("NetworkReceiver", "status: " + status);
    // No network (TYPE_NONE) is reported as disconnected with a -1 code; setListener must be
    // called first or this throws.
    if (status == NetworkUtils.TYPE_NONE) {
      listener.onNetworkChanged(false, -1);
    } else {
      listener.onNetworkChanged(true, status);
    }
  }

}
