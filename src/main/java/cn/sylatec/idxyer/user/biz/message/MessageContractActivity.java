/*
 * Runs a contact-picking screen that first shows the list of followed users for the choose type
 * from the intent, then swaps in a search fragment once the user searches. Searches start either
 * from the keyboard search action or from text changes, which are throttled. Both paths go through
 * searchUser, which builds the search fragment once and reuses it afterwards. Page timing starts
 * in onResume and ends in onPause.
 */
package cn.sylatec.idxyer.user.biz.message;

import analytics.AnalyticsTracker;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import util.SoftInputHelper;

import cn.sylatec.core.base.ui.BaseActivity;
import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.user.biz.message.allfollowing.MessageAllFollowingFragment;
import cn.sylatec.idxyer.user.biz.message.search.SearchUserFragment;

public class MessageContractActivity extends BaseActivity implements TextWatcher, View.OnTouchListener, TextView.OnEditorActionListener {

    private EditText searchEditText;
    private int chooseType;
    private long lastSearchTime;
    private SearchUserFragment searchFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_contract);

        // The choose type defaults to 0 when the extra is absent, and the same value is passed to
        // both fragments.
        chooseType = getIntent().getIntExtra("key_choose_type", 0);
        searchEditText = ((EditText) findViewById(R.id.message_contract_select_user_et));
        // The cursor stays hidden until the first touch, and onTouch then shows it.
        searchEditText.setCursorVisible(false);
        searchEditText.setOnEditorActionListener(this);
        searchEditText.setOnTouchListener(this);
        searchEditText.addTextChangedListener(this);
        getSupportFragmentManager().beginTransaction().replace(R.id.message_contract_fragment, MessageAllFollowingFragment.newInstance(chooseType)).commitAllowingStateLoss();

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
        boolean handled = false;
        // Only the search action is consumed, so returning false for other actions leaves them to
        // the default editor handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH)
        {
            SoftInputHelper.hideSoftInput(this);
            // An empty box still hides the keyboard but starts no search.
            if (!TextUtils.isEmpty(searchEditText.getText())) {
                AnalyticsTracker.event("app_e_message_search", "app_app_page_message_pm").send();
                // This path passes the raw text, while the text-change path trims it first.
                searchUser(searchEditText.getText().toString());
            }
            handled = true;
        }
        return handled;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        AnalyticsTracker.page("app_p_message_contact").pageStart();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        AnalyticsTracker.page("app_p_message_contact").pageEnd();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {

    }

    @Override
    public void afterTextChanged(Editable s)
    {
        if (s != null) {
            onSearchTextChanged(s.toString());
        }
    }

    private void onSearchTextChanged(String input)
    {
        // Reload runs on every text change, including a change to empty text and changes the
        // throttle drops.
        if (searchFragment != null) {
            searchFragment.reload();
        }

        if (!TextUtils.isEmpty(input)) {
            // Keeps the caret at the end of the text after each change.
            searchEditText.setSelection(input.length());
            // 两次搜索间隔需超过 100 毫秒
            long now = System.currentTimeMillis();
            // Changes inside the window are dropped, not deferred. After a search at 1000 ms, a
            // change at 1050 ms runs no search and a change at 1101 ms runs one.
            if (now - lastSearchTime > 100) {
                lastSearchTime = now;
                searchUser(input.trim());
            }
        }
    }

    private void searchUser(String query)
    {
        if (searchFragment == null) {
            // The fragment is built once and seeded with the current box text, and later searches
            // only change its query.
            searchFragment = SearchUserFragment.newInstance(searchEditText.getText().toString(), chooseType);
        }
        // Once attached, the fragment just gets the new query. Otherwise it replaces the
        // followed-users list in the shared container.
        if (searchFragment.isAdded()) {
            searchFragment.setQuery(query);
        } else {
            getSupportFragmentManager().beginTransaction().replace(R.id.message_contract_fragment, searchFragment).commitAllowingStateLoss();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            searchEditText.setCursorVisible(true);
            AnalyticsTracker.event("app_e_message_user_search", "app_p_message_contact").send();
        }
        // Returning false lets the edit text still handle the touch itself, for focus and the
        // keyboard.
        return false;
    }
}
