package cn.sylatec.idxyer.openclass.biz.literature.course

import app.message.api.MessageApi
import app.openclass.OpenClassRepository
import cn.sylatec.idxyer.openclass.biz.audio.course.SpellGroupView
import cn.sylatec.idxyer.openclass.data.model.LiteratureCourseDetailBean
import errorcallback.DataCallback
import presenter.BasePresenter

/**
 * 文献课详情：读取课程详情后交给页面
 */
class CoursePresenter(private val dataManager: OpenClassRepository, private val remoteService: MessageApi) : BasePresenter<SpellGroupView>() {
    var courseId: Int = 0

    var courseDetail: LiteratureCourseDetailBean? = null
        private set

    fun loadData() {
        subscribe3(dataManager.getLiteratureCourseDetail(courseId),
                object : DataCallback<LiteratureCourseDetailBean>() {
                    override fun onSuccess(data: LiteratureCourseDetailBean) {
                        courseDetail = data
                        view?.showLoading()
                    }
                })
    }
}
