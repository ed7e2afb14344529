/*
 * Loads a user's followers page by page from ProfileService, keeps every loaded item in
 * followList, and follows or unfollows single users through UserRepository, reporting each result
 * to FollowListView on the main thread. One pageBean is shared: loadFollowers resets its current
 * page to 1, fetchFollowers reads current and size when it builds the request, and a successful
 * response replaces pageBean with the server's, which hasMore then compares. A first load clears
 * followList before filling it, while loadMoreFollowers appends.
 */
package cn.sylatec.idxyer.user.biz.message.notificationlist

import cn.sylatec.core.model.BaseState
import cn.sylatec.core.model.PageBean
import cn.sylatec.idxyer.model.FollowItem
import cn.sylatec.idxyer.user.data.model.MineFollowersInfo
import cn.sylatec.idxyer.user.data.remote.ProfileService
import app.error.ApiError
import presenter.BasePresenter
import app.data.repository.UserRepository
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import app.subscriber.ErrorSubscriber

class FollowListPresenter(
    profileService: ProfileService,
    private val userDataManager: UserRepository
) : BasePresenter<FollowListView>() {

    private val mProfileService = profileService

    /**
     * Only this presenter changes its contents; it holds the first page followed by each appended
     * page, in load order.
     */
    var followList: MutableList<FollowItem> = ArrayList()
        private set
    private var pageBean: PageBean = PageBean()

    private fun fetchFollowers(userId: Long): Observable<List<FollowItem>?> {
        // Emits null instead of a list when the response is missing, unsuccessful, bodiless or has
        // null items, and then pageBean stays as it was. Page and size are read when this is
        // called, not at subscription.
        return mProfileService.getFollowerListUrl(userId, pageBean.current, pageBean.size).map({ response ->
            if (response != null && response.isSuccessful && response.body() != null) {
                val followItemList = response.body()!!
                if (followItemList.items != null) {
                    pageBean = followItemList.pageBean
                    return@map followItemList.items
                }
            }
            null
        })
    }

    fun loadFollowers(userId: Long) {
        pageBean.current = 1
        fetchFollowers(userId).observeOn(AndroidSchedulers.mainThread()).subscribe(object : ErrorSubscriber<List<FollowItem>?>() {
            override fun shouldInterceptError(error: ApiError?): Boolean {
                error?.let { view?.onCompleted2(it) }
                return true
            }

            override fun onNext(data: List<FollowItem>?) {
                super.onNext(data)
                // Null means a failed or item-less response, and followList and the view are left
                // unchanged.
                if (data == null) {
                    return
                }
                // Clearing first makes a reload replace the old pages instead of adding to them.
                followList.clear()
                followList.addAll(data)
                // A result arriving after detach is not shown.
                view?.showFollowList(data)
            }

        })
    }

    fun loadMoreFollowers(userId: Long) {
        pageBean.nextPage
        fetchFollowers(userId).observeOn(AndroidSchedulers.mainThread()).subscribe(object : ErrorSubscriber<List<FollowItem>?>() {
            override fun shouldInterceptError(error: ApiError?): Boolean {
                error?.let {
                    view?.showMoreError(it)
                }
                return true
            }

            override fun onNext(data: List<FollowItem>?) {
                super.onNext(data)
                if (data == null) {
                    return
                }
                // The full list grows, while the view receives only the new page to append.
                followList.addAll(data)
                view?.appendFollowList(data)
            }

        })
    }

    fun loadMineFollowersInfo() {
        // An API error and a null result both end in view.detachView(); only non-null data reaches
        // showFollowersInfo.
        userDataManager.getMineFollowersInfo().observeOn(AndroidSchedulers.mainThread()).subscribe(object : ErrorSubscriber<MineFollowersInfo?>(this) {
            override fun shouldInterceptError(error: ApiError?): Boolean {
                view?.detachView()
                return true
            }

            override fun onNext(data: MineFollowersInfo?) {
                if (data != null) {
                    view?.showFollowersInfo(data)
                } else {
                    view?.detachView()
                }
            }

        })
    }

    fun hasMore(): Boolean {
        // Reads the pageBean from the last successful fetch: current 2 with total 5 gives true,
        // and current 5 with total 5 gives false.
        return pageBean.current < pageBean.total
    }

    fun toggleFollow(followItem: FollowItem) {
        // The flag is only flipped after the server answers, so a failed request leaves the item
        // as it was.
        if (followItem.isFollowed) {
            unfollow(followItem)
        } else {
            follow(followItem)
        }
    }

    private fun follow(followItem: FollowItem) {
        // followItem.userId must be non-null here, because !! throws on null.
        userDataManager.followUser(followItem.userId!!, followItem.infoUsername).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ErrorSubscriber<BaseState?>(this) {
                    override fun shouldInterceptError(pRestError: ApiError): Boolean {
                        return false
                    }

                    override fun onNext(data: BaseState?) {
                        super.onNext(data)
                        // The flag update sits inside the attach check, so a response arriving
                        // after detach leaves isFollowed unchanged; a null BaseState counts as
                        // failure.
                        if (isViewAttached()) {
                            if (data != null) {
                                followItem.isFollowed = true
                                view!!.showNextDialog()
                            } else {
                                view!!.onFollowFailed()
                            }
                        }
                    }

                })
    }

    private fun unfollow(followItem: FollowItem) {
        userDataManager.unfollowUserByName(followItem.userId, followItem.userName).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ErrorSubscriber<BaseState?>(this) {
                    override fun shouldInterceptError(pRestError: ApiError): Boolean {
                        return false
                    }

                    override fun onNext(data: BaseState?) {
                        super.onNext(data)
                        // Same rules as follow: the flag is cleared only while the view is
                        // attached and on a non-null response.
                        if (isViewAttached()) {
                            if (data != null) {
                                followItem.isFollowed = false
                                view!!.onUnfollowSuccess()
                            } else {
                                view!!.onUnfollowFailed()
                            }
                        }
                    }

                })
    }
}
