/*
 * Shows a paged, pull-to-refresh list of forum topics whose source depends on the type argument: a
 * board's topics for 0, the user's replies for 12, or a type-specific topic list otherwise. Type 5
 * is used when no arguments are given. onActivityCreated reads the type and loads the first page.
 * Scrolling near the end calls loadNextPage, and listCallback either replaces the list or appends
 * a page while removing the loading footer. For type 5, recommendCallback then inserts recommended
 * items into the same list. Taps open the topic detail, and its result marks the tapped topic as
 * read.
 */
package cn.sylatec.idxyer.biz.post;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import http.HttpCallback;
import http.HttpError;

import analytics.AnalyticsTracker;

import request.BbsRequest;

import util.AppPrefs;
import cn.sylatec.idxyer.util.JsonUtils;
import util.ToastUtils;

import helper.BbsUrls;
import helper.LoginHelper;

import cn.sylatec.core.model.PageBean;
import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.common.InfoActivity;
import cn.sylatec.idxyer.component.ItemClickListener;
import cn.sylatec.idxyer.model.BbsTopicItem;
import cn.sylatec.idxyer.model.BbsTopicList;
import cn.sylatec.idxyer.post.biz.detail.PostDetailActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ForumTopicListFragment extends Fragment {

    private RecyclerView recyclerView;
    private TopicListAdapter topicListAdapter;
    private LinearLayoutManager linearLayoutManager;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ProgressBar progressBar;
    private View emptyView;

    /**
     * Paging state. loadFirstPage resets it and loadNextPage advances it. Each non-empty response
     * replaces it with the server's page info, and a failed next-page request steps it back.
     */
    private PageBean pageBean;
    /**
     * Rows behind the adapter, which may hold topics, footer rows from appendFooter and
     * recommended items; click handling and onActivityResult index into it.
     */
    private List<BbsTopicItem> topics;

    /**
     * Stays 5 only when no arguments arrive; a bundle without "type" gives 0 instead.
     */
    private int topicType = 5;
    private int boardId;
    /**
     * Starts true so scrolling cannot request a next page before the first response arrives; both
     * listCallback methods reset it to false.
     */
    private boolean isLoading = true;
    /**
     * Tells listCallback whether a response is a next page, which is appended, or a first page,
     * which replaces the list.
     */
    private boolean isLoadingMore = false;

    /**
     * Index of the last topic opened, read back in onActivityResult to mark that row as read.
     */
    private int clickedIndex;

    /**
     * Set while a page-show event is open, so show and hide alternate and neither is sent twice in
     * a row.
     */
    private boolean visibleTracked;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.forum_topic_list, container, false);

        progressBar = (ProgressBar) view.findViewById(R.id.forum_topic_progress_bar);
        emptyView = view.findViewById(R.id.network_error_empty);

        swipeRefreshLayout
                = (SwipeRefreshLayout) view.findViewById(R.id.forum_topic_swipe_refresh_layout);

        recyclerView = (RecyclerView) view.findViewById(R.id.forum_topic_recyclerview);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addOnScrollListener(scrollListener);

        // Pull-to-refresh restarts paging from the first page and replaces the list.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadFirstPage();
            }
        });

        recyclerView.addOnItemTouchListener(
                new ItemClickListener(getContext(), new ItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // A tap while logged out only opens login. Positions outside topics are
                        // ignored, which also covers taps when the list is null.
                        if (!AppPrefs.isLoggedIn()) {
                            LoginHelper.goLogin(getActivity());
                        } else {
                            if (null == topics) {
                                return;
                            }
                            if (position <= -1 || position >= topics.size()) {
                                return;
                            }
                            // Recommended items open their source in InfoActivity. Other rows open
                            // only when their view type is 0, so the footer rows of types 1 and 2
                            // from appendFooter do nothing.
                            if (topics.get(position).isFromRecommend()) {
                                InfoActivity.start(getActivity(),
                                        topics.get(position).getSource(), 1);
                            } else {
                                if (topics.get(position).getViewType() == 0) {
                                    clickedIndex = position;

                                    if (topicType == 5) {
                                        // The reported item id joins topic id, source and the
                                        // 1-based position, so a tap on row 0 is reported as
                                        // position 1.
                                        AnalyticsTracker.event("app_e_forum_topic_new_detail",
                                                "app_p_forum_newest").itemIds(
                                                topics.get(position).getId() + "_" + topics.get(position).getSource() + "_" + (position + 1)).send();
                                    }

                                    // Consultation topics send an extra event only for types 0 and
                                    // 5; for other types event stays null and the send is skipped.
                                    if (topics.get(position).isConsultationTopic()) {
                                        String event = null;
                                        switch (topicType) {
                                            case 0:
                                                event = "app_e_case_consultation_forumfavclick";
                                                break;
                                            case 5:
                                                event = "app_e_case_consultation_hotclick";
                                                break;
                                        }
                                        if (!TextUtils.isEmpty(event)) {
                                            AnalyticsTracker.event(event, "app_p_forum_detail")
                                                    .param(String.valueOf(topics.get(position).getId()))
                                                    .send();
                                        }
                                    }

                                    openTopic(topics.get(position));
                                }
                            }
                        }
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {

                    }
                }));

        return view;
    }

    /**
     * Sends the generic post event, then a type-specific event from the switch; types not listed,
     * including 5, send none. It then starts the detail screen with request code 10015, which
     * onActivityResult checks for.
     */
    private void openTopic(BbsTopicItem topicItem) {
        if (null != topicItem) {
            AnalyticsTracker.event("app_e_bbs_post",
                    "app_p_bbs_board_followed")
                    .boardId(String.valueOf(topicItem.getBoardId()))
                    .param(String.valueOf(topicItem.getId())).send();

            String event = null;
            switch (topicType) {
                case 1:
                case 3:
                    event = "app_e_forum_topichighlight_detail";
                    break;
                case 2:
                case 4:
                    event = "app_e_forum_topictop_detail";
                    break;
                case 0:
                    event = "app_e_forum_boardfavlist_detail";
                    break;
                case 10:
                case 11:
                    event = "app_e_forum_topic_board_detail";
                    break;
                case 12:
                    event = "app_e_click_usercenter_replytask_detail";
                    break;
            }
            if (!TextUtils.isEmpty(event)) {
                AnalyticsTracker.event(event, "app_p_forum_newest").param(
                        String.valueOf(topicItem.getId())).send();
            }

            PostDetailActivity.start(getActivity(), topicItem.getId(),
                    10015, 0L);
        }
    }

    /**
     * Arguments are read here, after onCreateView, so the view already exists when the type-12
     * padding is removed and the adapter is attached.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle bundle = getArguments();
        if (null != bundle) {
            topicType = bundle.getInt("type", 0);
            // The board id is read only for type 0. Every other type keeps boardId at 0, which
            // also turns off the page-show tracking below.
            if (topicType == 0) {
                boardId = bundle.getInt("board_id");
            }
        }
        if (topicType == 12) {
            recyclerView.setPadding(0, 0, 0, 0);
        }

        topicListAdapter = new TopicListAdapter(getActivity(), this);
        recyclerView.setAdapter(topicListAdapter);

        // topics starts as an empty list before the first request, so taps and recommendations
        // have a list to index.
        topics = new ArrayList<>();
        loadFirstPage();
    }

    @Override
    public void onResume() {
        super.onResume();

        trackPageShown();
    }

    private void trackPageShown() {
        // Sends a show event only when the fragment is visible to the user, has a board and has no
        // show open. It is called from both onResume and setUserVisibleHint because a pager can
        // change visibility without a resume.
        if (getUserVisibleHint() && boardId != 0 && !visibleTracked) {
            AnalyticsTracker.page("app_p_bbs_board_followed").param(String.valueOf(boardId)).pageShow();
            visibleTracked = true;
        }
    }

    private void trackPageHidden() {
        // Closes an open show event; the flag keeps a pause and a visibility change from both
        // sending a hide.
        if (boardId != 0 && visibleTracked) {
            AnalyticsTracker.page("app_p_bbs_board_followed").pageHide();
            visibleTracked = false;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            trackPageShown();
        } else {
            trackPageHidden();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        trackPageHidden();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (recyclerView != null) {
            // Detaches scrollListener, which refers to this fragment's fields, from the list view.
            recyclerView.clearOnScrollListeners();
        }
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // lastVisibleItem holds the item count, and visibleItemCount holds the last visible
            // position. With 20 items, reaching position 16 while scrolling down meets 16 >= 20 -
            // 4 and starts the next page.
            int lastVisibleItem = linearLayoutManager.getItemCount();
            int visibleItemCount = linearLayoutManager.findLastVisibleItemPosition();

            if (!isLoading) {
                if ((visibleItemCount >= lastVisibleItem - 4) && (dy > 0)) {
                    if (pageBean != null && pageBean.getCurrent() <= pageBean.getTotal()) {
                        // isLoading is set before the request, so further scroll events cannot
                        // start a second one until a callback clears it.
                        isLoading = true;
                        loadNextPage();
                    }
                }
            }
        }
    };


    /**
     * Type 12 asks for the user's replies by user id and does not pass pageBean; type 0 pages
     * through one board.
     */
    private String buildUrl() {
        if (topicType == 0) {
            return BbsUrls.boardTopicsUrl(pageBean, boardId);
        } else if (topicType == 12) {
            return BbsUrls.userRepliesUrl(AppPrefs.getUserId());
        }
        return BbsUrls.topicListUrl(pageBean, topicType);
    }

    private void loadFirstPage() {
        // Hides the error view and shows the list before the request. pageBean restarts and
        // isLoadingMore is cleared, so the response replaces the list.
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);

        pageBean = new PageBean();
        isLoadingMore = false;

        BbsRequest.get(getActivity(), listCallback, buildUrl());
    }

    private void loadNextPage() {
        // When the advanced page is past the total, the end footer (type 2) is added and no
        // request goes out. isLoading then stays true, and the scroll listener starts no more
        // loads. Otherwise the loading footer (type 1) is added and the page is requested.
        pageBean.getNextPage();
        isLoadingMore = true;

        if (pageBean.getCurrent() > pageBean.getTotal()) {
            appendFooter(2);
        } else {
            appendFooter(1);

            BbsRequest.get(getActivity(), listCallback, buildUrl());
        }
    }

    private void appendFooter(int viewType) {
        BbsTopicItem topic = new BbsTopicItem();
        topic.setViewType(viewType);
        topicListAdapter.addItem(topic);
    }

    private void showLoadError() {
        topicListAdapter.showErrorFooter();
    }

    private HttpCallback listCallback = new HttpCallback() {
        @Override
        public void onSuccess(String data) {
            // Progress and refresh indicators are cleared on every response, including empty ones.
            isLoading = false;

            progressBar.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshing(false);

            BbsTopicList bbsTopicList = JsonUtils.fromJson(data, BbsTopicList.class);
            // An empty or unparseable response leaves the list unchanged. On a type-5 first page
            // the recommendations are still requested, so they can fill an empty list.
            if (null == bbsTopicList || null == bbsTopicList.getItems() || bbsTopicList.getItems().size() <= 0) {
                if ((topicType == 5) && !isLoadingMore) {
                    BbsRequest.get(getActivity(), recommendCallback, BbsUrls.recommendUrl());
                }
                return;
            }

            pageBean = bbsTopicList.getPageBean();
            List<BbsTopicItem> newTopics = bbsTopicList.getItems();
            
            // 打点
            StringBuilder stringBuilder = new StringBuilder();
            boolean isFirstEvent = true;

            // 每个item的position
            int position = isLoadingMore ? topics.size() : 1;
            // 循环打点
            for (BbsTopicItem topic : newTopics) {
                if (topicType == 5) {
                    // 打点
                    if (isFirstEvent) {
                        isFirstEvent = false;
                    } else {
                        stringBuilder.append(",");
                    }
                    stringBuilder.append(topic.getId()).append("_").append(topic.getSource())
                            .append("_").append(position);
                    position++;
                }
            }
            // One event carries the whole page as comma-separated id_source_position entries, and
            // it is sent only for type 5.
            if (topicType == 5) {
                AnalyticsTracker.event("app_e_forum_newtopic",
                        "app_p_forum").itemIds(stringBuilder.toString()).send();
            }

            if (isLoadingMore) {
                // Removes the loading footer (type 1), and notifies its removal, before new items are added.
                if (topics.size() > 0 && topics.get(topics.size() - 1).getViewType() == 1) {
                    topics.remove(topics.size() - 1);
                    topicListAdapter.notifyItemRemoved(topics.size());
                }
                topics.addAll(newTopics);
                topicListAdapter.setItems(topics);
                // The range starts at the first new index, the item count after the add minus the page.
                topicListAdapter.notifyItemRangeInserted(topicListAdapter.getItemCount() - newTopics.size(), newTopics.size());
            } else {
                // A first page replaces the list object outright and redraws every row.
                topics = newTopics;
                topicListAdapter.setItems(topics);
                topicListAdapter.notifyDataSetChanged();

                if (topicType == 5) {
                    // Recommendations are requested after each non-empty first page of type 5, so
                    // every refresh fetches them again.
                    BbsRequest.get(getActivity(), recommendCallback, BbsUrls.recommendUrl());
                }
            }
        }

        @Override
        public void onError(HttpError error) {
            isLoading = false;

            progressBar.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshing(false);
            ToastUtils.show(getActivity(), error.getMessage());
            // A failed next page puts the page number back, so the next scroll asks for it again.
            if (isLoadingMore) {
                pageBean.getLastPage();
            }

            // The adapter's error footer is shown whether the failed request was a first or a next
            // page.
            showLoadError();
        }
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK results are handled. For code 10015 from the detail screen, the tapped
        // row is marked read only if its id equals the returned topic_id, so a list reloaded in
        // between does not mark another row. Any other request code reloads the first page.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 10015 && data != null) {
                if (topics != null && clickedIndex > -1 && clickedIndex < topics.size()) {
                    BbsTopicItem topic = topics.get(clickedIndex);
                    if (topic != null && topic.getId() != null) {
                        if (topic.getId().equals(data.getLongExtra("topic_id", 0L))) {
                            topic.setIsRead(true);
                            topicListAdapter.notifyItemChanged(clickedIndex);
                        }
                    }
                }
            } else {
                loadFirstPage();
            }
        }
    }

    private HttpCallback recommendCallback = new HttpCallback() {
        @Override
        public void onSuccess(String data) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                // Only a body whose success field is true is used; any JSON error is caught and
                // printed, keeping rows already inserted.
                if (jsonObject.has("success") && jsonObject.getBoolean("success")) {
                    JSONArray recommendTopics = jsonObject.getJSONArray("items");
                    if (recommendTopics == null || recommendTopics.length() <= 0) {
                        return;
                    }
                    if (topics == null) {
                        topics = new ArrayList<>();
                    }
                    boolean calculatePosition = false;
                    // An existing list gets recommendations spread through it; an empty list gets
                    // them appended in order.
                    if (topics.size() > 0) {
                        calculatePosition = true;
                    }
                    for (int i = 0; i < recommendTopics.length(); i++) {
                        BbsTopicItem topic = new BbsTopicItem();
                        JSONObject topicItem = recommendTopics.getJSONObject(i);
                        topic.setSubject(topicItem.getString("contentName"));
                        topic.setBoardShortTitle(topicItem.getString("moduleName"));
                        topic.setBoardTitle(topicItem.getString("description"));
                        topic.setSource(topicItem.getString("contentUrl"));
                        topic.setImagesInfo(topicItem.getString("imageUrl"));
                        topic.setFromRecommend(true);
                        // Each insert uses index (i + 1) * 5 - 1 in the list as grown so far, so
                        // three items land at indexes 4, 9 and 14, every fifth row. An index past
                        // the list size throws, and the catch below takes it.
                        if (calculatePosition) {
                            // 从第5条开始插广告位
                            topics.add((i + 1) * 5 - 1, topic);
                        } else {
                            // 在顶部插入广告位
                            topics.add(topic);
                        }
                    }
                    // One full redraw covers all inserted rows, whichever way they were placed.
                    topicListAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A failed recommendation request is ignored, and the topic list stays as it is.
        @Override
        public void onError(HttpError error) {

        }
    };
}
