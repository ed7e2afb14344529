package cn.sylatec.idxyer.user.biz.message.search

import app.data.repository.UserRepository
import app.error.ApiError
import app.subscriber.ErrorSubscriber
import cn.sylatec.core.model.PageBean
import cn.sylatec.idxyer.model.FollowItemList
import presenter.BasePresenter
import scheduler.Schedulers2

/**
 * Searches users by name, page by page: firstPage starts a query over, search asks for the page
 * after the last one shown, and hasNext tells whether the server has more.
 */
class SearchUserPresenter(private val userRepository: UserRepository) : BasePresenter<SearchUserView>() {

    private var pageBean = PageBean(1, 1, PAGE_SIZE)

    fun firstPage(query: String) {
        pageBean = PageBean(1, 1, PAGE_SIZE)
        load(query, true)
    }

    fun search(query: String) {
        if (!hasNext()) return
        val next = PageBean(pageBean.current + 1, pageBean.total, PAGE_SIZE)
        pageBean = next
        load(query, false)
    }

    fun hasNext(): Boolean = pageBean.current < pageBean.total

    /** the next query starts again at its first page */
    fun reload() {
        pageBean = PageBean(1, 1, PAGE_SIZE)
    }

    private fun load(query: String, first: Boolean) {
        val requested = pageBean
        userRepository.searchUsers(query, requested)
                .observeOn(Schedulers2.mainThread())
                .subscribe(object : ErrorSubscriber<FollowItemList>(this) {
                    override fun onNext(list: FollowItemList?) {
                        if (requested !== pageBean) return
                        list?.pageBean?.let { pageBean = PageBean(requested.current, it.total, PAGE_SIZE) }
                        val items = list?.items ?: emptyList()
                        if (first) view?.setResults(items) else view?.appendResults(items)
                    }

                    override fun shouldInterceptError(error: ApiError?): Boolean = false
                })
    }

    companion object {
        private const val PAGE_SIZE = 20
    }
}
