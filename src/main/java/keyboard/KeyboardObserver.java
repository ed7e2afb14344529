package keyboard;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches the activity's window for the soft keyboard: it counts as visible when it hides more
 * than 15% of the window's height.
 */
public class KeyboardObserver {

    private static final float KEYBOARD_MIN_RATIO = 0.15f;

    public static boolean isKeyboardVisible(Activity activity) {
        View root = activity.findViewById(android.R.id.content);
        if (root == null) {
            return false;
        }
        View rootView = root.getRootView();
        Rect visible = new Rect();
        rootView.getWindowVisibleDisplayFrame(visible);
        int hidden = rootView.getHeight() - visible.height();
        return hidden > rootView.getHeight() * KEYBOARD_MIN_RATIO;
    }

    /**
     * Calls the listener each time the keyboard's visibility changes, for as long as the window
     * lives.
     */
    public static void setListener(final Activity activity, final KeyboardListener listener) {
        View root = activity.findViewById(android.R.id.content);
        if (root == null || listener == null) {
            return;
        }
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean wasVisible = isKeyboardVisible(activity);

            @Override
            public void onGlobalLayout() {
                boolean visible = isKeyboardVisible(activity);
                if (visible != wasVisible) {
                    wasVisible = visible;
                    listener.onVisibilityChanged(visible);
                }
            }
        });
    }
}
