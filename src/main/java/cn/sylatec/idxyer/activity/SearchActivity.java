/*
 * Search screen for posts and users, with a spinner to pick the type and one shared text field.
 * onCreate finds the views, restores any saved draft, attaches the field listeners and calls
 * search(null), which only builds the spinner. The spinner's selection listener then creates the
 * results fragment for the current tab and query. Submitted queries go into the search history
 * with the tab as their type. A keyword picked inside a fragment reruns the spinner setup with
 * that keyword.
 */
package cn.sylatec.idxyer.activity;

import cn.sylatec.core.base.ui.BaseActivity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import cn.sylatec.idxyer.IDxyerApplication;
import cn.sylatec.idxyer.PageHistory;
import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.activity.fragment.OnKeywordSelectedListener;
import cn.sylatec.idxyer.provider.searchhistory.SearchHistoryContentValues;
import cn.sylatec.idxyer.util.AnalyticsParams;
import cn.sylatec.library.tracker.NotificationDisplayer;
import cn.sylatec.sso.v2.widget.MutableEditText;

public class SearchActivity extends BaseActivity implements OnKeywordSelectedListener {
    MutableEditText searchEditText;
    InputMethodManager inputMethodManager;
    /**
     * Selected spinner position, 0 for posts and 1 for users; it starts at 0 and is reselected
     * each time the spinner is rebuilt.
     */
    int tabIndex;
    /**
     * Query handed to the next results fragment; it is null until a search is made.
     */
    String query;
    /**
     * Set to true by the editor action handler, and nothing in this class sets it back, so from
     * then on the Enter key listener only consumes the key.
     */
    boolean searchSubmitted = false;

    private AdapterView.OnItemSelectedListener spinnerListener = new SearchActivity$1(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initViews();
        setupListeners();
        // A null query skips the history insert and only builds the spinner, which shows tab 0
        // with no query.
        search(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        NotificationDisplayer.onPageStart(this, "app_p_search_main", AnalyticsParams.pageParams(this, "app_p_search_main", PageHistory.lastPage));
        PageHistory.lastPage = "app_p_search_main";
    }

    @Override
    public void onPause() {
        super.onPause();
        NotificationDisplayer.onPageEnd(this, "app_p_search_main");
    }

    private void setupListeners() {
        searchEditText.setOnEditorActionListener(new SearchActivity$2(this));
        searchEditText.setOnKeyListener(new SearchActivity$3(this));
        searchEditText.addTextChangedListener(new SearchActivity$4(this));
    }

    protected void search(final String query) {
        if (!TextUtils.isEmpty(query)) {
            // Submitting clears the draft flag, so the next opening of the screen starts with an
            // empty field unless the user types again.
            IDxyerApplication.setSearchDraftSaved(false);
            // record the query in the search history
            SearchHistoryContentValues sh = new SearchHistoryContentValues();
            sh.putKeyword(query);
            sh.putType(tabIndex);
            sh.insert(getContentResolver());
        }
        // The query reaches the results only through setupSpinner, which stores it and reselects
        // tabIndex for the spinner listener.
        setupSpinner(query);
    }

    private void setupSpinner(final String q) {
        query = q;
        Spinner spinner = (Spinner) findViewById(R.id.search_spinner);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout
                .toolbar_drop_down_item, getResources().getStringArray(R.array.search_type));
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(spinnerListener);
        spinner.setSelection(tabIndex);
    }

    protected void initViews() {
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        searchEditText = (MutableEditText) findViewById(R.id.edittext_search);
        searchEditText.setOnClearListener(new SearchActivity$5(this));
        if (IDxyerApplication.isSearchDraftSaved()) {
            String keyword = IDxyerApplication.getSearchDraft();
            if (!TextUtils.isEmpty(keyword)) {
                searchEditText.setText(keyword);
                searchEditText.setCompoundDrawablesWithIntrinsicBounds(
                        0, 0, R.drawable.search_edit_icon, 0);
            }
        }
        // Focus and the keyboard are requested together, so the user can type without tapping the
        // field.
        searchEditText.requestFocus();
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(searchEditText, 0);
        setSupportActionBar(toolbar);
    }

    @Override
    public void onKeywordSelected(int tabIndex, String keyword) {
        this.tabIndex = tabIndex;
        searchEditText.setText(keyword);
        searchEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.search_edit_icon, 0);
        // Places the cursor after the last character of the picked keyword.
        searchEditText.setSelection(keyword.length());
        // A picked keyword counts as submitted, so the draft flag is cleared; unlike search(),
        // this path writes no history record.
        IDxyerApplication.setSearchDraftSaved(false);
        setupSpinner(keyword);
        inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
