/*
 * Holds the banner row of the course study page and fills its horizontal list with a
 * CourseBannerAdapter over the presenter's recommended courses.
 */
package openclass.course.study

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.application.R
import cn.sylatec.idxyer.openclass.biz.video.study.VideoStudyPresenter
import kotlinx.android.synthetic.main.item_course_study_banner.view.*

class CourseBannerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    companion object Factory {
        fun create(parent: ViewGroup?): CourseBannerViewHolder {
            val rootView = LayoutInflater.from(parent?.context).inflate(R.layout.item_course_study_banner, parent, false)
            return CourseBannerViewHolder(rootView)
        }
    }

    // Each bind creates a new layout manager and a new adapter, so the banner shows whatever
    // mRecommendCourseList holds at that moment.
    internal fun bindBanner(presenter: VideoStudyPresenter) {
        with(itemView.rv_course_banner) {
            layoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
            // Touch-mode focus is turned off for the nested list.
            isFocusableInTouchMode = false
            val adapter = CourseBannerAdapter(presenter.mRecommendCourseList)
            this.adapter = adapter
            adapter.notifyDataSetChanged()
        }
    }
}
