package toast;

import android.content.Context;
import android.os.Handler;

/**
 * Short messages of the sign-in screens and the players. The application hands in, once at start,
 * its context and the handler that shows the text on the main thread, so a message may be given
 * from any thread.
 */
public class SSOToast {

    private static Context appContext;
    private static Handler handler;

    public static void init(Context context, Handler toastHandler) {
        appContext = context.getApplicationContext();
        handler = toastHandler;
    }

    public static void show(String message) {
        handler.obtainMessage(0, message).sendToTarget();
    }

    public static void show(int resId) {
        show(appContext.getString(resId));
    }
}
