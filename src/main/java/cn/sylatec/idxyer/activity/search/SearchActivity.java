/*
 * Runs a search screen in which typing in the search box asks the server for suggestions, and
 * submitting a keyword shows results in the fragment container and records it in search history.
 * Keystrokes reach onTextChanged, which sends throttled suggestion requests whose replies are
 * handled by SearchActivityCallback. The button, the keyboard's search action, a tapped suggestion
 * and setKeywordFrom all end in search(). The flags skipNextSearch and suggestionsStale are shared
 * between these paths and the callback, so suggestions are not requested or re-shown once a search
 * has been submitted.
 */
package cn.sylatec.idxyer.activity.search;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import cn.sylatec.idxyer.R;
import cn.sylatec.core.base.ui.BaseActivity;
import cn.sylatec.core.widget.DividerItemDecoration;
import cn.sylatec.idxyer.app.SearchCallback;
import cn.sylatec.idxyer.app.request.RequestManager;
import cn.sylatec.idxyer.provider.searchhistory.SearchHistoryContentValues;
import cn.sylatec.idxyer.provider.searchhistory.SearchHistorySelection;
import cn.sylatec.idxyer.utils.AnalyticsUtil;
import cn.sylatec.idxyer.utils.ApiUrl;
import util.DisplayUtil;
import cn.sylatec.sso.v2.widget.DrawableClickListener;
import cn.sylatec.sso.v2.widget.MutableEditText;

public class SearchActivity extends BaseActivity implements TextWatcher, View.OnClickListener, TextView
        .OnEditorActionListener, SearchInputListener, DrawableClickListener {

    private MutableEditText searchEditText;
    private TextView searchButton;
    RecyclerView suggestionView;
    SuggestionAdapter suggestionAdapter;

    /**
     * Receives suggestion replies; it holds a reference back to this activity and writes to
     * suggestionView and suggestionAdapter.
     */
    private SearchCallback callback = new SearchActivityCallback(this);

    /**
     * Time in milliseconds of the last suggestion request; it starts at 0, so the first non-empty
     * text always sends one.
     */
    private long lastRequestTime;
    /**
     * Set by setKeywordFrom just before it changes the text, so the resulting onTextChanged runs a
     * search instead of asking for suggestions.
     */
    private boolean skipNextSearch;
    /**
     * Set by search so a suggestion reply still on its way stays hidden under the results; cleared
     * when the next suggestion request goes out.
     */
    boolean suggestionsStale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setTitle("");
        }

        searchEditText = (MutableEditText) findViewById(R.id.search_edit_text);
        searchEditText.addTextChangedListener(this);
        searchEditText.setDrawableClickListener(this);
        searchEditText.setOnEditorActionListener(this);

        searchButton = (TextView) findViewById(R.id.search_button);
        searchButton.setOnClickListener(this);

        // Only on a fresh start: after recreation the fragment manager restores the current
        // fragment, such as a results page, which this would otherwise replace with the hot words.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, new HotWordFragment()).commit();
        }

        suggestionView = (RecyclerView) findViewById(R.id.suggestion);
        suggestionView.setLayoutManager(new LinearLayoutManager(this));
        int margin = DisplayUtil.dpToPx(this, 16);
        suggestionView.addItemDecoration(new DividerItemDecoration(this, 1, margin, margin));
        suggestionAdapter = new SuggestionAdapter();
        suggestionView.setAdapter(suggestionAdapter);
        suggestionAdapter.setSearchInputListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (TextUtils.isEmpty(s)) {
            hideSuggestions();

            // An empty box drops the clear icon at the end, so clicks on it can only come while
            // there is text.
            searchEditText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.search, 0, 0, 0);
            searchButton.setTextColor(getResources().getColor(R.color.text_color_gray));
        } else {
            searchEditText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.search, 0, R.drawable.clear_search, 0);
            searchButton.setTextColor(getResources().getColor(R.color.colorPrimary));

            // The flag is consumed here, so only the one text change that setKeywordFrom causes
            // skips suggestions.
            if (skipNextSearch) {
                skipNextSearch = false;
                search(s.toString().trim());
            } else {
                // Example: after a request at 500 ms, a change at 1000 ms sends nothing (500 ≤
                // 600) and a change at 1200 ms sends a request for the trimmed text.
                long current = System.currentTimeMillis();
                //limit request frequency
                if (current - lastRequestTime > 600) {
                    lastRequestTime = current;
                    // A new request means the user is typing again, so its reply may show the list
                    // even if an earlier search marked suggestions stale.
                    suggestionsStale = false;
                    RequestManager.get(this, callback, ApiUrl.getSearchSuggestUrl(s.toString().trim()));
                }
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    final void hideSuggestions() {
        suggestionView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_button:
                String input = searchEditText.getText().toString().trim();
                // Trimmed blank input does nothing, so the button never opens results for an empty
                // keyword.
                if (!TextUtils.isEmpty(input)) {
                    search(input);
                }
                break;
        }
    }

    @Override
    public void clearSearchText() {
        searchEditText.setText("");
    }

    /**
     * Returns true only when the search action fires with non-blank text; otherwise false leaves
     * the key to the default editor handling.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        String input = v.getText().toString().trim();
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_SEARCH && !TextUtils.isEmpty(input)) {
            search(input);
            handled = true;
        }
        return handled;
    }

    private void saveHistory(String keyword) {
        // drop any existing entry for this keyword, then store it again
        SearchHistorySelection searchCamp = new SearchHistorySelection().keyword(new String[]{keyword});
        searchCamp.delete(getContentResolver());
        SearchHistoryContentValues searchCamp2 = new SearchHistoryContentValues().putKeyword(keyword);
        searchCamp2.insert(getContentResolver());
    }

    /**
     * The order matters: suggestionsStale is set before the list is hidden, so a suggestion reply
     * that arrives later will not show the list over the results.
     */
    private void search(String keyword) {
        suggestionsStale = true;
        hideSuggestions();
        hideKeyboard(searchEditText);

        showFragment(SearchResultFragment.newInstance(keyword));

        saveHistory(keyword);
    }

    private void showFragment(Fragment fragment) {
        try {
            // Errors from the commit are printed and swallowed, such as Android's
            // IllegalStateException when committing after the state is saved, so a failed switch
            // leaves the current fragment in place.
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuggestionClick(int position) {
        // Guards against no data and an out-of-range position before reading the tapped
        // suggestion; the source code 0 logs no analytics event.
        if (suggestionAdapter.getData() != null && suggestionAdapter.getData().length > 0) {
            if (position > -1 && position < suggestionAdapter.getData().length) {
                String selection = suggestionAdapter.getData()[position];
                setKeywordFrom(selection, 0);
            }
        }
    }

    /**
     * from chooses which analytics event is logged: 1 and 2 each log one, and any other value logs
     * none. Empty keywords are ignored entirely, flag included.
     */
    public void setKeywordFrom(String keywords, int from) {
        if (!TextUtils.isEmpty(keywords)) {
            //search directly instead of requesting suggestions
            skipNextSearch = true;
            searchEditText.setText(keywords);
            // Puts the cursor after the last character of the new text.
            searchEditText.setSelection(keywords.length());

            switch (from) {
                case 1://搜索历史
                    AnalyticsUtil.onEvent(this, "app_e_search_click_history", "app_p_search_main");
                    break;
                case 2://猜你想搜
                    AnalyticsUtil.onEvent(this, "app_e_search_click_hotword", "app_p_search_main");
                    break;
            }
        }
    }
}
