package cn.sylatec.idxyer.user.biz.publish

import account.UserManager
import app.data.DataRepository
import app.data.repository.UserRepository
import app.error.ApiError
import app.subscriber.ErrorSubscriber
import cn.sylatec.core.model.PageBean
import cn.sylatec.idxyer.component.network.service.method.UserService
import cn.sylatec.idxyer.post.data.model.AcademicItemBean
import cn.sylatec.idxyer.model.AcademicList
import cn.sylatec.idxyer.model.Status
import cn.sylatec.idxyer.model.UserTopic
import cn.sylatec.idxyer.model.UserTopicList
import presenter.BasePresenter
import retrofit2.Response
import rx.android.schedulers.AndroidSchedulers

/**
 * The signed-in user's own posts (topics, paged by page number) and replies (paged by the sort
 * value of the last reply), and likes on replies.
 */
class PublishModel(private val userDataManager: UserRepository,
                   private val userService: UserService) : BasePresenter<PublishView>() {

    val topicList = ArrayList<UserTopic>()
    val replyList = ArrayList<AcademicItemBean>()
    @JvmField
    val replies: MutableList<AcademicItemBean> = replyList

    private var topicPage = PageBean(1, 1, PAGE_SIZE)
    private var repliesDone = false

    fun getTopic(position: Int): UserTopic = topicList[position]

    fun getReply(position: Int): AcademicItemBean = replyList[position]

    fun noMoreTopics(): Boolean = topicPage.current >= topicPage.total

    fun noMoreReplies(): Boolean = repliesDone

    fun loadTopics() {
        topicPage = PageBean(1, 1, PAGE_SIZE)
        requestTopics(true)
    }

    fun loadMoreTopics() {
        topicPage.current = topicPage.current + 1
        requestTopics(false)
    }

    private fun requestTopics(first: Boolean) {
        userDataManager.getUserTopic(UserManager.getInstance().userId, topicPage.current, topicPage.size)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ErrorSubscriber<Response<UserTopicList>>(this) {
                    override fun onNext(response: Response<UserTopicList>?) {
                        val body = response?.body()
                        val items = body?.items ?: emptyList<UserTopic>()
                        body?.pageBean?.let { topicPage = it }
                        if (first) {
                            topicList.clear()
                        }
                        topicList.addAll(items)
                        if (first && topicList.isEmpty()) {
                            view?.showEmpty()
                        } else if (first) {
                            view?.showTopics(items)
                        } else {
                            view?.showMoreTopics(items)
                        }
                    }

                    override fun shouldInterceptError(error: ApiError?): Boolean {
                        view?.stopLoadTopics()
                        return true
                    }
                })
    }

    fun loadReplies() {
        repliesDone = false
        requestReplies(true, 0)
    }

    fun loadMoreReplies() {
        requestReplies(false, replyList.lastOrNull()?.sortValue ?: 0)
    }

    private fun requestReplies(first: Boolean, sortValue: Int) {
        userService.getUserPost(UserManager.getInstance().userId, REPLIES, sortValue)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ErrorSubscriber<AcademicList>(this) {
                    override fun onNext(list: AcademicList?) {
                        val items = list?.items ?: emptyList<AcademicItemBean>()
                        if (first) {
                            replyList.clear()
                        }
                        replyList.addAll(items)
                        repliesDone = items.size < PAGE_SIZE
                        if (first && replyList.isEmpty()) {
                            view?.showEmptyReplies()
                        } else if (first) {
                            view?.showReplies(items)
                        } else {
                            view?.showMoreReplies(items)
                        }
                    }

                    override fun shouldInterceptError(error: ApiError?): Boolean {
                        view?.stopLoadReplies()
                        return true
                    }
                })
    }

    fun findReply(postId: Long): AcademicItemBean? {
        return replyList.firstOrNull { it.entityId == postId.toString() }
    }

    /**
     * Likes the reply, or takes the like back when voted is true.
     */
    fun vote(entityId: String, voted: Boolean, position: Int) {
        DataRepository.getInstance()
                .setPostState(entityId, !voted)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ErrorSubscriber<Status<Void>?>(this) {
                    override fun onNext(status: Status<Void>?) {
                        view?.onVoteResult(voted, position, status)
                    }

                    override fun shouldInterceptError(error: ApiError): Boolean {
                        view?.showVoteError(error)
                        return true
                    }
                })
    }

    companion object {
        private const val PAGE_SIZE = 20
        /**
         * The root value that asks for replies rather than the posts that start threads.
         */
        private const val REPLIES = 0
    }
}
