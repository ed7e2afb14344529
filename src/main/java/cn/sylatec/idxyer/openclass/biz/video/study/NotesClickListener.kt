/*
 * On a tap, records an analytics event for the notes entry on the learning page. It then opens the
 * course notes detail screen for this course's id and type, passing the presenter's current
 * learning note. A null course name is sent as an empty string.
 */
package cn.sylatec.idxyer.openclass.biz.video.study

import android.view.View
import analytics.PageEvent
import cn.sylatec.idxyer.openclass.biz.mine.notes.CourseNotesDetailActivity
import cn.sylatec.idxyer.openclass.data.model.VideoCourseDetail

internal class NotesClickListener(
        private val detail: VideoCourseDetail,
        private val presenter: VideoStudyPresenter,
        private val activity: VideoStudyActivity
) : View.OnClickListener {
    override fun onClick(v: View?) {
        PageEvent.newBuilder(
                "app_e_openclass_notes",
                "app_p_openclass_learn"
        ).track()
        CourseNotesDetailActivity.launch(
                activity,
                detail.courseId,
                detail.courseType,
                detail.courseName ?: "",
                presenter.mCourseLearningNote)
    }
}
