/*
 * Enter-key handler on the search field that searches only while no editor action has submitted a
 * search; once searchSubmitted is true, Enter is consumed without searching again.
 */
package cn.sylatec.idxyer.activity;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.sylatec.idxyer.R;

class SearchActivity$3 implements View.OnKeyListener {
    final SearchActivity activity;

    SearchActivity$3(SearchActivity activity1) {
        super();
        activity = activity1;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean handled = false;
        // Only the key-down half of a press counts, so one press triggers at most one search.
        if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            if (!activity.searchSubmitted) {
                String query = activity.searchEditText.getText().toString();
                activity.search(query);
                activity.searchEditText.setCompoundDrawablesWithIntrinsicBounds(
                        0, 0, R.drawable.search_edit_icon, 0);
                activity.inputMethodManager.hideSoftInputFromWindow(activity.searchEditText.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
            // True is returned for every Enter key-down, even when no search ran.
            handled = true;
        }
        return handled;
    }
}
