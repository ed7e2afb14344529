/*
 * Keeps the user list for the invite screen and sends invitations for one post. search and
 * loadInviteUsers both refill searchUsers through handleUsers, which clears the list and then asks
 * the view to show it; inviteUser reads users from that same list by position. postId should be
 * set before loadInviteUsers or inviteUser, since both send it. Replies are observed on the main
 * thread, where searchUsers is changed.
 */
package cn.sylatec.idxyer.search.main

import cn.sylatec.idxyer.model.InviteUserList
import cn.sylatec.idxyer.model.Status
import app.error.ApiError
import app.data.PostRepository
import presenter.BasePresenter
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import app.data2.SearchDataManager
import app.subscriber.ErrorSubscriber

/**
 * 邀请用户的搜索界面处理器
 */
class InviteUserPresenter(private val searchDataManager: SearchDataManager, private val postDataManager: PostRepository) : BasePresenter<SearchUserView>() {

    /**
     * 数据来源
     */
    var sourceType = 0

    /**
     * 帖子ID
     */
    var postId: Long = 0

    /**
     * 搜索结果
     */
    val searchUsers = ArrayList<InviteUserList.InviteUser>()

    /**
     * 当前的搜索任务
     */
    private var searchSubscription: Subscription? = null

    fun search(keyword: String) {
        // Cancelling the previous search first keeps a slower, older reply from overwriting
        // results for the newer keyword.
        searchSubscription?.unsubscribe()
        searchSubscription = searchDataManager.getInviteUsers(keyword)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ErrorSubscriber<InviteUserList>(this) {
                    override fun onNext(t: InviteUserList?) {
                        super.onNext(t)
                        handleUsers(t)
                    }

                    override fun shouldInterceptError(pRestError: ApiError): Boolean {
                        return true
                    }
                })
    }

    /**
     * This request is not stored in searchSubscription, so search does not cancel it.
     */
    fun loadInviteUsers() {
        searchDataManager.getRecommendInviteUsers(postId,0)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ErrorSubscriber<InviteUserList>(this) {
                    override fun onNext(t: InviteUserList?) {
                        super.onNext(t)
                        handleUsers(t)
                    }

                    override fun shouldInterceptError(pRestError: ApiError): Boolean {
                        return true
                    }
                })
    }

    /**
     * The list is cleared even when the reply is null, unsuccessful or carries no data, so the
     * view then shows an empty list rather than the old results.
     */
    private fun handleUsers(t: InviteUserList?) {
        searchUsers.clear()
        if (t != null && t.success && t.data != null) {
            searchUsers += t.data
        }
        view2?.showNextDialog()
    }

    fun inviteUser(position: Int) {
        // Positions at or past the end are ignored, as are users already invited, so tapping an
        // invited row sends no second request.
        if (searchUsers.isEmpty() || position >= searchUsers.size) {
            return
        }
        // The user object is kept rather than the index, because a search may replace the list
        // before the reply arrives; indexOf(user) then gives its new index or -1.
        val user = searchUsers[position]
        if (user.isUserInvite) {
            return
        }

        postDataManager.sendInvite(searchUsers[position].username, postId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ErrorSubscriber<Status<Void>>(this) {
                    override fun onNext(t: Status<Void>) {
                        super.onNext(t)
                        handleInvite(t, searchUsers.indexOf(user))
                    }

                    override fun shouldInterceptError(pRestError: ApiError): Boolean {
                        return false
                    }
                })
    }

    /**
     * position is the invited user's index in searchUsers when the reply arrives, or -1 when a new
     * search in between has replaced that user.
     */
    private fun handleInvite(t: Status<Void>, position: Int) {
        if (t.isSuccess) {
            // getOrNull turns -1 into null, so only the flag update is skipped and the view is
            // still told of success.
            val user = searchUsers.getOrNull(position)
            user?.isUserInvite = true
            view2?.onInviteSucceeded()
        } else {
            view2?.onInviteFailed()
        }
    }
}
