/*
 * Click listener that passes the grade bean it was built with to the activity's grade dialog on
 * every tap.
 */
package cn.sylatec.idxyer.openclass.biz.video.study

import android.view.View
import cn.sylatec.idxyer.openclass.data.model.CourseGradeBean

internal class GradeClickListener(
        private val bean: CourseGradeBean,
        private val presenter: VideoStudyPresenter,
        private val activity: VideoStudyActivity
) : View.OnClickListener {
    override fun onClick(v: View?) {
        VideoStudyActivity.showGradeDialog(activity, bean)
    }
}
