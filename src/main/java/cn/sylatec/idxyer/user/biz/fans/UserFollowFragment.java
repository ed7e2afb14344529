/*
 * Shows one of three paged follow lists for a user, chosen by the type in its arguments, and lets
 * the user follow or unfollow from each row. onCreate reads the user id and type; onViewCreated
 * builds the FollowAdapter and LoadMoreWrapper chain and requests the first page. The wrapper's
 * load-more callback then requests further pages of the same type. FollowListPresenter answers
 * through the FollowListView callbacks, which fill the adapter and set the footer state, and row
 * clicks reach the presenter through onFollowClick.
 */
package cn.sylatec.idxyer.user.biz.fans;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import analytics.PageEvent;
import app.error.ApiError;
import util.ToastUtils;
import app.image.ListUtils;

import cn.sylatec.core.base.ui.fragment.BaseBindPresenterFragment;
import cn.sylatec.core.widget.LoadMoreWrapper;
import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.model.FollowItem;

import java.util.List;

/**
 * 也算是分页的列表，多个HolderViewType。
 */
public class UserFollowFragment extends BaseBindPresenterFragment<FollowListPresenter>
        implements FollowAdapter.OnFollowClickListener,
        FollowListView {
    private String followType;
    private LinearLayout emptyView;
    private RecyclerView recyclerView;
    private ImageView shadowView;
    private FollowAdapter adapter;
    private LoadMoreWrapper concatAdapter;
    private LinearLayoutManager layoutManager;
    private Long userId;
    private String pageName = "";

    /**
     * The arguments go in a bundle for onCreate to read back. The type is matched against
     * recommend_friend, follower and following, and any other non-null value loads the following
     * list.
     */
    public static UserFollowFragment newInstance(long userId, String followType) {
        Bundle bundle = new Bundle();
        UserFollowFragment userFollowFragment = new UserFollowFragment();
        bundle.putLong("key_user_id", userId);
        bundle.putString("key_follow_type", followType);
        userFollowFragment.setArguments(bundle);
        return userFollowFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // getLong yields 0 when the key is absent. With no arguments at all, userId and
            // followType stay null and loadFirstPage requests nothing.
            userId = arguments.getLong("key_user_id");
            followType = arguments.getString("key_follow_type");

            // Only the follower and following lists get an analytics page name; other types keep
            // the empty name.
            if ("follower".equals(followType)) {
                pageName = "app_p_usercenter_follower";
            } else if ("following".equals(followType)) {
                pageName = "app_p_usercenter_follow";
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
        /**
         * 加载第一页数据的方法中也会切换，根据followType不同。
         */
        loadFirstPage();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Start and stop are skipped under the same condition, so each tracked page gets a
        // matching pair.
        if (!isRestrictedUser()) {
            PageEvent.newBuilder(pageName).start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!isRestrictedUser()) {
            PageEvent.newBuilder(pageName).stop();
        }
    }

    private boolean isRestrictedUser() {
        return getArguments().containsKey("key_user_type") && getArguments().getInt("key_user_type", 0) == 1;
    }

    private void initViews(View view) {
        emptyView = (LinearLayout) view.findViewById(R.id.user_follow_label_empty);
        recyclerView = (RecyclerView) view.findViewById(R.id.follower_list);
        shadowView = (ImageView) view.findViewById(R.id.follower_shadow);
        adapter = new FollowAdapter(followType);
        // 页面注册点击监听，由presenter处理关注逻辑
        adapter.setOnFollowClickListener(this);
        // The recycler is given the wrapper, not FollowAdapter, so change notifications must go
        // through concatAdapter.
        concatAdapter = new LoadMoreWrapper(getActivity(), adapter);
        concatAdapter.setLoadMoreListener(new LoadMoreWrapper.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadNextPage();
            }

            @Override
            public void onRetry() {

            }
        });
        concatAdapter.enableLoadMore();
        /**
         * 告诉presenter当前列表的类型。
         */
        presenter.setFollowType(followType);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(concatAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Shows the shadow once the first visible child has scrolled above the top edge.
                // With no children attached, getChildAt(0) is null and the shadow stays hidden.
                View firstChild = UserFollowFragment.this.recyclerView.getChildAt(0);
                if (firstChild != null && firstChild.getTop() < 0) {
                    shadowView.setVisibility(View.VISIBLE);
                } else {
                    shadowView.setVisibility(View.GONE);
                }
            }
        });
    }

    private void loadFirstPage() {
        // followType的判断，加载的处理等。
        if (followType != null) {
            // A null type skips loading entirely, and an unknown type falls back to the following
            // list.
            switch (followType) {
                case "recommend_friend":
                    presenter.loadRecommendFriends(userId);
                    break;
                case "follower":
                    presenter.loadFollowers(userId);
                    break;
                case "following":
                    presenter.loadFollowing(userId);
                    break;
                default:
                    presenter.loadFollowing(userId);
                    break;
            }
        }
    }

    /**
     * 根据followType加载下一页。
     */
    private void loadNextPage() {
        // Mirrors loadFirstPage, so further pages come from the same list kind as the first.
        switch (followType) {
            case "recommend_friend":
                presenter.loadMoreRecommendFriends(userId);
                break;
            case "follower":
                presenter.loadMoreFollowers(userId);
                break;
            case "following":
                presenter.loadMoreFollowing(userId);
                break;
            default:
                presenter.loadMoreFollowing(userId);
                break;
        }
    }

    @Override
    public void showFirstPage(List<FollowItem> items) {
        // A null or empty first page hides the list and shows the empty view, leaving the
        // adapter's old items in place.
        if (ListUtils.isNullOrEmpty(items)) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            // The adapter keeps this exact list, so later showNextPage calls append into it.
            adapter.setItems(items);
            recyclerView.setVisibility(View.VISIBLE); // 显示刷新出来的页面
            emptyView.setVisibility(View.GONE);
            // The footer is shown only when more pages exist; otherwise this method leaves the
            // footer as it was.
            if (presenter.hasMorePages()) {
                concatAdapter.showLoadMore();
            }
            concatAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showNextPage(List<FollowItem> items) {
        // Items are added before notifyDataSetChanged so the redraw includes them; the footer then
        // shows either load-more or no-more.
        adapter.addItems(items);
        concatAdapter.notifyDataSetChanged();
        if (presenter.hasMorePages()) {
            concatAdapter.showLoadMore();
        } else {
            concatAdapter.showNoMore();
        }
    }

    @Override
    public void showLoadError(ApiError error) {
        // Only the footer changes; items already shown stay.
        concatAdapter.showLoadFailed();
    }

    @Override
    public void onFollowSuccess() {
        ToastUtils.showShort(getActivity(), R.string.follow_success);
        // The presenter has already changed the item's followed flag, so a full redraw updates
        // that row.
        concatAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFollowFailed() {
        ToastUtils.showShort(getActivity(), R.string.follow_fail);
    }

    @Override
    public void onUnfollowSuccess() {
        ToastUtils.showShort(getActivity(), R.string.follow_cancel_success);
        concatAdapter.notifyDataSetChanged();
    }

    @Override
    public void onUnfollowFailed() {
        ToastUtils.showShort(getActivity(), R.string.follow_cancel_fail);
    }

    @Override
    public void onFollowClick(FollowItem followItem) {
        // The presenter chooses follow or unfollow from the item's current flag and reports back
        // through the four callbacks above.
        presenter.toggleFollow(followItem);
    }
}
