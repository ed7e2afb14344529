package cn.sylatec.idxyer.label.biz.topic.list

import cn.sylatec.core.model.PageBean
import cn.sylatec.idxyer.label.data.remote.LabelService
import cn.sylatec.idxyer.model.Topic
import cn.sylatec.idxyer.user.data.model.TopicList
import presenter.BasePresenter
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * 专题列表: the topics page by page; the list the adapter shows is [topics].
 */
class TopicListPresenter(private val labelService: LabelService) : BasePresenter<TopicListView>() {

    val topics: MutableList<Topic> = ArrayList()

    private var pageBean = PageBean()

    fun loadData() {
        pageBean = PageBean()
        load(false)
    }

    fun loadMore() {
        if (isLastPage()) return
        load(true)
    }

    fun isLastPage(): Boolean = pageBean.isLastPage

    private fun load(more: Boolean) {
        val page = if (more) pageBean.current + 1 else 1
        labelService.getFollowTopicList(page, pageBean.size)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<TopicList>() {
                    override fun onNext(list: TopicList) {
                        if (!more) topics.clear()
                        topics.addAll(list.items)
                        pageBean = list.pageBean
                        if (more) view?.onLoadMoreDone() else view?.onDataLoaded()
                    }

                    override fun onError(e: Throwable) {
                        view?.onLoadError()
                    }

                    override fun onCompleted() {
                    }
                })
    }
}
