/*
 * Looks up whether a course has been purchased and, on success, forwards the result with the same
 * id and type to the attached view's openCourse. Only onSuccess is overridden, so failures get
 * DataCallback's default handling, and nothing happens if no view is attached.
 */
package cn.sylatec.idxyer.openclass.biz.mine.history

import errorcallback.DataCallback
import app.openclass.OpenClassRepository
import cn.sylatec.idxyer.openclass.data.model.CoursePurchaseStatus
import presenter.BasePresenter

class DayRecordPresenter(private val dataManager: OpenClassRepository) : BasePresenter<DayRecordView>() {


    fun loadPurchaseStatus(courseId: Int, courseType: Int) {
        subscribe(dataManager.getCoursePurchaseStatus(courseId, courseType), object : DataCallback<CoursePurchaseStatus>() {
            override fun onSuccess(data: CoursePurchaseStatus) {
                view?.openCourse(data.isPurchase, courseId, courseType)
            }
        })
    }

}
