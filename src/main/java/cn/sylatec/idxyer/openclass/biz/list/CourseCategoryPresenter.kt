/*
 * Loads a paged course list and a category tree from OpenClassRepository and keeps them in lists
 * the presenter owns, which the view reads after it is called back. loadCourses either restarts or
 * advances pageBean before the request. On success it takes the server's paging values, clears
 * courses when page 1 comes back, appends the results and notifies the view. A failed load-more
 * puts the previous page number back. loadCategories rebuilds categories and inserts synthetic
 * leading "all" entries at both levels.
 */
package cn.sylatec.idxyer.openclass.biz.list

import app.error.ApiError
import errorcallback.DataCallback
import cn.sylatec.core.model.CommonPageBean
import cn.sylatec.core.model.DataList
import cn.sylatec.idxyer.openclass.data.model.CategoryChild
import cn.sylatec.idxyer.openclass.data.model.CourseCategory
import cn.sylatec.idxyer.openclass.data.model.CourseList
import presenter.BasePresenter
import app.openclass.OpenClassRepository

class CourseCategoryPresenter(private val dataManager: OpenClassRepository) : BasePresenter<CourseCategoryView>() {

    var categoryId: Int = 0
    var sortType: Int = 0
    var searchKeyword: String? = null
    val pageBean: CommonPageBean = CommonPageBean()
    val courses: ArrayList<CourseList> = ArrayList()
    val categories: MutableList<CourseCategory> = ArrayList()
    var priceFilter: Int = 0
    var statusFilter: Int = 0
    var selectedCategoryIndex: Int = -1
    var selectedChildIndex: Int = -1
    var courseTitle: String? = null

    /**
     * isRefresh true restarts paging and replaces the list. False asks for the next page and
     * appends to it. The same flag is passed back to the view in both callbacks.
     */
    fun loadCourses(isRefresh: Boolean) {
        // Saved so that a failed load-more can undo nextPage. For example, from page 2 a load-more
        // asks for page 3, fails, and pageNum is set back to 2, so the next load-more asks for
        // page 3 again.
        val previousPageNum = pageBean.pageNum
        if (isRefresh) {
            pageBean.reset()
        } else {
            pageBean.nextPage()
        }
        subscribe<DataList<CourseList>>(dataManager.getWelfareCourseList(
                categoryId, sortType, searchKeyword, pageBean.pageSize, pageBean.pageNum),
                object : DataCallback<DataList<CourseList>>() {
                    override fun onSuccess(data: DataList<CourseList>) {
                        // The server's values overwrite whatever was requested, so later nextPage
                        // calls count from the page that was actually returned.
                        pageBean.pageNum = data.pageNum
                        pageBean.pageSize = data.pageSize
                        pageBean.total = data.total
                        // Page 1 means a fresh list, so older entries are dropped before the
                        // results are appended. This applies even if the server answers page 1 to
                        // a load-more request.
                        if (pageBean.pageNum == 1) {
                            courses.clear()
                        }
                        if (data.resultsValid()) {
                            courses.addAll(data.result!!)
                        }
                        with(getView()) {
                            this?.onCoursesLoaded(isRefresh)
                        }
                    }

                    override fun onError(error: ApiError): Boolean {
                        // On refresh there is no page to restore, because reset() already set the
                        // start page.
                        if (!isRefresh) {
                            pageBean.pageNum = previousPageNum
                        }
                        with(getView()) {
                            this?.onCoursesLoadFailed(isRefresh)
                        }
                        return true
                    }
                })
    }

    fun loadCategories() {
        subscribe<List<CourseCategory>>(dataManager.getCategoryTree(false), object : DataCallback<List<CourseCategory>>() {
            override fun onSuccess(data: List<CourseCategory>) {
                if (categories.size > 0) {
                    categories.clear()
                }
                categories.addAll(data)
                // Each category's child list starts with an "all of this category" entry
                categories.forEach {
                    val childList = it.childList
                    if (childList != null) {
                        childList.add(0, CategoryChild("全部" + it.name, 0, false, false, it.id))
                    }
                }
                // Runs after the per-category loop, so this synthetic top entry is not given a
                // second "all" child of its own.
                categories.add(0, CourseCategory(
                        mutableListOf(CategoryChild("全部分类", 0, false, false, 0)),
                        0, false, false, "全部", 0))
            }
        })
    }
}
