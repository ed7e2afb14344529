/*
 * Shows one feed post with its replies and quotes, and lets the user like it or reply. The post id
 * comes either from a viewed link or from extras. loadDetail fetches the post, and detailCallback
 * redirects to the root post when needed, then fills the adapter header and calls loadFeedList,
 * whose responses fill or extend feedItems. Scrolling to the end fetches the next page, the
 * refresh action reloads from the first page, and a successful reply screen triggers refresh. A
 * like is posted with the current state and flipped locally once the server confirms it.
 */
package cn.sylatec.idxyer.activity.dynamic;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import cn.sylatec.idxyer.PageTracker;
import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.util.AnalyticsParams;
import cn.sylatec.idxyer.util.ApiUrls;
import cn.sylatec.idxyer.util.JsonUtils;
import cn.sylatec.idxyer.util.ResponseChecker;
import cn.sylatec.idxyer.util.ToastUtil;
import cn.sylatec.core.base.ui.BaseActivity;
import cn.sylatec.idxyer.api.model.BaseState;
import cn.sylatec.idxyer.api.model.DynamicItem;
import cn.sylatec.idxyer.api.model.DynamicList;
import cn.sylatec.idxyer.api.model.PageBean;
import cn.sylatec.idxyer.app.RequestError;
import cn.sylatec.idxyer.app.ResultCallback;
import cn.sylatec.idxyer.app.adapter.DynamicAdapter;
import cn.sylatec.idxyer.app.request.AnalysisReporter;
import cn.sylatec.library.stats.NotificationDisplayer;

import java.util.ArrayList;
import java.util.List;

public class DynamicDetailActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    /**
     * Static, so one flag is shared by every instance of this screen; the shown code only sets it.
     */
    protected static boolean refreshing = false;
    DynamicItem feedItem;
    List<DynamicItem> feedItems;
    DynamicAdapter feedAdapter;
    String dynamicId;
    String rootId;
    TextView likeButton;
    boolean liked;
    int likeCount;
    /**
     * Keeps the scroll listener to one next-page request at a time; either feed-list result clears
     * it.
     */
    boolean loadingMore = false;
    /**
     * True when feed-list results are added after the current items, false when they replace them.
     */
    boolean appendingPages = false;
    /**
     * Current page position for replies and quotes; loadFeedList creates it on demand, and refresh
     * replaces it with a new PageBean.
     */
    PageBean pageBean;

    ResultCallback detailCallback = new ResultCallback() {

        @Override
        public void failed(RequestError error) {
        }

        @Override
        public void success(String result) {
            DynamicList dynamicList = JsonUtils.fromJson(result, DynamicList.class);
            // An invalid response or an empty item list just ends loading and leaves the previous
            // post on screen.
            if (ResponseChecker.isValid(DynamicDetailActivity.this, dynamicList) && dynamicList.getItems().size() > 0) {
                DynamicItem dynamicItem = dynamicList.getItems().get(0);
                // Example: the screen opens with dynamicId 42 and no rootId, and the response's
                // root id is 7. Both ids become 7 and the detail is fetched again; the second
                // response's root matches, so the flow continues.
                if (!dynamicItem.getRootId().equals(rootId)) {
                    //指定的id非根id，获取根id重新加载
                    rootId = dynamicItem.getRootId();
                    dynamicId = rootId;
                    loadDetail();
                    return;
                }
                feedItem = dynamicItem;
                // dynamicId now holds the id the server returned, which loadFeedList and the
                // analytics params use.
                dynamicId = feedItem.getId();
                refreshing = false;
            } else {
                refreshing = false;
                hideLoading();
                return;
            }
            refreshing = false;
            hideLoading();
            // Replies and quotes load only after the detail arrives, because loadFeedList checks
            // the new feedItem's flags.
            loadFeedList();
            feedAdapter.setFeedItem(feedItem);
            feedAdapter.notifyDataSetChanged();
            // The like state and count come from the server's copy of the post.
            liked = feedItem.isThumbedUped();
            likeCount = feedItem.getThumbs();
            updateLikeView();
        }
    };

    private ResultCallback feedListCallback = new ResultCallback() {

        @Override
        public void failed(RequestError error) {
            loadingMore = false;
        }

        @Override
        public void success(String result) {
            loadingMore = false;
            DynamicList dynamicList = JsonUtils.fromJson(result, DynamicList.class);
            if (ResponseChecker.isValid(DynamicDetailActivity.this, dynamicList)) {
                if (appendingPages) {
                    // start is the adapter's count before the new items are added, so only the
                    // appended range is announced.
                    int start = feedAdapter.getItemCount();
                    feedItems.addAll(dynamicList.getItems());
                    feedAdapter.notifyItemRangeInserted(start, dynamicList.getItems().size());
                } else {
                    // The replies and quotes requests share this callback, so in replace mode each
                    // response clears the list and the later response's items remain.
                    feedItems.clear();
                    feedItems.addAll(dynamicList.getItems());
                    feedAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    private ResultCallback likeCallback = new ResultCallback() {
        @Override
        public void failed(RequestError error) {
            // The button is re-enabled on any outcome. It was disabled before posting so that taps
            // cannot send overlapping requests.
            likeButton.setEnabled(true);
        }

        @Override
        public void success(String result) {
            likeButton.setEnabled(true);
            if (JsonUtils.fromJson(result, BaseState.class).isSuccess()) {
                // liked still holds the state sent with the request, so a confirmed success flips
                // it: for example, a liked post with 5 thumbs becomes unliked with 4.
                if (liked) {
                    likeCount--;
                    ToastUtil.show(DynamicDetailActivity.this, R.string.unlike_success);
                } else {
                    likeCount++;
                    ToastUtil.show(DynamicDetailActivity.this, R.string.like_success);
                }
                liked = !liked;
                updateLikeView();
            } else {
                ToastUtil.show(DynamicDetailActivity.this, R.string.answer_reply_request_fail);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_detail);
        // Without a usable id the screen closes before any view is set up.
        if (!parseIntent()) {
            finish();
        } else {
            // initFeedItem must run before loadDetail, which may read feedItem's quote id.
            // initViews must also run before any callback touches feedAdapter or likeButton.
            initFeedItem();
            initViews();
            loadDetail();
        }
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        findViewById(R.id.reply_button).setOnClickListener(this);
        likeButton = (TextView) findViewById(R.id.like_button);
        likeButton.setOnClickListener(this);

        feedItems = new ArrayList<>();
        feedAdapter = new DynamicAdapter(this, feedItems);
        recyclerView.setAdapter(feedAdapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Example: with 20 items the last index is 19, so once index 19 is visible and the
                // list moves down (dy > 0), the next page is requested.
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                int totalItemCount = layoutManager.getItemCount();
                //dy > 0 表示向下滑动
                if (!loadingMore && (lastVisibleItem >= totalItemCount - 1) && dy > 0) {
                    loadingMore = true;
                    appendingPages = true;
                    pageBean = PageBean.getNextPageBean(pageBean);
                    loadFeedList();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.dynamic_detail, menu);
        MenuItem menuItem = menu.findItem(R.id.action_refresh);
        menuItem.setActionView(R.layout.menu_refresh);
        menuItem.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh is ignored until an id is known. It resets paging to a fresh first page
                // in replace mode and reloads the detail, which then reloads the list.
                if (!TextUtils.isEmpty(dynamicId)) {
                    appendingPages = false;
                    pageBean = new PageBean();
                    loadDetail();
                }
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (recyclerView != null) {
            recyclerView.clearOnScrollListeners();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The params are built with the previous page name before that name is overwritten with
        // this page's name.
        NotificationDisplayer.onPageStart(this, "app_p_feed_detail", AnalyticsParams.buildDetailPageParams(this, "app_p_feed_detail",
                PageTracker.previousPageName, dynamicId, ""));
        PageTracker.previousPageName = "app_p_feed_detail";
    }

    @Override
    public void onPause() {
        super.onPause();
        NotificationDisplayer.onPageEnd(this, "app_p_feed_detail");
    }

    /**
     * 动态主题id
     */
    private boolean parseIntent() {
        boolean hasId = true;
        Intent intent = getIntent();
        String action = intent.getAction();
        try {
            // A viewed link's id is its last path segment once the query and fragment are cut: for
            // example, .../feed/123?a=1#top gives 123. Empty data or data without a slash reports
            // no id.
            if (Intent.ACTION_VIEW.equals(action)) {
                String dataString = intent.getDataString();
                if (!TextUtils.isEmpty(dataString) && dataString.contains("/")) {
                    if (dataString.contains("?")) {
                        dataString = dataString.substring(0, dataString.indexOf("?"));
                    }
                    if (dataString.contains("#")) {
                        dataString = dataString.substring(0, dataString.indexOf("#"));
                    }
                    dynamicId = dataString.substring(dataString.lastIndexOf("/") + 1);
                } else {
                    hasId = false;
                }
            } else {
                // The extras may supply neither id; hasId then stays true and initFeedItem falls
                // back to the serialized item.
                dynamicId = intent.getStringExtra("dynamicId");
                rootId = intent.getStringExtra("rootId");
            }

        } catch (Exception e) {
            // Any exception while parsing shows an error toast and reports no id.
            ToastUtil.show(this, getString(R.string.id_error));
            hasId = false;
        }
        return hasId;
    }

    private void initFeedItem() {
        feedItem = new DynamicItem();
        // With a known id, only a placeholder carrying that id is built, with commenting disabled,
        // until the detail response replaces it.
        if (!TextUtils.isEmpty(dynamicId)) {
            feedItem.setId(dynamicId);
            feedItem.setCanComment(false);
        } else {
            // Otherwise the launching Intent must carry a serialized item, whose root id then
            // guides the detail request.
            feedItem = (DynamicItem) getIntent().getSerializableExtra("dynamicItem");
            rootId = feedItem.getRootId();
        }
    }

    final void updateLikeView() {
        if (liked) {
            likeButton.setTextColor(getResources().getColor(R.color.Orange));
            likeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_thumb_up_orange_18dp, 0, 0, 0);
        } else {
            likeButton.setTextColor(getResources().getColor(R.color.Gray));
            likeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_thumb_up_gray_18dp, 0, 0, 0);
        }
        // Counts above 999 show a capped label, counts from 1 to 999 show the number, and 0 or
        // less shows nothing.
        if (likeCount > 999) {
            likeButton.setText(R.string.more_999);
        } else if (likeCount > 0) {
            likeButton.setText(String.valueOf(likeCount));
        } else {
            likeButton.setText("");
        }
    }

    private void refresh() {
        // Runs after a reply is posted: it resets paging and clears the cached items before
        // fetching the detail again.
        refreshing = true;
        pageBean = new PageBean();
        feedItems.clear();
        loadDetail();
    }

    final void loadDetail() {
        showLoading();
        // Fetches by the first non-empty value among dynamicId, rootId and the item's quote id; if
        // none is set, the loading indicator is shown and no request is made.
        if (!TextUtils.isEmpty(dynamicId)) {
            AnalysisReporter.get(this, detailCallback, ApiUrls.feedDetailUrl(dynamicId));
        } else if (!TextUtils.isEmpty(rootId)) {
            AnalysisReporter.get(this, detailCallback, ApiUrls.feedDetailUrl(rootId));
        } else if (!TextUtils.isEmpty(feedItem.getQuoteId())) {
            AnalysisReporter.get(this, detailCallback, ApiUrls.feedDetailUrl(feedItem.getQuoteId()));
        }
    }

    final void loadFeedList() {
        if (pageBean == null) {
            pageBean = new PageBean();
        }
        AnalysisReporter.get(this, feedListCallback, ApiUrls.feedRepliesUrl(dynamicId, pageBean));
        // Quotes are fetched as well only for many-quote or comment posts, using the same page
        // position as the replies.
        if (feedItem.isManyQuote() || feedItem.isCommentFeed()) {
            AnalysisReporter.get(this, feedListCallback, ApiUrls.feedQuotesUrl(dynamicId, pageBean));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.like_button:
                String mUmengEvent = "";
                // The event name follows the state before the tap (unlike when liked, like
                // otherwise) and is sent to both analytics calls.
                if (liked) {
                    mUmengEvent = "app_e_detail_newfeed_unlike";
                } else {
                    mUmengEvent = "app_e_detail_newfeed_like";
                }
                if (!TextUtils.isEmpty(mUmengEvent)) {
                    com.umeng.analytics.MobclickAgent.onEvent(this, mUmengEvent);
                    NotificationDisplayer.onEvent(this, AnalyticsParams.buildEventParams(this, mUmengEvent, "app_p_feed_detail"));
                }
                likeButton.setEnabled(false);
                // The current liked state is sent so the server knows whether to add or remove the
                // thumb.
                AnalysisReporter.post(this, likeCallback, ApiUrls.thumbUpUrl(), ApiUrls.thumbUpParams(feedItem.getId(), liked));
                break;
            case R.id.reply_button:
                if (feedItem != null) {
                    Intent intent = new Intent(this, DynamicReplyActivity.class);
                    intent.putExtra("key_feed_id", feedItem.getId());
                    // Request code 10017 is matched in onActivityResult to refresh after a reply.
                    startActivityForResult(intent, 10017);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the reply screen reloads the post; a cancelled reply leaves the
        // list as it is.
        if (resultCode == RESULT_OK && requestCode == 10017) {
            refresh();
        }
    }
}
