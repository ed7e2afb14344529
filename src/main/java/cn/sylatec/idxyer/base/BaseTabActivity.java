package cn.sylatec.idxyer.base;

import android.app.TabActivity;

import cn.sylatec.core.base.ui.TitleBar;

/**
 * Base of the older screens that hold tabs, each tab an activity of its own (TabHost).
 */
@SuppressWarnings("deprecation")
public class BaseTabActivity extends TabActivity {

    protected TitleBar titleBar = new TitleBar(this);
}
