/*
 * Loads recommended friends into a list that the adapter reads directly, and flips each item's
 * follow state through the repository. Every repository result is observed on the Android main
 * thread and delivered through an ErrorSubscriber tied to this presenter. List changes and view
 * callbacks happen only while a view is attached. toggleFollow picks follow or unfollow from the
 * item's current flag. A successful call then updates that same FollowItem object, so its row can
 * re-render from it.
 */
package cn.sylatec.idxyer.user.biz.dingdang

import cn.sylatec.core.model.BaseState
import cn.sylatec.idxyer.model.FollowItem
import app.error.ApiError
import rx.android.schedulers.AndroidSchedulers
import presenter.BasePresenter
import app.data.repository.UserRepository
import app.subscriber.ErrorSubscriber

class FollowListPresenter(private val mUserManager: UserRepository) : BasePresenter<FollowListView>(){

    /**
     * TalentListAdapter reads this list directly for its count and for binding, so its contents
     * are the adapter's data. The setter is private, so only this class assigns it.
     */
    var followItems: MutableList<FollowItem> = mutableListOf()
        private set

    fun loadFollowItems(page: Int) {
        mUserManager.getRecommendFriends(page)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ErrorSubscriber<List<FollowItem>>(this) {
                    override fun onNext(followItems: List<FollowItem>) {
                        super.onNext(followItems)
                        if (isViewAttached) {
                            // Clearing before adding means each page replaces the list instead of
                            // extending it: loading page 2 after page 1 leaves only page 2's
                            // items.
                            this@FollowListPresenter.followItems.clear()
                            this@FollowListPresenter.followItems.addAll(followItems)
                            view.showFollowItems(followItems)
                        }
                    }

                    // This returns true, while follow and unfollow return false; what that changes
                    // is decided inside ErrorSubscriber.
                    override fun shouldInterceptError(
                            pRestError: ApiError): Boolean {
                        return true
                    }
                })
    }

    fun toggleFollow(followItem: FollowItem) {
        if (followItem.isFollowed()) {
            unfollow(followItem)
        } else {
            follow(followItem)
        }
    }

    private fun follow(followItem: FollowItem) {
        mUserManager.followUser(followItem.userId, followItem.username)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ErrorSubscriber<BaseState>(this) {
                    override fun onNext(state: BaseState?) {
                        super.onNext(state)
                        if (isViewAttached) {
                            // Any non-null state counts as success, and only then is the item's
                            // flag set. A null result leaves the item unfollowed and reports
                            // failure.
                            if (state !== null) {
                                followItem.setFollowed(true)
                                view.onFollowSuccess()
                            } else {
                                view.onFollowFailed()
                            }
                        }
                    }

                    override fun shouldInterceptError(
                            pRestError: ApiError): Boolean {
                        return false
                    }
                })
    }

    private fun unfollow(followItem: FollowItem) {
        mUserManager.unfollowUser(followItem.userId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ErrorSubscriber<BaseState>(this) {
                    override fun onNext(state: BaseState?) {
                        super.onNext(state)
                        if (isViewAttached) {
                            if (state !== null) {
                                // This changes the same FollowItem instance held in followItems,
                                // so the next bind of that row shows the Follow style again.
                                followItem.setFollowed(false)
                                view.onUnfollowSuccess()
                            } else {
                                view.onUnfollowFailed()
                            }
                        }
                    }

                    override fun shouldInterceptError(
                            pRestError: ApiError): Boolean {
                        return false
                    }
                })
    }
}
