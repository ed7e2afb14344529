/*
 * Runs the home search screen. As the user types, it fetches keyword suggestions from the server
 * and lists them above a content area. Submitting from the keyboard, or tapping a suggestion,
 * swaps in a results fragment and records the keyword in the local search_history table. Every
 * text change goes through onTextChanged: a change made by fillKeyword calls search directly, and
 * any other non-empty change may send a throttled suggestion request. The counter suggestSeq is
 * shared by the text watcher, search and the request callbacks, so replies to superseded requests
 * are dropped.
 */
package cn.sylatec.idxyer.common.search;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sylatec.idxyer.IDxyerApplicationLike;
import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.biz.BaseActivity;
import cn.sylatec.idxyer.component.network.NetworkError;
import cn.sylatec.idxyer.component.network.NetworkRequest;
import cn.sylatec.idxyer.component.network.ResponseCallback;
import cn.sylatec.idxyer.component.persistence.IdexyerDbHelper;
import cn.sylatec.core.widget.DividerItemDecoration;
import cn.sylatec.idxyer.utils.ApiUrls;
import app.util2.DensityUtils;
import cn.sylatec.idxyer.utils.KeyboardUtils;
import cn.sylatec.idxyer.utils.TrackUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页搜索Activity
 */
public class SearchActivity extends BaseActivity implements TextWatcher,
        View.OnClickListener, TextView.OnEditorActionListener, KeywordHistoryAdapter.KeywordHistoryListener {

    private EditText searchInput;
    private ImageView backButton;
    private ImageView deleteButton;
    private RecyclerView tipRecyclerView;
    /**
     * Backs the suggestion list. The adapter is given this same list object, so searchCallback
     * refills it in place and then notifies the adapter.
     */
    private List<String> historyKeywords = new ArrayList<String>();
    private KeywordHistoryAdapter tipAdapter;
    /**
     * Time in milliseconds of the last suggestion request sent, used for the 600 ms throttle in
     * onTextChanged.
     */
    private long lastSearchTime;
    /**
     * Set by fillKeyword just before it calls setText, so that the resulting onTextChanged call
     * searches instead of requesting suggestions.
     */
    private boolean fromSuggestion;
    /**
     * Incremented whenever earlier suggestion replies become stale. Each request captures its own
     * value, and its reply is applied only if no increment happened since.
     */
    private int suggestSeq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        getToolbar().setVisibility(View.GONE);
        getRootDivider().setVisibility(View.GONE);

        backButton = (ImageView) findViewById(R.id.iv_search_back);
        backButton.setOnClickListener(this);
        deleteButton = (ImageView) findViewById(R.id.search_input_delete);
        deleteButton.setOnClickListener(this);
        searchInput = (EditText) findViewById(R.id.search_input_met);
        searchInput.addTextChangedListener(this);
        searchInput.setOnEditorActionListener(this);

        // Only on first creation. After recreation the fragment manager restores whatever fragment
        // was in search_fl, and adding another here would replace restored results.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.search_fl,
                    new SearchKeywordFragment()).commit();
        }

        tipRecyclerView = (RecyclerView) findViewById(R.id.search_tip_rv);
        tipRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        int padding = DensityUtils.dp2px(this, 16.0F);
        tipRecyclerView.addItemDecoration(new DividerItemDecoration(this, 1, padding, padding));

        tipAdapter = new KeywordHistoryAdapter(historyKeywords, 1);
        tipRecyclerView.setAdapter(tipAdapter);
        tipAdapter.setListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        TrackUtils.trackPageStart(this, "app_p_search_main");
    }

    @Override
    public void onPause() {
        super.onPause();
        TrackUtils.trackPageEnd(this, "app_p_search_main");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Clearing the text bumps suggestSeq, so a late suggestion reply cannot reopen the list
        // over an empty input.
        if (TextUtils.isEmpty(s)) {
            // 搜索历史
            suggestSeq++;
            hideTips();
            deleteButton.setVisibility(View.GONE);
        } else {
            // 搜索补全
            deleteButton.setVisibility(View.VISIBLE);
            // 点了联想词，就不再查找
            if (fromSuggestion) {
                // The flag is cleared first, so only the single setText from fillKeyword bypasses
                // the suggestion request.
                fromSuggestion = false;
                search(s.toString().trim());
                return;
            }
            // 每隔600ms查询一次
            long currentTime = System.currentTimeMillis();
            // Changes within 600 ms of the last sent request send nothing. For example, keystrokes
            // at 0, 300 and 700 ms produce requests only at 0 and 700, with the texts typed at
            // those moments.
            if (currentTime - lastSearchTime > 600) {
                lastSearchTime = currentTime;
                // The callback captures this value and forwards a reply only if it belongs to the
                // latest request. For example, with requests 3 and 4 in flight, a late reply to 3
                // is ignored because suggestSeq is already 4.
                final int seq = ++suggestSeq;
                NetworkRequest.request(this, new ResponseCallback() {
                    @Override
                    public void onError(NetworkError error) {
                        if (seq == suggestSeq) {
                            searchCallback.onError(error);
                        }
                    }

                    @Override
                    public void onSuccess(String response) {
                        if (seq == suggestSeq) {
                            searchCallback.onSuccess(response);
                        }
                    }
                }, ApiUrls.getSearchSuggestUrl(s.toString().trim()));
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    private void hideTips() {
        tipRecyclerView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search_back:
                finish();
                break;
            case R.id.search_input_delete:
                // Setting empty text fires onTextChanged, which hides the suggestions and this
                // button.
                searchInput.setText("");
                break;
        }
    }

    /**
     * Applies a suggestion reply forwarded by onTextChanged. The list is shown only when success
     * is true and items is a non-empty array; otherwise, and on network error, it is hidden.
     */
    private ResponseCallback searchCallback = new ResponseCallback() {

        @Override
        public void onError(NetworkError error) {
            hideTips();
        }

        @Override
        public void onSuccess(String response) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.has("success") && jsonObject.getBoolean("success")) {
                    // getJSONArray throws if items is missing or not an array. The catch below
                    // then only logs the exception and leaves the list as it was.
                    JSONArray jsonArray = jsonObject.getJSONArray("items");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        int length = jsonArray.length();
                        String[] items = new String[length];
                        for (int i = 0; i < length; i++) {
                            items[i] = jsonArray.getString(i);
                        }
                        tipRecyclerView.setVisibility(View.VISIBLE);
                        historyKeywords.clear();
                        historyKeywords.addAll(Arrays.asList(items));
                        tipAdapter.notifyDataSetChanged();
                    } else {
                        hideTips();
                    }
                } else {
                    hideTips();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        String sequence = v.getText().toString().trim();
        // Only the keyboard search action with non-blank text starts a search. Returning false for
        // anything else lets the EditText handle the action normally.
        if (actionId == EditorInfo.IME_ACTION_SEARCH && !TextUtils.isEmpty(sequence)) {
            search(sequence);
            return true;
        }
        return false;
    }

    /**
     * 记录搜索记录
     */
    private void saveHistory(String keyword) {
        // The database is opened for each call and closed in finally, even if the insert throws.
        SQLiteDatabase sqLiteDatabase = IdexyerDbHelper.newInstance(getApplicationContext()).getWritableDatabase();
        try {
            String sql = "INSERT OR REPLACE INTO search_history (id,keyword,current_user) values (?,?,?)";
            // The id is keyword.hashCode(), so saving the same keyword again yields the same id.
            // INSERT OR REPLACE replaces any row that conflicts under the table's constraints
            // instead of failing.
            sqLiteDatabase.execSQL(sql, new String[]{String.valueOf(keyword.hashCode()),
                    keyword, IDxyerApplicationLike.getDxyUserName()});
        } finally {
            sqLiteDatabase.close();
        }
    }

    private void search(String sequence) {
        // Bumping the counter drops any pending suggestion reply, so it cannot reshow the list
        // over the results.
        suggestSeq++;
        hideTips();
        KeyboardUtils.hideKeyboard(this);
        // 显示搜索结果fragment
        showFragment(SearchFragment.newInstance(sequence));
        saveHistory(sequence);
    }

    private void showFragment(Fragment fragment) {
        // commit throws IllegalStateException once the activity state has been saved. Here the
        // exception is only logged, and the results fragment is then not shown.
        try {
            getSupportFragmentManager().beginTransaction().replace(R.id.search_fl, fragment).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(int position) {
        // Type 0 matches neither tracking case, so tapping a suggestion searches without sending a
        // tracking event.
        fillKeyword(historyKeywords.get(position), 0);
    }

    @Override
    public void onItemLongClick(int position) {

    }

    /**
     * Puts a keyword into the input, and a search follows through onTextChanged. Type 1 and type 2
     * also send history or hot-word tracking events. An empty keyword does nothing.
     */
    public void fillKeyword(String s, int type) {
        if (!TextUtils.isEmpty(s)) {
            fromSuggestion = true;
            // setText calls onTextChanged synchronously, which sees fromSuggestion and runs search
            // with the trimmed text.
            searchInput.setText(s);
            searchInput.setSelection(s.length());

            switch (type) {
                case 1:
                    // 历史
                    TrackUtils.trackEvent(this, "app_e_search_click_history", "app_p_search_main");
                    break;
                case 2:
                    // 热词
                    TrackUtils.trackEvent(this, "app_e_search_click_hotword", "app_p_search_main");
                    break;
            }
        }
    }
}
