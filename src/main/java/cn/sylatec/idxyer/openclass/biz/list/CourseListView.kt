package cn.sylatec.idxyer.openclass.biz.list

import view.AppView

interface CourseListView : AppView {
    fun setRefreshing(isRefreshing: Boolean)
    fun setLoadMoreEnabled(isEnabled: Boolean)
    fun setEmptyViewVisible(isVisible: Boolean)
    fun setErrorViewVisible(isVisible: Boolean)
    fun showDepartmentLoadError()
}
