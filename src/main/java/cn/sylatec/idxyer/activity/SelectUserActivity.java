/*
 * User picker that lists the current user's follows and can switch to a keyword search of users,
 * both paged into one RecyclerView. loadUsers builds the URL from the keyword and the shared
 * pageBean, sets loading and sends the request. The callback appends the results and updates
 * pageBean. The scroll listener asks for the next page with the remembered keyword when the end of
 * the list is reached while scrolling down, and the loading flag keeps it from starting a second
 * request while one is in flight.
 */
package cn.sylatec.idxyer.activity;

import cn.sylatec.core.base.ui.BaseActivity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.sylatec.idxyer.IDxyerApplication;
import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.api.model.FollowItem;
import cn.sylatec.idxyer.api.model.PageBean;
import cn.sylatec.core.widget.DividerDecoration;
import cn.sylatec.idxyer.app.ResultCallback;
import cn.sylatec.idxyer.app.adapter.SelectUserAdapter;
import cn.sylatec.idxyer.app.net.AnalysisReporter;
import cn.sylatec.idxyer.util.ApiUrls;

import java.util.ArrayList;
import java.util.List;

public class SelectUserActivity extends BaseActivity {
    private RecyclerView recyclerView;
    EditText searchEditText;
    InputMethodManager inputMethodManager;
    /**
     * Paging state shared by loadUsers, the callback and the scroll listener; the URL builders
     * read the page to fetch from it.
     */
    PageBean pageBean;
    /**
     * True from the start of a request until its callback runs; the scroll listener checks it
     * before loading more.
     */
    boolean loading;
    SelectUserAdapter adapter;
    /**
     * Read once when the activity is created and used for every follow-list URL.
     */
    private Long userId = IDxyerApplication.getCurrentUserId();
    boolean searchSubmitted = false;
    /**
     * The keyword of the last load, null for the follow list; later pages ask with it.
     */
    String keyword;
    /**
     * Backing list created here and handed to the adapter; the callback only appends to it in
     * place.
     */
    List<FollowItem> followItems = new ArrayList<>();
    private ResultCallback callback = new SelectUserActivity$4(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_user);
        pageBean = new PageBean();
        recyclerView = (RecyclerView) findViewById(R.id.recycler_follow);
        recyclerView.addItemDecoration(new DividerDecoration(SelectUserActivity.this, 1));
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SelectUserAdapter(this, followItems);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new SelectUserActivity$1(this, layoutManager));
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(searchEditText, 0);
        searchEditText = (EditText) findViewById(R.id.edittext_search);
        searchEditText.setOnEditorActionListener(new SelectUserActivity$2(this));
        searchEditText.setOnKeyListener(new SelectUserActivity$3(this));
        loadUsers(null);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Scroll listeners are removed on stop and added again in onRestart.
        recyclerView.clearOnScrollListeners();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The new listener reuses the RecyclerView's existing layout manager, so its position
        // lookups match the list on screen.
        recyclerView.addOnScrollListener(new SelectUserActivity$1(this, (LinearLayoutManager) recyclerView.getLayoutManager()));
    }

    protected void loadUsers(String keyword) {
        String url;
        this.keyword = keyword;
        // TextUtils.isEmpty treats both null and "" as empty, so onCreate's null and a blank
        // search both fetch the follow list.
        if (!TextUtils.isEmpty(keyword)) {
            url = ApiUrls.searchUserUrl(keyword, pageBean);
        } else {
            url = ApiUrls.followListUrl(userId, pageBean);
        }
        loading = true;
        AnalysisReporter.get(SelectUserActivity.this, callback, url);
    }
}
