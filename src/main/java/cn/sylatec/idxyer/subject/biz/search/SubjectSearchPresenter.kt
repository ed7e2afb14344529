/*
 * Holds the search state (keyword, page position, collected results) and fetches pages of matching
 * subjects from the repository. loadData resets or advances pageBean, requests that page for the
 * current keyword, and on success appends the results, replacing them on the first page, before
 * calling the view's detachView; a failure calls showNextDialog.
 */
package cn.sylatec.idxyer.subject.biz.search

import errorcallback.DataCallback
import cn.sylatec.core.model.CommonPageBean
import cn.sylatec.core.model.DataList
import cn.sylatec.idxyer.subject.data.model.SubjectList
import app.error.ApiError
import presenter.BasePresenter
import subject.di.SubjectRepository

/**
 * 专题搜索列表MVP-Presenter
 */
class SubjectSearchPresenter constructor(private val subjectDataManager: SubjectRepository) : BasePresenter<SubjectSearchView>() {
    /**
     * The activity sets this before calling loadData(true), and later pages reuse it.
     */
    var keyword = ""
    val pageBean = CommonPageBean()
    val subjectList = ArrayList<SubjectList>()

    fun loadData(refresh: Boolean) {
        if (refresh) {
            //重置页码
            pageBean.reset()
        } else {
            pageBean.nextPage()
        }

        // 获取专题列表
        subscribe(subjectDataManager.searchSubjectsByName(keyword, pageBean.pageNum, pageBean.pageSize), object : DataCallback<DataList<SubjectList>>() {
            override fun onSuccess(data: DataList<SubjectList>) {


                // A first-page response replaces the earlier results, so a new keyword's list does
                // not mix with the last one; later pages append.
                if (pageBean.pageNum == 1) {
                    subjectList.clear()
                }

                pageBean.setPage(data)
                subjectList.addAll(data.result)


                view?.detachView()
            }

            override fun onFailure(error: ApiError?): Boolean {
                view?.showNextDialog()
                return true
            }
        })

    }

    fun hasMore(): Boolean {
        return pageBean.hasMore()
    }
}
