/*
 * Loads the posts of one category under one sort order a page at a time, 20 per page, and passes
 * each page to the list view on the main thread. Every successful response replaces the page state
 * with the server's page info. hasMore compares that page number with a page count derived from
 * the total.
 */
package cn.sylatec.idxyer.caselib.biz

import app.error.ApiError
import app.subscriber.ErrorSubscriber
import cn.sylatec.core.model.PageBean2
import cn.sylatec.core.model.ResultItemsListPage2
import cn.sylatec.idxyer.caselib.data.model.CasePostItem
import cn.sylatec.idxyer.caselib.data.remote.CaseLibRepository
import presenter.BasePresenter

class CaseFilteredPostPresenter(private val caseLibDataManger: CaseLibRepository) : BasePresenter<CasePostListView>() {
    private var pageBean = PageBean2(20)

    /**
     * A load-more asks for the next page without raising the page number; it moves on only when
     * the server's page info arrives.
     */
    fun loadPosts(categoryId: Int, sortId: Int, reset: Boolean) {
        if (reset) {
            pageBean.pageNo = 1
        }
        // Example: after the server reports page 2, a load-more requests page 3, and a reset
        // requests page 1.
        val pageNo = if (reset) 1 else pageBean.pageNo + 1
        caseLibDataManger.getFilteredPostList(categoryId, sortId, pageNo, pageBean.pageSize)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : ErrorSubscriber<Any?>(this) {
                    override fun onNext(data: Any?) {
                        handlePosts(data as ResultItemsListPage2<CasePostItem>, reset)
                    }

                    private fun handlePosts(data: ResultItemsListPage2<CasePostItem>, reset: Boolean) {
                        pageBean = data.pageBean
                        val posts = data.items
                        // An empty page shows the empty state only on reset; an empty load-more
                        // leaves the list untouched.
                        if (posts.isNullOrEmpty()) {
                            if (reset) {
                                view?.showEmpty()
                            }
                        } else {
                            view?.showPosts(data.items, reset)
                        }
                    }

                    override fun shouldInterceptError(error: ApiError?): Boolean {
                        return true
                    }
                })
    }

    private fun getPageCount(): Int {
        // Rounds up: 45 posts at 20 per page give 2 with remainder 5, so 3 pages; 40 posts give
        // exactly 2.
        return if (pageBean.totalCount % pageBean.pageSize == 0) {
            pageBean.totalCount / pageBean.pageSize
        } else {
            pageBean.totalCount / pageBean.pageSize + 1
        }
    }

    fun hasMore(): Boolean {
        return pageBean.pageNo < getPageCount()
    }
}
