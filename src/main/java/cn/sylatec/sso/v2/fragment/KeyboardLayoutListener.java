package cn.sylatec.sso.v2.fragment;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * While the soft keyboard is up, scrolls the root view just enough that the target (the sign-in
 * button) stays above it; scrolls back when the keyboard goes.
 */
public class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private final View rootView;
    private final View targetView;

    public KeyboardLayoutListener(View rootView, View targetView) {
        this.rootView = rootView;
        this.targetView = targetView;
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        rootView.getWindowVisibleDisplayFrame(visible);
        int keyboardHeight = rootView.getRootView().getHeight() - visible.bottom;
        if (keyboardHeight > 200) {
            int[] location = new int[2];
            targetView.getLocationInWindow(location);
            int offset = location[1] + targetView.getHeight() - visible.bottom;
            if (offset > 0) {
                rootView.scrollTo(0, offset + 20);
            }
        } else {
            rootView.scrollTo(0, 0);
        }
    }
}
