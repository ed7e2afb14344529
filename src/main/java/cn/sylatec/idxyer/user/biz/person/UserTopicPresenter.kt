/*
 * Drives a user's profile feed of topics and academic items, plus like and vote actions on them.
 * Topics are paged: pageBean is reset by refreshUserTopics, replaced from each successful response
 * inside requestUserTopics, and read by hasMore. Academic items are paged by offset, which becomes
 * the sortValue of the last cached item after each load. Fetched data accumulates in userTopics
 * and academicItems. All results are observed on the Android main thread and reach UserTopicView
 * through ErrorSubscribers bound to this presenter; vote changes are also broadcast on the default
 * EventBus.
 */
package cn.sylatec.idxyer.user.biz.person

import cn.sylatec.core.model.PageBean
import cn.sylatec.core.model.ResultItem
import cn.sylatec.idxyer.post.data.model.AcademicItemBean
import cn.sylatec.idxyer.model.AcademicList
import cn.sylatec.idxyer.model.Status
import cn.sylatec.idxyer.model.UserTopic
import cn.sylatec.idxyer.model.UserTopicList
import cn.sylatec.idxyer.model.Vote
import cn.sylatec.idxyer.model.VoteSyncEvent
import app.data.DataRepository
import app.error.ApiError
import org.greenrobot.eventbus.EventBus
import presenter.BasePresenter
import app.data.repository.UserRepository
import retrofit2.Response
import app.subscriber.ErrorSubscriber
import account.UserManager

class UserTopicPresenter(private val userDataManager: UserRepository) : BasePresenter<UserTopicView>() {
    /**
     * Starts at size 10. It is overwritten with each successful response's pageBean; if that is
     * null, hasMore becomes false and requests fall back to page 1, size 20.
     */
    private var pageBean: PageBean? = PageBean()
    val userTopics: MutableList<UserTopic?>
    val academicItems: ArrayList<AcademicItemBean>
    /**
     * Cursor for getUserDynamic. It is 0 after a reset, and otherwise the sortValue of the last
     * cached academic item.
     */
    private var offset = 0
    /**
     * Passed unchanged to getUserDynamic and never assigned inside this class.
     */
    var limit = 0

    init {
        userTopics = ArrayList()
        academicItems = ArrayList()
        pageBean?.size = 10
    }

    fun refreshUserTopics(pUid: Long) {
        // A fresh PageBean restarts paging before requestUserTopics reads current.
        pageBean = PageBean()
        pageBean?.size = 10
        (requestUserTopics(pUid)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : ErrorSubscriber<List<UserTopic?>?>(this@UserTopicPresenter) {
                    private fun handleUserTopics(pUserTopics: List<UserTopic>) {
                        // super.onNext runs before the view check. The base subscriber therefore
                        // sees the data even when the view is detached, while userTopics is then
                        // left unchanged.
                        super.onNext(pUserTopics)
                        val view = view
                        if (view == null) {
                            return
                        }
                        userTopics.clear()
                        userTopics.addAll(pUserTopics)
                        view.showUserTopics(pUserTopics)
                    }

                    override fun onNext(data: List<UserTopic?>?) {
                        // A null list means the response failed or carried no items, and the
                        // cached topics are left untouched.
                        if (data == null) {
                            super.onNext(data)
                            return
                        }
                        handleUserTopics(data as List<UserTopic>)
                    }

                    override fun shouldInterceptError(pRestError: ApiError): Boolean {
                        view?.showRefreshError(pRestError)
                        return true
                    }
                }))
    }

    private fun requestUserTopics(pUid: Long): rx.Observable<List<UserTopic>?> {
        return userDataManager
                .getUserTopic(pUid, pageBean?.current ?: 1, pageBean?.size ?: 20)
                .map(object : rx.functions.Func1<Response<UserTopicList>?, List<UserTopic>?> {
                    private fun extractUserTopics(response: Response<UserTopicList>?): List<UserTopic>? {
                        if (response != null && response.isSuccessful && response.body() != null) {
                            val list = response.body()
                            if (list != null && list.items != null) {
                                // Adopts the server's paging state, which hasMore and the next
                                // load-more request use. The assignment runs inside map, before
                                // observeOn switches to the main thread.
                                pageBean = list.pageBean
                                return list.items
                            }
                        }
                        return null
                    }

                    override fun call(o: Response<UserTopicList>?): List<UserTopic>? {
                        return extractUserTopics(o)
                    }
                })
    }

    private fun requestAcademicItems(pUid: Long, pReset: Boolean): rx.Observable<List<AcademicItemBean>?> {
        return userDataManager
                .getUserDynamic(pUid, pReset, offset, limit)
                .map(AcademicItemsExtractor())
    }

    fun loadMoreUserTopics(pUid: Long) {
        pageBean?.nextPage
        (requestUserTopics(pUid)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : ErrorSubscriber<List<UserTopic?>?>(this@UserTopicPresenter) {
                    private fun handleMoreUserTopics(pUserTopics: List<UserTopic>) {
                        super.onNext(pUserTopics)
                        val view = view
                        if (view == null) {
                            return
                        }
                        // Appends rather than replaces, so userTopics grows across pages until the
                        // next refresh clears it.
                        userTopics.addAll(pUserTopics)
                        view.showMoreUserTopics(pUserTopics)
                    }

                    override fun onNext(data: List<UserTopic?>?) {
                        if (data == null) {
                            super.onNext(data)
                            return
                        }
                        handleMoreUserTopics(data as List<UserTopic>)
                    }

                    override fun shouldInterceptError(pRestError: ApiError): Boolean {
                        view?.showLoadMoreError(pRestError)
                        return true
                    }
                }))
    }

    /**
     * Example: current 3 of total 5 gives true, while current 5 of 5, or a null pageBean, gives
     * false.
     */
    fun hasMore(): Boolean {
        val pageBean = pageBean
        return pageBean != null && pageBean.current < pageBean.total
    }

    fun likePost(postId: String, like: Boolean, position: Int) {
        val instance = UserManager.getInstance()
        // Without a login no request is sent, and the view is told through onItemSelected instead.
        if (instance.isNotLogin) {
            view.onItemSelected(10026)
            return
        }

        DataRepository.getInstance()
                .setPostState(postId.toString(), like)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : ErrorSubscriber<Status<Void>?>(this@UserTopicPresenter) {
                    private fun handleLikeResult(pStatusResponse: Status<Void>?) {
                        view?.onLikeResult(like, position, pStatusResponse)
                    }

                    override fun onNext(data: Status<Void>?) {
                        handleLikeResult(data)
                    }

                    // Shows the message as a toast and returns false, unlike the refresh and
                    // load-more errors, which return true.
                    override fun shouldInterceptError(pRestError: ApiError): Boolean {
                        view?.showToast(pRestError.msg)
                        return false
                    }
                })
    }

    fun loadAcademicItems(pUid: Long, pReset: Boolean) {
        // A reset restarts the cursor at 0, and academicItems is cleared only once a non-null
        // result arrives.
        if (pReset) {
            offset = 0
        }
        (requestAcademicItems(pUid, pReset).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : ErrorSubscriber<List<AcademicItemBean?>?>(this@UserTopicPresenter) {
                    private fun handleAcademicItems(pAcademicItemBeans: List<AcademicItemBean>?) {
                        super.onNext(pAcademicItemBeans)
                        // A null result leaves both the cache and offset unchanged, even on a
                        // reset.
                        if (pAcademicItemBeans == null) {
                            return
                        }
                        if (pReset) {
                            academicItems.clear()
                        }
                        academicItems.addAll(pAcademicItemBeans)
                        if (!academicItems.isEmpty()) {
                            // Example: if the last cached item has sortValue 4200, the next
                            // non-reset load asks for offset 4200.
                            offset = academicItems.last().sortValue
                        }
                        // The view receives only the newly fetched page, not the whole cache.
                        view?.showAcademicItems(pAcademicItemBeans)
                    }

                    override fun onNext(data: List<AcademicItemBean?>?) {
                        handleAcademicItems(data as List<AcademicItemBean>?)
                    }

                    override fun shouldInterceptError(pRestError: ApiError): Boolean {
                        return true
                    }
                }))
    }

    fun castVote(voteId: Long, vote: Vote, selectedItem: Int, pos: Int) {
        // selectedItem must be a valid index into vote.items, or the item lookup throws before any
        // request is made.
        DataRepository.getInstance().voteUp(voteId, vote.voteId,
                vote.items[selectedItem].itemId.toLong()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : ErrorSubscriber<ResultItem<Vote>?>(this@UserTopicPresenter) {
                    override fun onNext(data: ResultItem<Vote>?) {
                        super.onNext(data)
                        // The Vote is updated in place with the server's totals and items.
                        // showJoinDiscuss is set and the view is notified even when data is null.
                        if (data != null) {
                            vote.voteTotalNum = data.item.voteTotalNum
                            vote.items = data.item.items
                        }
                        vote.showJoinDiscuss = true
                        view?.onVoteSuccess(pos)
                        if (data != null) {
                            // Only server data is broadcast, so other holders of this vote receive
                            // the server's copy through the default EventBus.
                            EventBus.getDefault().post(VoteSyncEvent(data.item))
                        }
                    }

                    override fun shouldInterceptError(pRestError: ApiError): Boolean {
                        return false
                    }
                })
    }

    fun cancelVote(voteId: Long, vote: Vote, pos: Int) {
        // Only the first item marked isVote is withdrawn, because the loop returns right after
        // subscribing.
        for (item in vote.items) {
            if (item.isVote) {
                DataRepository.getInstance().voteDown(voteId,
                        vote.voteId, item.itemId.toLong()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(object : ErrorSubscriber<ResultItem<Vote>?>(this@UserTopicPresenter) {
                            override fun onNext(data: ResultItem<Vote>?) {
                                super.onNext(data)
                                if (data != null) {
                                    vote.voteTotalNum = data.item.voteTotalNum
                                    vote.items = data.item.items
                                }
                                // Mirrors castVote: the vote is updated in place, and the
                                // join-discuss flag is cleared even when data is null.
                                vote.showJoinDiscuss = false
                                view?.onCancelVoteSuccess(pos)
                                if (data != null) {
                                    EventBus.getDefault().post(VoteSyncEvent(data.item))
                                }
                            }

                            override fun shouldInterceptError(pRestError: ApiError): Boolean {
                                return false
                            }
                        })
                return
            }
        }
        // Reached only when no item is marked as voted, so cancelVote throws synchronously and
        // sends no request.
        throw NoSuchElementException("Collection contains no element matching the predicate.")
    }

    /**
     * Maps a missing list or missing items to null, which handleAcademicItems treats as nothing to
     * add.
     */
    private class AcademicItemsExtractor : rx.functions.Func1<AcademicList?, List<AcademicItemBean>?> {
        override fun call(pAcademicList: AcademicList?): List<AcademicItemBean>? {
            return extractItems(pAcademicList)
        }

        private fun extractItems(pAcademicList: AcademicList?): List<AcademicItemBean>? {
            return if (pAcademicList == null || pAcademicList.items == null) {
                null
            } else pAcademicList.items
        }
    }
}
