/*
 * Editor action handler on the search field: when the action id is 3, it marks the search as
 * submitted, runs the search with the field's text, shows the search icon and hides the keyboard.
 */
package cn.sylatec.idxyer.activity;

import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import cn.sylatec.idxyer.R;

class SearchActivity$2 implements TextView.OnEditorActionListener {
    final SearchActivity activity;

    SearchActivity$2(SearchActivity activity1) {
        super();
        activity = activity1;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == 3) {
            // Set first, so the Enter key listener in SearchActivity$3 does not search the same
            // text a second time.
            activity.searchSubmitted = true;
            String query = activity.searchEditText.getText().toString();
            activity.search(query);
            activity.searchEditText.setCompoundDrawablesWithIntrinsicBounds(
                    0, 0, R.drawable.search_edit_icon, 0);
            activity.inputMethodManager.hideSoftInputFromWindow(activity.searchEditText.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // Returning false leaves the event unconsumed.
        return false;
    }
}
