/*
 * Holds the paging state and the growing list of free literature entries, and loads one page at a
 * time from OpenClassRepository. Loaded entries are added to mFreeLiteratureList, which
 * LiteratureFreeAdapter reads directly. The attached view is then told to refresh or to show a
 * failure.
 */
package cn.sylatec.idxyer.openclass.biz.literature.free

import errorcallback.DataCallback
import app.error.ApiError
import app.message.api.MessageApi
import app.openclass.OpenClassRepository
import cn.sylatec.idxyer.openclass.data.model.LiteratureListBean
import presenter.BasePresenter

class LiteratureFreePresenter(private val mDataManager: OpenClassRepository,
                              private val mRemoteService: MessageApi) : BasePresenter<LiteratureFreeView>() {

    val mFreeLiteratureList = ArrayList<LiteratureListBean>()
    var pageIndex = 0
    var sortOrder = ""
    var searchKey = ""

    fun loadLiterature() {
        //加载免费audio列表
        subscribe(mDataManager.getLiteraturePlayList(pageIndex, 1), object : DataCallback<List<LiteratureListBean>>() {
            // Entries are appended, not replaced, so they pile up across calls, and a caller that
            // wants a fresh list must clear it first.
            override fun onSuccess(literatureList: List<LiteratureListBean>) {
                //通知view刷新数据
                mFreeLiteratureList.addAll(literatureList)
                view?.onDataLoaded()
            }

            override fun onError(error: ApiError): Boolean {
                view?.onLoadFailed()
                return true
            }
        })
    }

}
