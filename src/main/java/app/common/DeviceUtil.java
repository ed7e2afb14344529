package app.common;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import app.analytics.DebugConfig;
import app.device.info.DeviceInfo;
import app.device.info.SessionManager;
import cn.sylatec.library.log.jni.DXYLogJni;
import cn.sylatec.sso.v2.util.DeviceInfoUtil;
import cn.sylatec.sso.v2.util.MD5Util;

/**
 * 设备信息工具：生成设备 ID、统一打印调试日志。
 */
public class DeviceUtil {

    public static String getDeviceModelInfo() {
        return Build.MANUFACTURER + "_" +
                Build.MODEL + "_" +
                Build.VERSION.RELEASE;
    }

    public static String getDeviceUniqueId(Context context){
        String appKey = DeviceInfo.getAppCode(context);
        String netWorkType = DeviceInfoUtil.getNetworkType(context);
        String hostInfo = DeviceInfoUtil.getEncodedHostInfo();
        String sessId = SessionManager.getInstance().getSessionId();
        String salt = new DXYLogJni().getSalt();
        String originalStr = appKey + netWorkType + hostInfo + sessId + salt ;
        return MD5Util.toMD5(originalStr);
    }

    public static void logInfo(String info){
        if(DebugConfig.debugEnabled){
            Log.i("DXYLog",info);
        }
    }
}
