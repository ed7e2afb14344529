package cn.sylatec.idxyer.openclass.biz.mine.course

import app.error.ApiError
import app.openclass.OpenClassRepository
import cn.sylatec.core.model.CommonPageBean
import cn.sylatec.core.model.DataList
import cn.sylatec.idxyer.openclass.data.model.UserCourse
import errorcallback.DataCallback
import presenter.BasePresenter

/**
 * 我的课程：分页加载已购课程
 */
class MineCoursePresenter(private val dataManager: OpenClassRepository) : BasePresenter<MineCourseView>() {

    val courseList = ArrayList<UserCourse>()
    val pageBean = CommonPageBean(10)

    fun loadCourses(refresh: Boolean) {
        if (refresh) {
            pageBean.reset(false)
        } else {
            pageBean.nextPage()
        }
        subscribe(dataManager.getUserCourseList(pageBean.pageNum, pageBean.pageSize), object : DataCallback<DataList<UserCourse>>() {
            override fun onSuccess(data: DataList<UserCourse>) {
                pageBean.pageNum = data.pageNum
                pageBean.total = data.total
                if (refresh) {
                    courseList.clear()
                }
                data.result?.let { courseList.addAll(it) }
                view?.onCoursesLoaded()
            }

            override fun onError(error: ApiError): Boolean {
                view?.onCoursesLoadFailed()
                return true
            }
        })
    }
}
