// Stand-in for Bugtags (com.bugtags.library.Bugtags): no registry serves the SDK. There is no
// Bugtags service to send reports to, so the activity hooks record nothing.
package com.bugtags.library;

import android.app.Activity;
import android.view.MotionEvent;

public class Bugtags {

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onDispatchTouchEvent(Activity activity, MotionEvent event) {
    }
}
