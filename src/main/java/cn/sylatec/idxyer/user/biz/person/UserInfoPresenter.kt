/*
 * Loads a user profile and titles, and follows or unfollows a user, delivering results to the
 * attached UserInfoView on the main thread. The repository is injected, and fromCache decides
 * whether the user comes from the stored current user or from a request by name and id. Follow and
 * unfollow flip the followed flag on the passed User once the server returns a state, so callers
 * see the change on that same object.
 */
package cn.sylatec.idxyer.user.biz.person

import analytics.PageEvent
import app.data.repository.UserRepository
import app.error.ApiError
import app.subscriber.ErrorSubscriber
import cn.sylatec.core.model.BaseState
import cn.sylatec.core.model.User
import cn.sylatec.idxyer.user.data.model.UserTitles
import presenter.BasePresenter
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Func1

class UserInfoPresenter(private val userDataManager: UserRepository) :
    BasePresenter<UserInfoView>() {

    /**
     * Read on each fetch, so setting it before loadUserInfo or loadUser decides the source for
     * that call.
     */
    var fromCache: Boolean = false

    private fun fetchUser(username: String?, userId: Long): Observable<User?> {
        return if (fromCache) {
            // The cached path ignores username and userId and returns whatever the repository
            // holds as the current user.
            userDataManager.getCurrentUser()
        } else {
            userDataManager.getUserInfo(username, userId)
        }
    }

    fun loadUserInfo(username: String?, userId: Long) {
        // Two streams are merged so titles and user arrive in either order. A titles failure is
        // mapped to null and ends only that branch, so the user can still load.
        Observable
            .merge(
                userDataManager.getUserTitles(username ?: "", userId).onErrorReturn(ErrorToNullFunc),
                fetchUser(username, userId)
            )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ErrorSubscriber<Any>(this) {
                override fun onNext(item: Any?) {
                    super.onNext(item)
                    // Items are routed by runtime type; a null from the titles fallback matches
                    // neither branch and is dropped.
                    when (item) {
                        is User -> {
                            val userInfoView = view
                            userInfoView?.showUserInfo(item)
                        }
                        is UserTitles -> {
                            val userInfoView = view
                            userInfoView?.showUserTitles(item)
                        }
                    }
                }

                override fun shouldInterceptError(error: ApiError): Boolean {
                    return false
                }
            })
    }

    fun loadUser(username: String?, userId: Long) {
        fetchUser(username, userId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ErrorSubscriber<Any>(this) {
                override fun onNext(item: Any?) {
                    handleUser(item as User?)
                }

                fun handleUser(user: User?) {
                    super.onNext(user)
                    // A null user still reaches the base onNext but produces no view call.
                    user?.let {
                        val userInfoView = view
                        userInfoView?.onUnfollowSucceeded(it)
                    }
                }

                override fun shouldInterceptError(error: ApiError): Boolean {
                    return false
                }
            })
    }


    fun toggleFollow(user: User) {
        // The current followed flag picks the direction, and the analytics event carrying the user
        // id is sent before the request starts.
        if (user.followed) {
            PageEvent.newEventBuilder("app_e_user_follow_cancel", "app_p_user")
                .withId(user.userId.toString())
                .send()
            unfollow(user)
        } else {
            PageEvent.newEventBuilder("app_e_user_follow", "app_p_user")
                .withId(user.userId.toString())
                .send()
            follow(user)
        }
    }

    private fun follow(user: User) {
        // A null infoUsername is sent as an empty string.
        userDataManager.followUser(user.userId, user.infoUsername ?: "")
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ErrorSubscriber<Any>(this) {
                override fun onNext(any: Any?) {
                    handleFollow(any as BaseState?)
                }

                fun handleFollow(state: BaseState?) {
                    super.onNext(state)
                    // A non-null state is treated as success. The flag is set even when no view is
                    // attached, while the view calls are skipped in that case.
                    if (state != null) {
                        user.followed = true
                        view?.detachView()
                    } else {
                        view?.onFollowFailed()
                    }
                }

                override fun shouldInterceptError(error: ApiError?): Boolean {
                    return false
                }
            })
    }

    private fun unfollow(user: User) {
        userDataManager.unfollowUser(user.userId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ErrorSubscriber<Any>(this) {
                override fun onNext(any: Any?) {
                    handleUnfollow(any as BaseState?)
                }

                fun handleUnfollow(state: BaseState?) {
                    super.onNext(state)
                    // Unlike follow, the followed flag is reset only while a view is attached, so
                    // a result arriving after detach leaves the User unchanged.
                    view?.let {
                        if (state != null) {
                            user.followed = false
                            it.onUnfollowSucceededState()
                        } else {
                            it.onUnfollowFailed()
                        }
                    }
                }

                override fun shouldInterceptError(error: ApiError?): Boolean {
                    return false
                }
            })
    }

    /**
     * Fallback for onErrorReturn that turns any throwable into a null item instead of an error.
     */
    private object ErrorToNullFunc : Func1<Throwable, Nothing?> {
        override fun call(throwable: Throwable?): Nothing? {
            return ignoreError(throwable)
        }

        fun ignoreError(throwable: Throwable?): Nothing? {
            return null
        }
    }
}
