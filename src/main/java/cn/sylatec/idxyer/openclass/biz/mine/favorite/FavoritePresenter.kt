/*
 * Loads the user's favourite courses page by page and keeps them in favoriteList, which the
 * adapter reads directly. loadFavorites resets or advances pageBean and requests that page from
 * the repository. On success it copies the server's paging values back, replaces or extends the
 * list and calls showFavorites; on failure it calls showLoadError. cancelFavorite sends the
 * collect request for a course and reports success through onCancelSuccess, leaving any change to
 * the list to the view.
 */
package cn.sylatec.idxyer.openclass.biz.mine.favorite

import app.application.OCApplication
import errorcallback.DataCallback
import cn.sylatec.core.model.CommonPageBean
import cn.sylatec.core.model.DataList
import cn.sylatec.idxyer.openclass.data.model.CollectCourse
import cn.sylatec.idxyer.openclass.data.model.CollectionStatus
import app.error.ApiError
import javax.inject.Inject
import presenter.BasePresenter
import app.openclass.OpenClassRepository

/**
 * 收藏列表
 */

class FavoritePresenter : BasePresenter<FavoriteView>() {

    /**
     * Injection fills mOCDataManager during construction, before any load or cancel can use it.
     */
    init {
        OCApplication.getInstance().component.inject(this)
    }

    @Inject
    lateinit var mOCDataManager: OpenClassRepository

    /**
     * Requests ask for 10 items per page until a response overwrites the paging values.
     */
    val pageBean = CommonPageBean(10)

    /**
     * This list is shared with the adapter and only changes inside onSuccess.
     */
    val favoriteList = ArrayList<CollectCourse>()

    fun loadFavorites(refresh: Boolean) {
        // A refresh resets paging, while any other call moves on to the next page.
        if (refresh) {
            pageBean.reset(false)
        } else {
            pageBean.nextPage()
        }

        subscribe3(mOCDataManager.getCollectCourseList("", pageNum = pageBean.pageNum, pageSize = pageBean.pageSize),
                object : DataCallback<DataList<CollectCourse>>() {
                    override fun onSuccess(collectDataList: DataList<CollectCourse>) {
                        with(pageBean) {
                            // The server's values replace the local ones, so the returned pageNum
                            // is the base for the next nextPage.
                            this.pageNum = collectDataList.pageNum
                            this.pageSize = collectDataList.pageSize
                            this.total = collectDataList.total
                        }
                        // The list is cleared only on success, so a failed refresh keeps the old
                        // rows.
                        if (refresh) {
                            favoriteList.clear()
                        }
                        // A null or empty page adds nothing, but the view is still notified.
                        if (!collectDataList.result.isNullOrEmpty()) {
                            favoriteList.addAll(collectDataList.result)
                        }
                        view2?.showFavorites()
                    }

                    override fun onFailure(error: ApiError?): Boolean {
                        view2?.showLoadError()
                        return true
                    }
                }
        )

    }

    fun cancelFavorite(course: CollectCourse) {
        // The returned status is not inspected, so any successful response counts as cancelled for
        // the course passed in.
        subscribe3(mOCDataManager.collectCourse(courseId = course.courseId, courseType = course.courseType, courseHourId = course.courseHourId),
                object : DataCallback<CollectionStatus>() {
                    override fun onSuccess(collection: CollectionStatus) {
                        view2?.onCancelSuccess(course)
                    }
                })

    }

}
