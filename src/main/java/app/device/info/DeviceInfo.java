/*
 * Gathers device, app and network facts for request headers and stats. Values that need a Context
 * are read once and kept in static fields. A getter re-reads only while its field is empty, or 0
 * for the version code, so a failed read is retried on the next call. getUserAgent joins the
 * system HTTP agent with a suffix built from the channel, version name, device id, app code, OS
 * release and the process session key, then sanitizes the result.
 */
package app.device.info;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import cn.sylatec.library.basesdk.util.DeviceIdUtil;
import cn.sylatec.library.basesdk.util.HeaderUtil;
import cn.sylatec.sso.v2.util.StringUtil;

public class DeviceInfo {

    private static String deviceId;
    private static String appCode;
    private static String versionName;
    private static String deviceName;
    private static int versionCode;
    private static String channel;

    public static String getDeviceId(Context context) {
        // Kept after the first non-empty id. setDeviceId replaces it with a refreshed one.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = DeviceIdUtil.getDeviceId(context);
        }
        return deviceId;
    }

    public static String getAppCode(Context context) {
        if (TextUtils.isEmpty(appCode)) {
            appCode = readMetaData(context, "dxy_app_code");
        }
        return appCode;
    }

    public static String readMetaData(Context ctx, String key) {
        if (ctx != null) {
            try {
                PackageManager manager = ctx.getPackageManager();
                ApplicationInfo info = manager.getApplicationInfo(
                        ctx.getPackageName(), PackageManager.GET_META_DATA);

                // Returns the meta-data string for the key, or "" when the context is null or the
                // package cannot be found. A key that is absent or not a string yields null.
                return info.metaData.getString(key);
            } catch (NameNotFoundException e) {
            }
        }
        return "";
    }

    public static String getVersionName(Context context) {
        if (TextUtils.isEmpty(versionName)) {
            versionName = readVersionName(context);
        }
        return versionName;
    }

    private static String readVersionName(Context context) {
        String result = "";
        try {
            result = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionName;
            // An unset or blank versionName becomes "". That leaves the cache empty, so the next
            // call reads again.
            if (result == null || result.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
        }
        return result;
    }

    public static int getVersionCode(Context context) {
        if (versionCode == 0) {
            versionCode = readVersionCode(context);
        }
        return versionCode;
    }

    private static int readVersionCode(Context context) {
        int result = 0;
        try {
            // Any exception, such as a missing package, gives 0, which getVersionCode also treats
            // as not yet read.
            return context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
        }
        return result;
    }

    public static String getOsVersion() {
        // Falls back to the literal "unknow" when the release string is empty.
        return TextUtils.isEmpty(android.os.Build.VERSION.RELEASE) ? "unknow"
                : android.os.Build.VERSION.RELEASE;
    }

    public static String getModel() {
        return android.os.Build.MODEL;
    }

    public static String getBrand() {
        return android.os.Build.BRAND;
    }

    public static String getDeviceName() {
        if (TextUtils.isEmpty(deviceName)) {
            deviceName = buildDeviceName();
        }
        return deviceName;
    }

    public static String buildDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The check is case-sensitive. Manufacturer "LGE" with model "LGE-H815" gives only the
        // capitalized model. "Google" with "Pixel 5" joins both as "Google Pixel 5" before
        // sanitizing.
        if (model.startsWith(manufacturer)) {
            return capitalizeWords(model);
        } else {
            return HeaderUtil.sanitize(capitalizeWords(manufacturer) + " " + model);
        }
    }

    private static String capitalizeWords(String s) {
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        char[] arr = s.toCharArray();
        // Starts true so the first letter is upper-cased, and each whitespace sets it again.
        // Non-letters such as digits pass through without clearing it, so "x 9pro" becomes "X
        // 9Pro" before encoding.
        boolean capitalizeNext = true;
        StringBuilder phrase = new StringBuilder();
        for (char c : arr) {
            if (capitalizeNext && Character.isLetter(c)) {
                phrase.append(Character.toUpperCase(c));
                capitalizeNext = false;
            } else {
                if (Character.isWhitespace(c)) {
                    capitalizeNext = true;
                }
                phrase.append(c);
            }
        }
        return StringUtil.urlEncode(phrase.toString());
    }

    public static String getChannel(Context context) {
        if (TextUtils.isEmpty(channel)) {
            channel = readChannel(context);
        }
        return channel;
    }

    /**
     * Maps a fixed set of package names to short channel labels. Any other package, an empty name
     * or a null context gives "", which getChannel does not cache.
     */
    public static String readChannel(Context context) {
        if (context != null) {
            String packageStr = context.getPackageName();
            if (!TextUtils.isEmpty(packageStr)) {
                if ("cn.sylatec.medtime".equals(packageStr)) {
                    return "medtime";
                } else if ("cn.sylatec.medicinehelper".equals(packageStr)) {
                    return "drugs";
                } else if ("cn.sylatec.idxyer".equals(packageStr)) {
                    return "idxyer";
                } else if ("cn.sylatec.inderal".equals(packageStr)) {
                    return "inderal";
                } else if ("cn.sylatec.postgraduate".equals(packageStr)) {
                    return "postgraduate";
                } else if ("cn.sylatec.keflex".equals(packageStr)) {
                    return "keflex";
                } else if ("cn.sylatec.textbook".equals(packageStr)) {
                    return "textbook";
                } else if ("cn.sylatec.android.aspirin".equals(packageStr)) {
                    return "aspirin";
                } else if ("com.sylatec.gaia".equals(packageStr)) {
                    return "gaia";
                } else if ("cn.sylatec.skin".equals(packageStr)) {
                    return "skin";
                }
            }
        }
        return "";
    }

    public static String getUserAgent(Context context) {
        // A null http.agent property becomes the text "null" through string concatenation.
        String userAgent = System.getProperty("http.agent") + buildUserAgentSuffix(context);
        return HeaderUtil.sanitize(userAgent);
    }

    public static String buildUserAgentSuffix(Context context) {

        String channel = getChannel(context);
        String versionName = getVersionName(context);
        String clientId = getDeviceId(context);
        String appCode = getAppCode(context);

        StringBuilder sb = new StringBuilder();
        // Each value is appended as a space-led "name/value" token. An empty value leaves a token
        // with nothing after the slash.
        sb.append(" dxyapp_name/").append(channel).append(" dxyapp_version/")
                .append(versionName).append(" dxyapp_system_version/")
                .append(getOsVersion())
                .append(" dxyapp_client_id/")
                .append(clientId)
                .append(" dxyapp_ac/")
                .append(appCode);
        // The session key comes from the SessionManager singleton, so it is the same on every call
        // in this process.
        sb.append(" dxyapp_sid/").append(SessionManager.getInstance().getSessionKey());
        return sb.toString();
    }

    public static void setDeviceId(Context mAppContext) {
        // Overwrites the cache with a newly produced id, which getDeviceId and getIdentifier then
        // return.
        deviceId = DeviceIdUtil.refreshDeviceId(mAppContext);
    }

    /**
     * The device's maker and model, e.g. "Xiaomi MI 9".
     */
    public static String getHostInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * The mobile operator's name from the system, "" when there is no SIM or it cannot be read.
     */
    public static String getCarrier() {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            // SystemProperties is a hidden platform class, so it is reached by reflection. Any
            // failure on the way ends in the catch below.
            Object value = properties.getMethod("get", String.class).invoke(null, "gsm.operator.alpha");
            return value == null ? "" : value.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * "WIFI", the mobile network's subtype such as "LTE", or "NONE" when offline.
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated the same as having no active network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        // When the mobile subtype name is empty, the general type name is used instead.
        return TextUtils.isEmpty(info.getSubtypeName()) ? info.getTypeName() : info.getSubtypeName();
    }

    /**
     * This device's identifier, the same as its device id.
     */
    public static String getIdentifier(Context context) {
        return getDeviceId(context);
    }

    public static String getPlatform() {
        return "Android";
    }

}
