/*
 * Loads paged user lists of three kinds (recommended friends, followers and following) and follows
 * or unfollows users for a FollowListView. Each fetch method builds a service request from the
 * shared pageBean and maps the response to a list, replacing pageBean with the server's page info
 * on success. Load methods reset paging first and deliver through RefreshObserver; loadMore
 * methods step pageBean and deliver through LoadMoreObserver. Results reach the view only while it
 * is attached, and the presenter keeps its own copy of the shown items in followItems.
 * toggleFollow picks follow or unfollow from the item's current state.
 */
package cn.sylatec.idxyer.user.biz.fans;

import cn.sylatec.core.model.BaseState;
import cn.sylatec.core.model.PageBean;
import cn.sylatec.idxyer.model.FollowItem;
import cn.sylatec.idxyer.model.FollowItemList;
import cn.sylatec.idxyer.user.data.remote.ProfileService;

import app.error.ApiError;
import presenter.BasePresenter;
import app.data.repository.UserRepository;
import app.subscriber.ErrorSubscriber;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;
import rx.Observable;
import rx.functions.Func1;

import static rx.android.schedulers.AndroidSchedulers.mainThread;

/**
 * 其中方法包含了关注列表、关注关系的操作,且多个列表的获取。
 */
public class FollowListPresenter extends BasePresenter<FollowListView> {
    /**
     * Holds the items of the current list. It is cleared and refilled on each first-page load and
     * appended to on each load-more result, in both cases only while a view is attached.
     */
    public List<FollowItem> followItems = new ArrayList<>();
    public String followType;
    /**
     * One paging state shared by all three list kinds; each first-page load starts it again from
     * the first page.
     */
    private PageBean pageBean = new PageBean();
    private ProfileService profileService;
    private UserRepository followRepository;

    public FollowListPresenter(ProfileService profileService, UserRepository followRepository) {
        this.profileService = profileService;
        this.followRepository = followRepository;
    }

    /**
     * pageBean's current page and size are read when this method is called, not when the request
     * runs, so callers must set pageBean before calling.
     */
    private Observable<List<FollowItem>> fetchRecommendFriends(long userId) {
        return profileService.getRecommendFriendListUrl(userId, pageBean.getCurrent(), pageBean.getSize())
                .map(new Func1<Response<FollowItemList>, List<FollowItem>>() {
                    @Override
                    public List<FollowItem> call(Response<FollowItemList> response) {
                        return parseFollowList(response);
                    }

                    /**
                     * 响应无效时返回null，否则更新分页信息并返回列表
                     */
                    public List<FollowItem> parseFollowList(Response<FollowItemList> response) {
                        // Four cases count as invalid: a null response, a non-success status, a
                        // null body or a null item list. In each, pageBean keeps its old value, so
                        // hasMorePages keeps answering from the previous page info.
                        if (response == null || !response.isSuccessful() || response.body() == null) {
                            return null;
                        }
                        FollowItemList followItemList = response.body();
                        if (followItemList.getItems() == null) {
                            return null;
                        }
                        // This write happens inside map, ahead of observeOn, so it runs on the
                        // thread the service emits on rather than on the main thread.
                        pageBean = followItemList.getPageBean();
                        return followItemList.getItems();
                    }
                });
    }

    /**
     * Same request-and-parse path as fetchRecommendFriends, with the same null rules, against the
     * follower list.
     */
    private Observable<List<FollowItem>> fetchFollowers(long userId) {
        return profileService.getFollowerListUrl(userId, pageBean.getCurrent(), pageBean.getSize())
                .map(new Func1<Response<FollowItemList>, List<FollowItem>>() {
                    @Override
                    public List<FollowItem> call(Response<FollowItemList> response) {
                        return parseFollowList(response);
                    }

                    public List<FollowItem> parseFollowList(Response<FollowItemList> response) {
                        if (response == null || !response.isSuccessful() || response.body() == null) {
                            return null;
                        }
                        FollowItemList followItemList = response.body();
                        if (followItemList.getItems() == null) {
                            return null;
                        }
                        pageBean = followItemList.getPageBean();
                        return followItemList.getItems();
                    }
                });
    }

    /**
     * Same again for the following list; all three parsers write the single shared pageBean.
     */
    private Observable<List<FollowItem>> fetchFollowing(long userId) {
        return profileService.getFollowingListUrl(userId, pageBean.getCurrent(), pageBean.getSize())
                .map(new Func1<Response<FollowItemList>, List<FollowItem>>() {
                    @Override
                    public List<FollowItem> call(Response<FollowItemList> response) {
                        return parseFollowList(response);
                    }

                    public List<FollowItem> parseFollowList(Response<FollowItemList> response) {
                        if (response == null || !response.isSuccessful() || response.body() == null) {
                            return null;
                        }
                        FollowItemList followItemList = response.body();
                        if (followItemList.getItems() == null) {
                            return null;
                        }
                        pageBean = followItemList.getPageBean();
                        return followItemList.getItems();
                    }
                });
    }

    // 三种列表的首页加载
    public void loadRecommendFriends(Long userId) {
        // A fresh PageBean makes the request start from whatever page a new PageBean holds,
        // discarding paging left by an earlier list or load-more.
        pageBean = new PageBean();
        fetchRecommendFriends(userId)
                .observeOn(mainThread())
                .subscribe(new RefreshObserver(this));
    }

    public void loadFollowers(Long userId) {
        pageBean = new PageBean();
        fetchFollowers(userId)
                .observeOn(mainThread())
                .subscribe(new RefreshObserver(this));
    }

    public void loadFollowing(Long userId) {
        pageBean = new PageBean();
        fetchFollowing(userId)
                .observeOn(mainThread())
                .subscribe(new RefreshObserver(this));
    }

    /**
     * 刷新加载，替换已有数据。
     */
    class RefreshObserver extends ErrorSubscriber<List<FollowItem>> {
        public RefreshObserver(BasePresenter basePresenter) {
            super(basePresenter);
        }

        /**
         * 替换界面中的数据
         */
        @Override
        public void onNext(List<FollowItem> followItems) {
            replacePage(followItems);
        }

        /**
         * Returns true for every error and, unlike LoadMoreObserver, tells the view nothing about
         * it.
         */
        @Override
        public boolean shouldInterceptError(ApiError error) {
            return true; // 错误是否拦截
        }

        public void replacePage(List<FollowItem> followItems) {
            // The base onNext runs first, whether or not a view is attached.
            super.onNext(followItems);
            if (FollowListPresenter.this.isViewAttached()) {
                // Clearing before adding makes a reload replace the list rather than extend it;
                // with no view attached, neither the list nor the view changes.
                FollowListPresenter.this.followItems.clear();
                // A null list from the parser is skipped here, since addAll rejects null.
                if (followItems != null) {
                    FollowListPresenter.this.followItems.addAll(followItems);
                }
                // 真正的拿到数据进行展示的地方
                FollowListPresenter.this.getView().showFirstPage(followItems);
            }
        }
    }

    /**
     * 加载更多
     */
    class LoadMoreObserver extends ErrorSubscriber<List<FollowItem>> {
        public LoadMoreObserver(BasePresenter basePresenter) {
            super(basePresenter);
        }

        @Override
        public void onNext(List<FollowItem> followItems) {
            appendPage(followItems);
        }

        public void appendPage(List<FollowItem> followItems) {
            super.onNext(followItems);
            if (FollowListPresenter.this.isViewAttached()) {
                // Appends the page to the presenter's list, then hands the same page to the view;
                // UserFollowFragment appends it to the adapter.
                FollowListPresenter.this.followItems.addAll(followItems);
                FollowListPresenter.this.getView().showNextPage(followItems);
            }
        }

        @Override
        public boolean shouldInterceptError(ApiError error) {
            // A failed next page is reported to the attached view through showLoadError before
            // returning true.
            if (FollowListPresenter.this.isViewAttached()) {
                FollowListPresenter.this.getView().showLoadError(error);
            }
            return true;
        }
    }

    public void loadMoreRecommendFriends(Long userId) {
        // The return value is ignored, so the call matters only for its effect on pageBean, which
        // the fetch below reads for the next request.
        pageBean.getNextPage();
        fetchRecommendFriends(userId)
                .observeOn(mainThread())
                .subscribe(new LoadMoreObserver(this));
    }

    public void loadMoreFollowers(Long userId) {
        pageBean.getNextPage();
        fetchFollowers(userId)
                .observeOn(mainThread())
                .subscribe(new LoadMoreObserver(this));
    }

    public void loadMoreFollowing(Long userId) {
        pageBean.getNextPage();
        fetchFollowing(userId)
                .observeOn(mainThread())
                .subscribe(new LoadMoreObserver(this));
    }

    public void setFollowType(String type) {
        followType = type;
    }

    public boolean hasMorePages() {
        // Compares the page info from the last successful parse: current 2 of total 3 means more
        // pages remain, and current 3 of total 3 means none.
        return pageBean.getCurrent() < pageBean.getTotal();
    }

    public void toggleFollow(FollowItem followItem) {
        // Decides from the item's own followed flag, so repeated clicks on the same item alternate
        // between follow and unfollow.
        if (followItem.isFollowed()) {
            unfollow(followItem);
        } else {
            follow(followItem);
        }
    }

    /**
     * 维护界面的item状态
     */
    private void follow(final FollowItem followItem) {
        // Sends the item's user id and info username; unfollow sends only the user id.
        followRepository.followUser(followItem.getUserId(), followItem.getInfoUsername())
                .observeOn(mainThread())
                .subscribe(new ErrorSubscriber<BaseState>(this) {
                    @Override
                    public void onNext(BaseState baseState) {
                        handleFollowResult(baseState);
                    }

                    @Override
                    public boolean shouldInterceptError(ApiError error) {
                        // Returning false for every error leaves follow failures to
                        // ErrorSubscriber's own handling; the view's failure callback runs only
                        // for a null result.
                        return false;
                    }

                    public void handleFollowResult(BaseState baseState) {
                        super.onNext(baseState);
                        if (FollowListPresenter.this.isViewAttached()) {
                            // A non-null state counts as success. The item is marked followed in
                            // place, and the view's success callback follows; UserFollowFragment
                            // answers it by redrawing the list.
                            if (baseState != null) {
                                followItem.setFollowed(true);
                                FollowListPresenter.this.getView().onFollowSuccess();
                            } else {
                                FollowListPresenter.this.getView().onFollowFailed();
                            }
                        }
                    }
                });
    }

    private void unfollow(final FollowItem followItem) {
        followRepository.unfollowUser(followItem.getUserId())
                .observeOn(mainThread())
                .subscribe(new ErrorSubscriber<BaseState>(this) {
                    @Override
                    public void onNext(BaseState baseState) {
                        handleUnfollowResult(baseState);
                    }

                    @Override
                    public boolean shouldInterceptError(ApiError error) {
                        return false;
                    }

                    public void handleUnfollowResult(BaseState baseState) {
                        super.onNext(baseState);
                        if (FollowListPresenter.this.isViewAttached()) {
                            // Mirrors follow: a non-null state clears the followed flag on the
                            // same item object, and a null one reports unfollow failure.
                            if (baseState != null) {
                                followItem.setFollowed(false);
                                FollowListPresenter.this.getView().onUnfollowSuccess();
                            } else {
                                FollowListPresenter.this.getView().onUnfollowFailed();
                            }
                        }
                    }
                });
    }
}
