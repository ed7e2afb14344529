/*
 * Shows a paged user list (followers, following or recommendations) for the user id in its
 * arguments. It loads page one when the view is created and further pages as the list nears its
 * end. pageBean holds the paging position that buildUrl reads, and loadNextPage moves it forward
 * unless a failed page is being retried. One callback serves both kinds of load, and isAppending
 * decides whether results replace items or extend them. loadArmed and maxItemCount make the scroll
 * listener request one page each time the item count grows.
 */
package cn.sylatec.idxyer.biz.user;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.component.network.NetworkError;
import cn.sylatec.idxyer.component.network.NetworkRequest;
import cn.sylatec.idxyer.component.network.ResponseCallback;
import cn.sylatec.idxyer.model.FollowItem;
import cn.sylatec.idxyer.model.FollowItemList;
import cn.sylatec.idxyer.model.PageBean;
import cn.sylatec.idxyer.utils.ApiUrls;
import cn.sylatec.idxyer.util.JsonUtils;
import util.ToastUtils;
import cn.sylatec.idxyer.utils.TrackUtils;

import java.util.ArrayList;
import java.util.List;

public class UserFollowFragment extends Fragment {
    private Long userId;
    private String followType;
    private List<FollowItem> items = new ArrayList<>();
    private FollowAdapter adapter;
    private LinearLayoutManager layoutManager;
    private PageBean pageBean;

    private RecyclerView recyclerView;

    /**
     * False after the listener has seen a new, larger item count and is waiting for the list to be
     * near its end. It is set back to true once the next page is requested, so no second request
     * starts until the count grows again.
     */
    private boolean loadArmed = true;
    /**
     * Largest item count the scroll listener has seen. It is reset to 0 on a first load or a
     * failed append, so the current count counts as new again.
     */
    private int maxItemCount = 0;

    /**
     * True while the current request is for a next page, so its result is added to items instead
     * of replacing them.
     */
    private boolean isAppending = false;

    /**
     * Set when a next-page request failed, so the next load asks for the same page again.
     */
    private boolean retryPage = false;

    /**
     * Tracking page name. It stays empty for the recommendation types.
     */
    private String pageStatName = "";

    private boolean showDivider = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // getLong gives 0 when the id is missing. key_divider defaults to false when absent,
            // so only callers that set it keep the divider.
            userId = args.getLong("key_user_id");
            followType = args.getString("key_follow_type");
            showDivider = args.getBoolean("key_divider");

            if ("follower".equals(followType)) {
                pageStatName = "app_p_usercenter_follower";
            } else if ("following".equals(followType)) {
                pageStatName = "app_p_usercenter_follow";
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.follower_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        loadFirstPage();
    }

    @Override
    public void onResume() {
        super.onResume();
        TrackUtils.onPageStart(getActivity(), pageStatName);
    }

    @Override
    public void onPause() {
        super.onPause();
        TrackUtils.onPageEnd(getActivity(), pageStatName);
    }

    private void initViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.follower_list);
        adapter = new FollowAdapter(this, getActivity(), null);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(scrollListener);

        if (!showDivider) {
            view.findViewById(R.id.follower_divider).setVisibility(View.GONE);
        }
    }

    private RecyclerView.OnScrollListener scrollListener =
            new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // Near-end test: the items from the first visible position to the end must
                    // number no more than the visible child count plus 5, and the current page
                    // must not pass the total. With 40 items, the first visible at 30 and 8
                    // children on screen, 10 <= 13, so the next page is requested.
                    int lastItemPosition = layoutManager.findFirstVisibleItemPosition();
                    int itemCount = layoutManager.getItemCount();
                    int currentSpanSize = layoutManager.getChildCount();

                    if (loadArmed && itemCount > maxItemCount) {
                        loadArmed = false;
                        maxItemCount = itemCount;
                    }

                    // Request the next page when close to the end of the list
                    if (!loadArmed && (itemCount - lastItemPosition) <= (currentSpanSize + 5)
                            && pageBean.getCurrent() <= pageBean.getTotal()) {
                        loadArmed = true;
                        loadNextPage();
                    }
                }
            };

    private ResponseCallback listCallback = new ResponseCallback() {
        @Override
        public void onError(NetworkError networkError) {
            ToastUtils.show(getActivity(), networkError.getMessage());
            // Only a failed next page is marked for retry. Resetting maxItemCount lets the
            // listener re-arm on the next scroll and ask for the same page again. A failed first
            // page is not retried here.
            if (isAppending) {
                retryPage = true;
                maxItemCount = 0;
            }
        }

        @Override
        public void onSuccess(String response) {
            List<FollowItem> list;
            FollowItemList followItemList = JsonUtils.fromJson(response, FollowItemList.class);
            // A null or empty response changes nothing and keeps the old items and pageBean.
            if (followItemList != null
                    && (list = followItemList.getItems()) != null && list.size() > 0) {
                // The server's paging info replaces the local one, so the next step forward starts
                // from the page it reports.
                pageBean = followItemList.getPageBean();
                if (isAppending) {
                    items.addAll(list);
                } else {
                    items.clear();
                    items.addAll(list);
                }
                adapter.setItems(items);
                adapter.notifyDataSetChanged();
            }
        }
    };


    @Override
    public void onStop() {
        super.onStop();
        // Stops scroll-driven page requests once the fragment is stopped.
        recyclerView.clearOnScrollListeners();
    }

    /**
     * Picks the endpoint from followType, falling back to following when no other type matches.
     * Each URL also takes pageBean for the page to fetch.
     */
    private String buildUrl() {
        String url;
        if ("recommend_friend_by_section".equals(followType)) {
            url = ApiUrls.getRecommendBySectionUrl(userId, pageBean);
        } else if ("recommend_friend".equals(followType)) {
            url = ApiUrls.getRecommendUrl(userId, pageBean);
        } else if ("follower".equals(followType)) {
            url = ApiUrls.getFollowerUrl(userId, pageBean);
        } else {
            url = ApiUrls.getFollowingUrl(userId, pageBean);
        }

        return url;
    }

    /**
     * Resets paging and the scroll guard, then requests the first page. A non-empty result
     * replaces items.
     */
    private void loadFirstPage() {
        maxItemCount = 0;

        pageBean = new PageBean();
        isAppending = false;
        retryPage = false;

        NetworkRequest.get(getActivity(), listCallback, buildUrl());
    }

    private void loadNextPage() {
        // Advances the page before buildUrl, which reads pageBean to pick the page, unless the
        // previous page request failed and is being requested again.
        if (retryPage) {
            retryPage = false;
        } else {
            pageBean.getNextPage();
        }
        isAppending = true;

        NetworkRequest.get(getActivity(), listCallback, buildUrl());
    }
}
