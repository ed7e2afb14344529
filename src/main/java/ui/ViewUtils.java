package ui;

import android.view.View;

import app.util2.ScreenUtils;

/**
 * View 的显示隐藏与状态栏留白
 */
public class ViewUtils {

    public static void show(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public static void hide(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Adds the status bar's height to the view's top padding, for views drawn under a transparent
     * status bar.
     */
    public static void setTopPadding(View view) {
        if (view == null) {
            return;
        }
        int statusBar = ScreenUtils.getStatusBarHeight(view.getContext());
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + statusBar,
                view.getPaddingRight(), view.getPaddingBottom());
    }
}
