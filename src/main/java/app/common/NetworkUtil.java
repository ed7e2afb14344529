/*
 * Classifies the connection as "WIFI", "CELL" or "UNKNOWN" through ConnectivityManager.
 * getNetworkType first asks isConnected, which scans every network, and only then asks isWifi,
 * which looks at the active one.
 */
package app.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {
    public static String getNetworkType(Context context) {
        String sType = "UNKNOWN";
        if (context == null) {
            return sType;
        }

        // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Any connected network passes this check, not just the active one. After that, if the
        // active network is not Wi-Fi or there is none, the result is "CELL".
        if (isConnected(connectivity)) {
            if (isWifi(connectivity)) {
                sType = "WIFI";
            } else {
                sType = "CELL";
            }
        }

        return sType;
    }

    private static boolean isConnected(ConnectivityManager connectivityManager) {
        boolean isConnected = false;
        if (connectivityManager != null) {
            NetworkInfo[] NetworkInfos = connectivityManager.getAllNetworkInfo();
            if (NetworkInfos != null) {
                for (int i = 0; i < NetworkInfos.length; i++) {
                    if (NetworkInfo.State.CONNECTED == NetworkInfos[i].getState()) {
                        isConnected = true;
                        break;
                    }
                }
            }
        }
        return isConnected;
    }

    private static boolean isWifi(ConnectivityManager connectivityManager) {
        // This is reached only after isConnected returned true, which needs a non-null manager, so
        // no null check is done here.
        NetworkInfo MobNetInfo = connectivityManager.getActiveNetworkInfo();
        if (MobNetInfo != null && MobNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        } else {
            return false;
        }
    }
}
