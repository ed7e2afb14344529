/*
 * Loads the unfiltered case post list a page at a time, 20 per page, and hands each page to the
 * list view on the main thread. The page number is bumped before the request. A successful
 * response then replaces the page state with the server's page info, which hasMore reads.
 */
package cn.sylatec.idxyer.caselib.biz

import app.error.ApiError
import app.subscriber.ErrorSubscriber
import cn.sylatec.core.model.PageBean2
import cn.sylatec.core.model.ResultItemsListPage2
import cn.sylatec.idxyer.caselib.data.model.CasePostItem
import cn.sylatec.idxyer.caselib.data.remote.CaseLibRepository
import presenter.BasePresenter

class CasePostPresenter(private val caseLibDataManger: CaseLibRepository) : BasePresenter<CasePostListView>() {
    private var pageBean = PageBean2(20)

    fun loadPosts(reset: Boolean) {
        if (reset) {
            pageBean.pageNo = 1
        } else {
            // The raised number stays if the request fails, because only a successful response
            // replaces pageBean.
            pageBean.pageNo += 1
        }
        caseLibDataManger.getPostList(pageBean.pageNo, pageBean.pageSize)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : ErrorSubscriber<Any?>(this) {
                    override fun onNext(data: Any?) {
                        handlePosts(data as ResultItemsListPage2<CasePostItem>, reset)
                    }

                    private fun handlePosts(data: ResultItemsListPage2<CasePostItem>, reset: Boolean) {
                        pageBean = data.pageBean
                        val posts = data.items
                        // An empty page shows the empty state only on reset.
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
        // Rounds up: 41 posts at 20 per page make 3 pages, so hasMore holds while pageNo is 1 or
        // 2.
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
