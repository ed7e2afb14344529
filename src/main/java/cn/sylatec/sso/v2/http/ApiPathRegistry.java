package cn.sylatec.sso.v2.http;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Which screen sends the requests of a sign-in service path, and what the screen does to send the
 * request of a path again (the phone sign-in registers its code request). A path keeps the last
 * screen and callback registered for it.
 */
public class ApiPathRegistry {

    public interface Callback {
        void onTriggered();
    }

    private static final Map<String, Activity> screens = new HashMap<>();
    private static final Map<String, Callback> callbacks = new HashMap<>();

    public static void register(Activity activity, String path) {
        screens.put(path, activity);
    }

    public static void registerCallback(Activity activity, String path, Callback callback) {
        register(activity, path);
        callbacks.put(path, callback);
    }
}
