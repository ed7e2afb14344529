/*
 * Shows a micro-topic header above a paged list of posts found by the topic's keyword. The topic
 * detail is fetched first. If the topic has a keyword, loadList posts page, size and word, and
 * listCallback fills the header and the rows. Pull-to-refresh and a return from the write screen
 * set page 1 and set refreshing, so the next response replaces items; scrolling to the end appends
 * the next page instead. The scroll listener is removed in onStop and added back in onRestart.
 */
package cn.sylatec.idxyer.activity.microtopic;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.activity.dynamic.DynamicWriteActivity;
import cn.sylatec.core.base.ui.BaseActivity;
import cn.sylatec.idxyer.api.model.DynamicItem;
import cn.sylatec.idxyer.api.model.MicroTopic;
import cn.sylatec.idxyer.api.model.MicroTopicList;
import cn.sylatec.idxyer.api.model.PageBean;
import cn.sylatec.core.widget.DividerDecoration;
import cn.sylatec.idxyer.app.RequestError;
import cn.sylatec.idxyer.app.ResultCallback;
import cn.sylatec.idxyer.app.adapter.TopicAdapter;
import cn.sylatec.idxyer.app.request.AnalysisReporter;
import cn.sylatec.idxyer.util.ApiUrls;
import cn.sylatec.idxyer.util.JsonUtils;
import cn.sylatec.idxyer.util.Md5Util;
import cn.sylatec.idxyer.util.ResponseChecker;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MicroTopicActivity extends BaseActivity {
    private RecyclerView recyclerView;

    /**
     * The topic header sits at adapter position 0, which is why each setTopic is followed by
     * notifyItemChanged(0).
     */
    TopicAdapter adapter;

    private String encoderString;

    /**
     * Starts from the intent and is replaced by the topic's keyword. It is posted as "word" and
     * passed to the write screen.
     */
    String keyword;

    /**
     * Replaced by the server's page after each accepted list response.
     */
    PageBean pageBean;
    List<DynamicItem> items = new ArrayList<>();
    /**
     * Set by loadList and cleared by both list callbacks. The scroll listener asks for nothing
     * while it is true.
     */
    boolean loading = false;
    /**
     * True makes the next list response with items replace the list; it is cleared only there or
     * on failure.
     */
    boolean refreshing = false;

    SwipeRefreshLayout refreshLayout;

    /**
     * Kept so that onRestart can add back the same listener that onStop removed.
     */
    private RecyclerView.OnScrollListener scrollListener;

    /**
     * Set only when the detail response passes the check; the write button does nothing until
     * then.
     */
    MicroTopic topic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cases_detail_activities);
        LinearLayout add = (LinearLayout) findViewById(R.id.layout_write_dynamic);
        TextView title = (TextView) findViewById(R.id.textview_title);
        title.setText(R.string.topic_detail_title);
        initViews();
        add.setOnClickListener(addClickListener);
    }

    private void initViews() {

        keyword = getIntent().getStringExtra("keyword");
        encoderString = getIntent().getStringExtra("mencoderStr");
        type = getIntent().getIntExtra("type", 0);
        messageUrl = getIntent().getStringExtra("messageUrl");
        String microTopicUri = getIntent().getStringExtra("microtopic_uri");

        pageBean = new PageBean(1, 1, 10);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiprefresh_microtopic);
        refreshLayout.setColorSchemeResources(R.color.swipe_refresh_color);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // setCurrent changes the current PageBean in place, so the request asks for page 1
                // with the last known size.
                refreshing = true;
                pageBean.setCurrent(1);
                loadList();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.microtopic_recyclerview);
        final LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);

        recyclerView.addItemDecoration(new DividerDecoration(this, 1));

        adapter = new TopicAdapter(this, items);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // With 10 rows, itemCount is 9, so the next page is requested once row 9 comes
                // into view while scrolling forward.
                int lastCompletelyVisibleItemPosition = manager.findLastVisibleItemPosition();
                int itemCount = manager.getItemCount() - 1;
                if (!loading && lastCompletelyVisibleItemPosition >= itemCount) {
                    //往上滑动，自动加载
                    if (dy > 0 && pageBean.getCurrent() < pageBean.getTotal()) {
                        loading = true;
                        pageBean = PageBean.getNextPageBean(pageBean);
                        loadList();
                    }
                }
            }
        });

        // The only request made at start; the list is requested only from topicCallback.
        AnalysisReporter.get(this, topicCallback, ApiUrls.getTopicDetailUrl(microTopicUri));
    }

    @Override
    public void onStop() {
        super.onStop();
        // Listeners are removed on every stop and the scroll listener is re-added on restart.
        recyclerView.clearOnScrollListeners();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        recyclerView.addOnScrollListener(scrollListener);
    }

    private ResultCallback topicCallback = new ResultCallback() {

        @Override
        public void failed(RequestError error) {
        }

        @Override
        public void success(String result) {
            MicroTopic microTopic = JsonUtils.fromJson(result, MicroTopic.class);
            if (ResponseChecker.check(MicroTopicActivity.this, microTopic)) {
                topic = microTopic;
                shareType = "3";
                if(topic.getItem() != null){
                    // shareId is the MD5 of the topic id.
                    shareId = Md5Util.encode(topic.getItem().getId());
                    // The list is requested only when the topic has a keyword. Otherwise only the
                    // header is set and the list stays empty.
                    if(!TextUtils.isEmpty(topic.getItem().getKeyword())) {
                        //有了Keyword后
                        keyword = topic.getItem().getKeyword();
                        // The header is filled later by listCallback, from the topic sent with the
                        // list.
                        loadList();
                    }else{
                        //无Keyword
                        adapter.setTopic(topic);
                        adapter.notifyItemChanged(0);
                        fillShareInfo();
                    }
                }
            }
        }
    };

    private ResultCallback listCallback = new ResultCallback() {

        @Override
        public void failed(RequestError error) {
            // On failure the flags and the spinner are cleared, and the header still shows the
            // detail topic if there is one.
            loading = false;
            refreshing = false;
            refreshLayout.setRefreshing(false);
            if (topic != null) {
                adapter.setTopic(topic);
                adapter.notifyItemChanged(0);
            }
        }

        @Override
        public void success(String result) {
            MicroTopicList list = JsonUtils.fromJson(result, MicroTopicList.class);
            // loading and the spinner are cleared whether or not the check passes.
            loading = false;
            refreshLayout.setRefreshing(false);
            if (ResponseChecker.check(MicroTopicActivity.this, list)) {
                pageBean = list.getPageBean();
                // The header is set from the list's topic at most once, while the adapter has no
                // topic yet.
                if( ! adapter.hasTopic()) {
                    if (topic != null && list.getTopic() != null) {
                        topic.setItem(list.getTopic());
                        adapter.setTopic(topic);
                        adapter.notifyItemChanged(0);
                        fillShareInfo();
                    }
                }
                if (list.getItems() != null) {
                    if (refreshing) {
                        refreshing = false;
                        items.clear();
                        items.addAll(list.getItems());
                        adapter.notifyDataSetChanged();
                    } else {
                        // With an adapter count of 11 and 10 new items, the insert is announced at
                        // positions 11 to 20.
                        int index = adapter.getItemCount();
                        items.addAll(list.getItems());
                        adapter.notifyItemRangeInserted(index, list.getItems().size());
                    }
                }
            }
        }
    };

    private View.OnClickListener addClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if(topic != null) {
                Intent intent = new Intent(MicroTopicActivity.this, DynamicWriteActivity.class);
                intent.putExtra("keyword", keyword);
                // onActivityResult does not check the request or result code, so any return
                // reloads page 1.
                launchForResult(intent, 1);
            }
        }
    };

    //填充分享信息
    final void fillShareInfo() {
        // Fills share fields that are not declared here; shareType and shareId are set in
        // topicCallback.
        shareTitle = topic.getItem().getShortDesc();
        shareUrl = "http://share.example/topic/" + topic.getItem().getUri();
        shareText = shareTitle + " " + shareUrl + " @示例社区";
        shareImage = topic.getItem().getImage();
        shareDescription = topic.getItem().getDescription();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Restarts at page 1 and replaces the list, so posts added on the write screen can show
        // up.
        pageBean.setCurrent(1);
        refreshing = true;
        loadList();
    }

    /**
     * Sets loading itself, so each caller, including refresh and a return from the write screen,
     * blocks scroll paging until a response comes back.
     */
    final void loadList() {
        loading = true;
        Map<String, String> params = ResponseChecker.createParams();
        params.put("page", String.valueOf(pageBean.getCurrent()));
        params.put("size", String.valueOf(pageBean.getSize()));
        params.put("word", keyword);
        AnalysisReporter.post(this, listCallback, ApiUrls.getTopicListUrl(), params);
    }
}
