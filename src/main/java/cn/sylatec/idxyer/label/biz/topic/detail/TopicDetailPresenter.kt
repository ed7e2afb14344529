package cn.sylatec.idxyer.label.biz.topic.detail

import cn.sylatec.idxyer.label.data.model.TopicData
import cn.sylatec.idxyer.label.data.remote.LabelService
import cn.sylatec.idxyer.model.AcademicItemBeanExt
import cn.sylatec.idxyer.model.Status
import cn.sylatec.idxyer.model.StatusItems
import presenter.BasePresenter
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * 专题详情: the topic (loadTopic, toggleFollow) and, for a list, its posts in one order (setOrderType:
 * 2 hot, 1 new) page by page; the adapter shows [posts].
 */
class TopicDetailPresenter(private val labelService: LabelService) : BasePresenter<TopicDetailContract.TopicDetailView>() {

    val posts: MutableList<AcademicItemBeanExt> = ArrayList()

    private var topicData: TopicData? = null
    private var orderType = 1
    private var pageNo = 0
    private var lastPage = false

    fun getTopicData(): TopicData? = topicData

    fun setOrderType(orderType: Int) {
        this.orderType = orderType
    }

    fun getOrderType(): Int = orderType

    fun isLastPage(): Boolean = lastPage

    fun loadTopic(topicId: Int) {
        labelService.getTopicInfo(topicId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<TopicData>() {
                    override fun onNext(data: TopicData?) {
                        if (data?.item == null) return
                        topicData = data
                        view?.refreshViews()
                    }

                    override fun onError(e: Throwable) {
                        view?.onLoadError()
                    }

                    override fun onCompleted() {
                    }
                })
    }

    fun toggleFollow() {
        val topic = topicData?.item ?: return
        val follow = !topic.followed
        val call = if (follow) labelService.followTopic(topic.id) else labelService.unfollowTopic(topic.id)
        call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<Status<Void>>() {
                    override fun onNext(status: Status<Void>?) {
                        if (status == null || !status.isSuccess) return
                        topic.followed = follow
                        topic.followAmount += if (follow) 1 else -1
                        if (follow) view?.onFollowSuccess() else view?.onFollowCancelled()
                    }

                    override fun onError(e: Throwable) {
                    }

                    override fun onCompleted() {
                    }
                })
    }

    fun loadData(topicId: Int) {
        load(topicId, 1)
    }

    fun loadMore(topicId: Int) {
        if (lastPage) return
        load(topicId, pageNo + 1)
    }

    private fun load(topicId: Int, page: Int) {
        labelService.getPostListByTopic(page, PAGE_SIZE, topicId, orderType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<StatusItems<AcademicItemBeanExt>>() {
                    override fun onNext(list: StatusItems<AcademicItemBeanExt>?) {
                        if (list == null || !list.isSuccess) {
                            view?.onLoadError()
                            return
                        }
                        if (page == 1) posts.clear()
                        val items = list.items ?: emptyList()
                        posts.addAll(items)
                        pageNo = page
                        lastPage = list.pageBean?.let { page >= it.pageCount } ?: (items.size < PAGE_SIZE)
                        view?.onLoadFinished()
                    }

                    override fun onError(e: Throwable) {
                        view?.onLoadError()
                    }

                    override fun onCompleted() {
                    }
                })
    }

    companion object {
        private const val PAGE_SIZE = 10
    }
}
