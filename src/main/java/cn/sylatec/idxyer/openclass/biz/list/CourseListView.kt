/*
 * Screen contract for the course list: show courses, coupons or banners, and report load failures,
 * with refreshes flagged.
 */
package cn.sylatec.idxyer.openclass.biz.list

import view.AppView

interface CourseListView : AppView {
    fun showCourses(isRefresh: Boolean)
    fun showCourseLoadError(isRefresh: Boolean)
    fun showCoupons(isRefresh: Boolean)
    fun showLoadError(isRefresh: Boolean)
    fun showDepartmentLoadError()
    fun showBanners()
}
