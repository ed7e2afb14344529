/*
 * Editor action handler on the user search field: when the action id is 3, it marks the search as
 * submitted, hides the keyboard for the focused view and loads users for the typed text.
 */
package cn.sylatec.idxyer.activity;

import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

class SelectUserActivity$2 implements android.widget.TextView.OnEditorActionListener {
    final SelectUserActivity activity;

    SelectUserActivity$2(SelectUserActivity activity1) {
        super();
        activity = activity1;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == 3) {
            activity.searchSubmitted = true;
            activity.inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            String query = activity.searchEditText.getText().toString();
            // An empty field makes loadUsers fetch the follow list instead of search results.
            activity.loadUsers(query);
        }
        return false;
    }
}
