/*
 * Loads one board's details and follows or unfollows that board's active users. loadBoardInfo
 * fetches by boardId and keeps the result in boardInfo, which ActiveUserAdapter reads to count its
 * rows, so boardId must be set before loading. toggleFollow checks login, picks follow or unfollow
 * from the user's current followStatus and records a tracking event. The follow or unfollow
 * request runs on its own, and its result is handled on the main thread, where followStatus
 * changes only after a non-null response.
 */
package cn.sylatec.idxyer.board.biz

import analytics.PageEvent
import app.data.repository.UserRepository
import app.error.ApiError
import app.subscriber.ErrorSubscriber
import board.data.BoardRepository
import errorcallback.DataCallback
import cn.sylatec.core.model.BaseState
import cn.sylatec.idxyer.board.data.model.BoardInfo
import cn.sylatec.idxyer.board.data.model.ProfessionalUsers
import rx.android.schedulers.AndroidSchedulers
import presenter.BasePresenter
import account.UserManager

class BoardDetailPresenter(private val mDataManager: BoardRepository,
                           private val mUserManager: UserRepository) : BasePresenter<BoardPostActions>() {

    /**
     * Defaults to 0; set it before loadBoardInfo. It is also sent as the boardid extra in the
     * follow tracking events.
     */
    var boardId: Int = 0
    var boardInfo: BoardInfo? = null

    fun loadBoardInfo() {
        subscribe(mDataManager.loadBoardInfo(boardId), object : DataCallback<BoardInfo>() {
            override fun onSuccess(data: BoardInfo) {
                // Stored before the view is told, so anything the view refreshes from boardInfo
                // sees the new data.
                boardInfo = data
                view?.showNextDialog()
            }

            override fun onError(error: ApiError?): Boolean {
                view?.showEmpty()
                return false
            }
        })
    }

    fun toggleFollow(activeUser: ProfessionalUsers, position: Int) {
        val userManager = UserManager.getInstance()
        // A logged-out user is sent to login and nothing is followed.
        if (!userManager.isLogin) {
            view?.openLoginForResult()
            return
        }

        // The current status decides the direction: true sends an unfollow, false a follow. The
        // event is tracked as soon as the request is issued, before any response arrives.
        if (activeUser.followStatus) {
            unfollow(activeUser, position)
            PageEvent.newBuilder("app_e_user_follow_cancel", "app_p_bbs_board_active_users")
                    .setObjectId(activeUser.userId.toString())
                    .setExtras(mapOf("boardid" to boardId))
                    .track()
        } else {
            follow(activeUser, position)
            PageEvent.newBuilder("app_e_user_follow", "app_p_bbs_board_active_users")
                    .setObjectId(activeUser.userId.toString())
                    .setExtras(mapOf("boardid" to boardId))
                    .track()
        }
    }

    private fun follow(activeUser: ProfessionalUsers, position: Int) {
        mUserManager.followUser(activeUser.userId, activeUser.username)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ErrorSubscriber<BaseState>(this){
                    override fun onNext(o: BaseState?) {
                        super.onNext(o)
                        // view is used without a null check only behind isViewAttached; a response
                        // that arrives after detach changes nothing, not even followStatus.
                        if (isViewAttached()) {
                            if (o != null) {
                                // Set only on a non-null response, so a failed request leaves the
                                // status as it was and the next tap tries the same direction
                                // again.
                                activeUser.followStatus = true
                                view.setSortOrder(position)
                            } else {
                                view.hideLoading()
                            }
                        }
                    }

                    override fun onError(pRestError: ApiError): Boolean {
                        return false
                    }
                })
    }

    private fun unfollow(activeUser: ProfessionalUsers, position: Int) {
        mUserManager.unfollowUser(activeUser.userId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ErrorSubscriber<BaseState>(this){
                    override fun onNext(o: BaseState?) {
                        super.onNext(o)
                        if (isViewAttached()) {
                            if (o != null) {
                                activeUser.followStatus = false
                                view.setPostType(position)
                            } else {
                                view.clearPosts()
                            }
                        }
                    }

                    override fun onError(pRestError: ApiError): Boolean {
                        return false
                    }
                })
    }
}
