/*
 * Text watcher on the search field. It shows the search icon on the right while the field has
 * text, and it saves each non-empty edit as an app-wide draft that initViews restores the next
 * time the screen opens.
 */
package cn.sylatec.idxyer.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import cn.sylatec.idxyer.IDxyerApplication;
import cn.sylatec.idxyer.R;

class SearchActivity$4 implements TextWatcher {
    final SearchActivity activity;

    SearchActivity$4(SearchActivity activity1) {
        super();
        activity = activity1;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // A drawable id of 0 removes the right-hand icon, so an emptied field shows none.
        int rightDrawable = s.length() > 0 ? R.drawable.search_edit_icon : 0;
        activity.searchEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, rightDrawable, 0);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String query = s.toString();
        // An emptied field leaves the previous draft and its flag as they were.
        if (!TextUtils.isEmpty(query)) {
            // keep the unsubmitted text so it can be restored later
            IDxyerApplication.setSearchDraft(query);
            IDxyerApplication.setSearchDraftSaved(true);
        }
    }
}
