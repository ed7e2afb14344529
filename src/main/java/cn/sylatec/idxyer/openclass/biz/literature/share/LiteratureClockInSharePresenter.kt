/*
 * Holds the ids and the loaded detail for the check-in share screen. loadDetail asks the
 * repository for the detail by classId only, stores the result in detail and then calls the view's
 * showDetail, which reads detail back from this presenter. courseId is not used by the request.
 */
package cn.sylatec.idxyer.openclass.biz.literature.share

import app.error.ApiError
import app.openclass.OpenClassRepository
import errorcallback.DataCallback
import cn.sylatec.idxyer.openclass.data.model.LiteratureClockInDetail
import presenter.BasePresenter

class LiteratureClockInSharePresenter(private val OCDataManager: OpenClassRepository): BasePresenter<LiteratureClockInShareView>() {

    var courseId: Int = 0
    var classId: Int = 0

    var detail: LiteratureClockInDetail? = null

    fun loadDetail() {
        subscribe3(OCDataManager.getLiteratureClockInDetail(classId), object : DataCallback<LiteratureClockInDetail>() {
            override fun onSuccess(clockInDetail: LiteratureClockInDetail) {
                detail = clockInDetail
                getView()?.showDetail()
            }

            override fun onError(error: ApiError?) = true
        })
    }
}
