package cn.sylatec.core.base.ui;

import android.app.Activity;

/**
 * The title bar of the older screens: they name their own title-bar view by id; here the screen's
 * shared toolbar (BaseActivity) or, for a screen without one, the window title stands for it.
 */
public class TitleBar {

    private final Activity activity;

    public TitleBar(Activity activity) {
        this.activity = activity;
    }

    /** id: the older layout's title-bar view; back: whether it offers the way back */
    public void setup(int id, CharSequence title, boolean back) {
        setText(id, title);
        if (!back && activity instanceof BaseActivity && ((BaseActivity) activity).getToolbar() != null) {
            ((BaseActivity) activity).getToolbar().setNavigationIcon(null);
        }
    }

    public void setText(int id, CharSequence title) {
        if (activity instanceof BaseActivity && ((BaseActivity) activity).getToolbar() != null) {
            ((BaseActivity) activity).setToolbarTitle(title);
        } else {
            activity.setTitle(title);
        }
    }
}
