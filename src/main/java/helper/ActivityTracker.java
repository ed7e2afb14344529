package helper;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The library's screens that are open now, in the order they opened: a screen registers itself when
 * it is created and unregisters when it is destroyed.
 */
public class ActivityTracker {

    private static final List<Activity> OPEN = new ArrayList<>();

    public static synchronized void register(Activity activity) {
        if (!OPEN.contains(activity)) {
            OPEN.add(activity);
        }
    }

    public static synchronized void unregister(Activity activity) {
        OPEN.remove(activity);
    }
}
