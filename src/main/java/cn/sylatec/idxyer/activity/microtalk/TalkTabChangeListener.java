package cn.sylatec.idxyer.activity.microtalk;

import android.view.View;
import android.widget.TabHost;

/**
 * The tab the user turns to has been seen: its badge goes.
 */
public class TalkTabChangeListener implements TabHost.OnTabChangeListener {

    private final MicroTalkTabActivity activity;

    public TalkTabChangeListener(MicroTalkTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabChanged(String tabId) {
        if ("tab1".equals(tabId)) {
            activity.ongoingBadge.setVisibility(View.GONE);
        } else if ("tab2".equals(tabId)) {
            activity.askBadge.setVisibility(View.GONE);
        } else if ("tab3".equals(tabId)) {
            activity.historyBadge.setVisibility(View.GONE);
        }
    }
}
