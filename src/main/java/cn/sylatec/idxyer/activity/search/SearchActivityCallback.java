/*
 * Turns a suggestion reply into the list under the search box. The reply is shown only when
 * "success" is true and "items" is non-empty. Every other reply, and a failed request, hides the
 * list. Replies that cannot be parsed are printed and leave the list as it was.
 */
package cn.sylatec.idxyer.activity.search;

import android.view.View;

import cn.sylatec.idxyer.app.RequestError;
import cn.sylatec.idxyer.app.SearchCallback;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Search auto complete callback.
 */
class SearchActivityCallback implements SearchCallback {

    final SearchActivity activity;

    SearchActivityCallback(SearchActivity searchActivity) {
        activity = searchActivity;

    }

    @Override
    public void failed(RequestError e) {
        activity.hideSuggestions();
    }

    @Override
    public void success(String result) {
        try {
            JSONObject resultObject = new JSONObject(result);
            // A missing "success" key counts as failure, as does false.
            if (resultObject.has("success") && resultObject.getBoolean("success")) {
                JSONArray items = resultObject.getJSONArray("items");
                if (items != null && items.length() > 0) {
                    int size = items.length();
                    String[] data = new String[size];
                    for (int i = 0; i < size; i++) {
                        // getString converts each entry to text, so numbers in the array become
                        // their string form.
                        data[i] = items.getString(i);
                    }
                    // Shown before the data is set, so a non-empty reply makes the list visible
                    // unless a search was submitted after the request went out.
                    if (!activity.suggestionsStale) {
                        activity.suggestionView.setVisibility(View.VISIBLE);
                    }
                    activity.suggestionAdapter.setData(data);
                } else {
                    activity.hideSuggestions();
                }
            } else {
                activity.hideSuggestions();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
