package cn.sylatec.library.basesdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 设备 ID：the system's ANDROID_ID when it is usable, else a random id; kept in preferences so it
 * stays the same across launches.
 */
public class DeviceIdUtil {

    private static final String PREFS = "device_id_prefs";
    private static final String KEY = "device_id";
    /**
     * The ANDROID_ID that a batch of old devices share, which identifies nothing.
     */
    private static final String SHARED_ANDROID_ID = "9774d56d682e549c";

    public static String getDeviceId(Context context) {
        String saved = prefs(context).getString(KEY, null);
        if (!TextUtils.isEmpty(saved)) {
            return saved;
        }
        return refreshDeviceId(context);
    }

    /**
     * Works the id out again and saves it, e.g. once a permission it depends on was granted.
     */
    public static String refreshDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id) || SHARED_ANDROID_ID.equals(id)) {
            String saved = prefs(context).getString(KEY, null);
            id = !TextUtils.isEmpty(saved) ? saved : UUID.randomUUID().toString().replace("-", "");
        }
        prefs(context).edit().putString(KEY, id).apply();
        return id;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
