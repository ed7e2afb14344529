/*
 * View callbacks for the result of each course page load.
 */
package cn.sylatec.idxyer.openclass.biz.list

import view.AppView

interface CourseCategoryView : AppView {

    fun onCoursesLoaded(refresh: Boolean)

    fun onCoursesLoadFailed(refresh: Boolean)

}
