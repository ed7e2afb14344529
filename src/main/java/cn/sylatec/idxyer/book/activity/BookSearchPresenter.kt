/*
 * Fetches paged search results for the current keyword from BookSearcher and accumulates them in
 * books, which the view reads back. pageBean holds the page position: loadPage(true) resets it and
 * loadPage(false) advances it. The success handler then merges the page and calls detachView,
 * while the failure handler restores the page and calls showNextDialog. The caller sets keyword
 * and searchId before loading; both also go into the analytics event sent after each successful
 * page.
 */
package cn.sylatec.idxyer.book.activity

import analytics.PageEvent
import app.booksearch.BookSearcher
import errorcallback.DataCallback
import app.error.ApiError
import cn.sylatec.core.model.CommonPageBean
import cn.sylatec.core.model.DataList
import cn.sylatec.idxyer.book.model.BookSearchBean
import presenter.BasePresenter

class BookSearchPresenter(private val bookDataManager: BookSearcher) : BasePresenter<BookSearchView>() {

    val pageBean = CommonPageBean()
    val books = ArrayList<BookSearchBean>()
    var keyword: String = ""
    var searchId: String = ""

    fun loadPage(reload: Boolean) {
        // Kept so that a failed next-page request can put the page number back.
        val previousPageNum = pageBean.pageNum
        if (reload) {
            pageBean.reset()
        } else {
            pageBean.nextPage()
        }
        subscribe(bookDataManager.searchBooks(keyword, pageBean.pageNum, pageBean.pageSize),
                object : DataCallback<DataList<BookSearchBean>>() {
                    override fun onSuccess(data: DataList<BookSearchBean>) {
                        // Page one means a fresh search, so earlier results are dropped before the
                        // new ones are added.
                        if (pageBean.pageNum == 1) {
                            books.clear()
                        }
                        // Updates the paging state before detachView calls hasMore.
                        pageBean.setPage(data)
                        books.addAll(data.result)
                        getView()?.detachView()

                        trackSearch(data.result)
                    }

                    override fun onFailure(error: ApiError): Boolean {
                        // On a failed reload the page stays at its reset value and books is not
                        // cleared, so the old results remain.
                        if (!reload) {
                            pageBean.pageNum = previousPageNum
                        }
                        getView()?.showNextDialog()
                        return true
                    }
                })

    }

    fun hasMore(): Boolean {
        return pageBean.hasMore()
    }

    private fun trackSearch(result: List<BookSearchBean>?) {
        if (result != null && result.isNotEmpty()) {
            val ebookIds2 = StringBuilder()
            // Appends a trailing comma that is cut off next, so ids 3 and 8 give "3,8"; the
            // non-empty check keeps substring from getting -1.
            result.forEach { ebookIds2.append(it.id).append(",") }
            val bookIds = ebookIds2.substring(0, ebookIds2.length - 1)
            PageEvent.newBuilder()
                    .event("app_e_search_ebook_list")
                    .page("app_p_search_ebook")
                    .params(mapOf(
                            "keyword" to keyword,
                            "search_id" to searchId,
                            "ebook_ids" to bookIds,
                            "page" to pageBean.pageNum))
                    .track()
        }
    }

}
