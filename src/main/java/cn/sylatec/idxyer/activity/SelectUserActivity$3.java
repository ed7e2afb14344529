/*
 * Enter-key handler on the user search field. On key-down it loads users for the typed text,
 * unless an editor action has already submitted a search.
 */
package cn.sylatec.idxyer.activity;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class SelectUserActivity$3 implements View.OnKeyListener {
    final SelectUserActivity activity;

    SelectUserActivity$3(SelectUserActivity activity1) {
        super();
        activity = activity1;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean handled = false;
        if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            if (!activity.searchSubmitted) {
                String query = activity.searchEditText.getText().toString();
                activity.inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                activity.loadUsers(query);
            }
            // Every Enter key-down is consumed, including those that load nothing because
            // searchSubmitted is already set.
            handled = true;
        }
        return handled;
    }
}
