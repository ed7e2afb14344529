package cn.sylatec.idxyer.activity.microtalk;

import android.view.View;
import android.widget.TabHost;

/**
 * Marks the chosen tab: its badge shows, the other two tabs' badges hide (the asking tab, chosen
 * first, starts marked).
 */
public class TalkTabChangeListener implements TabHost.OnTabChangeListener {

    private final MicroTalkTabActivity activity;

    public TalkTabChangeListener(MicroTalkTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabChanged(String tabId) {
        activity.ongoingBadge.setVisibility("tab1".equals(tabId) ? View.VISIBLE : View.GONE);
        activity.askBadge.setVisibility("tab2".equals(tabId) ? View.VISIBLE : View.GONE);
        activity.historyBadge.setVisibility("tab3".equals(tabId) ? View.VISIBLE : View.GONE);
    }
}
