/*
 * These are the callbacks the comments presenter calls on its screen: showing the slogan and
 * grade, reporting that the comment list loaded or failed, showing a next dialog, and detaching
 * after a submission.
 */
package cn.sylatec.idxyer.openclass.biz.mine.order.comments

import cn.sylatec.idxyer.openclass.data.model.CourseGradeBean
import view.AppView

/**
 * @Title: CommentsView
 * @Package cn.sylatec.idxyer.openclass.biz.mine.order.comments
 * @CanonicalName cn.sylatec.idxyer.openclass.biz.mine.order.comments.CommentsView
 */
interface CommentsView : AppView{
    fun detachView()

    fun showNextDialog()

    fun onCommentsLoaded()

    fun showCourseGrade(gradeBean: CourseGradeBean)

    fun onCommentsFailed()

    fun showSlogan(slogan: String?): Unit
}
