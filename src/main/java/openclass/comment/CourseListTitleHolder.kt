/*
 * Binds the header row above the chapter list: it shows a no-courses tip when the presenter's
 * detail has no chapters and hides the tip otherwise. ChapterTitleFactory inflates the row without
 * attaching it.
 */
package openclass.comment

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.util.gone
import app.util.visible
import cn.sylatec.idxyer.openclass.biz.video.detail.VideoDetailPresenter
import kotlinx.android.synthetic.main.item_course_list_title.view.*

class CourseListTitleHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    fun bindChapters(presenter: VideoDetailPresenter) {
        // A null courseDetail counts as empty, so the tip also shows before the detail has loaded.
        if (presenter.courseDetail?.chapterList.isNullOrEmpty()) {
            visible(itemView.tv_no_course_tip)
        } else {
            gone(itemView.tv_no_course_tip)
        }
    }

    companion object ChapterTitleFactory {
        fun createViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent?.context).inflate(app.application.R.layout.item_course_list_title, parent, false)
            return CourseListTitleHolder(view)
        }
    }
}
