/*
 * Keeps a target view above the soft keyboard by scrolling the root view, rechecking on every
 * global layout pass.
 */
package cn.sylatec.sso.v2.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

@Deprecated
public class KeyboardAdjustUtil {
    public static void adjustScrollOnKeyboard(final View rootView, final View targetView) {
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new
                                                                         ViewTreeObserver
                .OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int screenHeight = rootView.getRootView().getHeight();

                // The keyboard counts as shown when the visible frame ends more than 200 pixels
                // above the root's bottom. For example, a root of 1920 with a frame bottom of 1200
                // gives 720.
                int keyboardHeight = screenHeight - r.bottom;
                if (keyboardHeight > 200) {
                    int[] location = new int[2];
                    targetView.getLocationInWindow(location);
                    // 弹出后的输入框位置
                    int offset = location[1] + targetView.getHeight() - r.bottom;

                    // The offset is how far the target's bottom sits below the visible frame; a
                    // positive value scrolls by that plus 20 pixels.
                    if (offset > 0) {
                        rootView.scrollTo(0, offset + 20);
                    }
                } else {
                    rootView.scrollTo(0, 0);
                }
            }
        });
    }
}
