/*
 * Clear handler for the search field: it empties the text, which makes the text watcher drop the
 * icon, and then shows the keyboard again.
 */
package cn.sylatec.idxyer.activity;

import cn.sylatec.sso.v2.widget.OnClearListener;

class SearchActivity$5 implements OnClearListener {
    final SearchActivity activity;

    SearchActivity$5(SearchActivity activity1) {
        super();
        activity = activity1;
    }

    @Override
    public void onClear() {
        activity.searchEditText.setText("");
        activity.inputMethodManager.showSoftInput(activity.searchEditText, 0);
    }
}
