/*
 * Shows money-earning tasks from two list endpoints in a divided, vertical RecyclerView. onResume
 * requests both lists every time. Each callback parses its response and stores the items under its
 * own key (3 or 4) in one SparseArray. addTaskItems rebuilds the adapter only when needsRefresh is
 * already set. The same resume also reports page start and records this page as the previous page,
 * and onPause reports page end.
 */
package cn.sylatec.idxyer.activity.dingdang;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;

import cn.sylatec.idxyer.PageTracker;
import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.util.AnalyticsParams;
import cn.sylatec.idxyer.util.ApiUrls;
import cn.sylatec.idxyer.util.JsonUtils;
import cn.sylatec.idxyer.util.ResponseChecker;
import cn.sylatec.core.base.ui.BaseActivity;
import cn.sylatec.idxyer.api.model.DingDangTaskItems;
import cn.sylatec.core.widget.DividerDecoration;
import cn.sylatec.idxyer.app.RequestError;
import cn.sylatec.idxyer.app.ResultCallback;
import cn.sylatec.idxyer.app.adapter.DingDangAdapter;
import cn.sylatec.idxyer.app.request.AnalysisReporter;
import cn.sylatec.library.stats.NotificationDisplayer;

import java.util.List;

/**
 * 叮当赚钱页面
 */
public class DingDangActivity extends BaseActivity {
    private RecyclerView recyclerView;

    /**
     * Task lists keyed by task type; a later response for the same type replaces the earlier list.
     */
    private SparseArray<List<DingDangTaskItems.DingDang>> taskItems;

    /**
     * addTaskItems reads this before the callback sets it. The first successful response of a run
     * only stores its items (flag false, then set true). The next response sees true, builds the
     * adapter with both keys and resets the flag, and the callback then sets it true again.
     * Because it ends true, the first response after a later resume rebuilds the adapter at once.
     */
    boolean needsRefresh = false;

    private ResultCallback firstTaskCallback = new ResultCallback() {

        // A failure leaves the current list untouched and shows nothing.
        @Override
        public void failed(RequestError error) {
        }

        @Override
        public void success(String result) {
            DingDangTaskItems dingDangTaskItems = JsonUtils.fromJson(result, DingDangTaskItems.class);
            // Items are stored only if the checker accepts the parsed response; otherwise this
            // pass adds nothing for type 3.
            if(ResponseChecker.isValid(DingDangActivity.this, dingDangTaskItems)) {
                addTaskItems(3, dingDangTaskItems.getItems());
                needsRefresh = true;
            }
        }
    };

    private ResultCallback secondTaskCallback = new ResultCallback() {

        @Override
        public void failed(RequestError error) {
        }

        @Override
        public void success(String result) {
            DingDangTaskItems dingDangTaskItems = JsonUtils.fromJson(result, DingDangTaskItems.class);
            if(ResponseChecker.isValid(DingDangActivity.this, dingDangTaskItems)) {
                addTaskItems(4, dingDangTaskItems.getItems());
                needsRefresh = true;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ding_dang);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        DividerDecoration dividerDecoration = new DividerDecoration(this, 1);
        recyclerView.addItemDecoration(dividerDecoration);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both requests run on every resume, so the lists refresh when the user returns to the
        // page, and their responses can arrive in either order.
        AnalysisReporter.get(this, firstTaskCallback, ApiUrls.firstTaskListUrl());
        AnalysisReporter.get(this, secondTaskCallback, ApiUrls.secondTaskListUrl());
        NotificationDisplayer.onPageStart(this, "app_p_usercenter_earnmoney", AnalyticsParams
                .buildPageParams(this, "app_p_usercenter_earnmoney", PageTracker.previousPageName));

        // Set after the params are built, so those params still carry the page the user came from.
        PageTracker.previousPageName = "app_p_usercenter_earnmoney";
    }

    @Override
    public void onPause() {
        super.onPause();
        NotificationDisplayer.onPageEnd(this, "app_p_usercenter_earnmoney");
    }

    private void addTaskItems(int taskType, List<DingDangTaskItems.DingDang> taskItemsList) {
        if(taskItems == null) {
            // Created lazily on the first stored response.
            taskItems = new SparseArray<>();
        }
        taskItems.put(taskType, taskItemsList);

        if(needsRefresh) {
            DingDangAdapter adapter = new DingDangAdapter(DingDangActivity.this, taskItems);
            recyclerView.setAdapter(adapter);
            needsRefresh = false;
        }
    }
}
