package cn.sylatec.idxyer.openclass.biz.mine.course

import view.AppView

interface MineCourseView : AppView {

    fun onCoursesLoaded()

    fun onCoursesLoadFailed()
}
