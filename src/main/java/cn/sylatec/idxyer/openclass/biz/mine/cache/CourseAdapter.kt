/*
 * Lists the courses that have videos in the download cache, one row per course from the
 * presenter's classCourses. Each row shows the cover image, the title, a checkbox in edit mode and
 * a count of the presenter's classes that belong to that course. Tapping a row in edit mode
 * toggles the course's checked flag and keeps presenter.checkedCourses in step. Outside edit mode
 * the tap passes the course id to presenter.clearCheckedItems.
 */
package cn.sylatec.idxyer.openclass.biz.mine.cache

import android.support.v7.widget.RecyclerView
import android.support.v7.widget.RecyclerView.ViewHolder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import cn.sylatec.idxyer.openclass.data.model.VideoCourseModel
import res.R
import app.util.gone
import app.util.loadLabelRound
import app.util.setTextOrEmpty
import app.util.visible

class CourseAdapter(private val presenter: CourseCachePresenter) : RecyclerView.Adapter<CourseAdapter.CourseViewHolder>() {

    /**
     * Holds the list reference read at construction, so refresh() shows only changes made to that
     * same list object.
     */
    private var courses = presenter.classCourses

    private var editMode = false

    override fun onBindViewHolder(holder: CourseViewHolder, position: Int) {
        val course = courses[position]

        holder.bind(position, course)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CourseViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_course_article_local_video, parent, false)

        return CourseViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return courses.size
    }

    fun refresh() {
        notifyDataSetChanged()
    }

    /**
     * Does not notify; call refresh() afterwards so bound rows show or hide their checkboxes.
     */
    fun setEditMode(editMode: Boolean) {
        this.editMode = editMode
    }

    fun isEditMode(): Boolean {
        return editMode
    }

    inner class CourseViewHolder(itemView: View) : ViewHolder(itemView) {

        fun bind(position: Int, course: VideoCourseModel) {

            itemView.findViewById<ImageView>(R.id.video_cache_course_article_im)
                .loadLabelRound(course.imageUrl, true)

            // The top row has no divider above it; every later row shows one.
            if (position == 0) {
                itemView.findViewById<View>(R.id.video_cache_item_divide_v).gone()
            } else {
                itemView.findViewById<View>(R.id.video_cache_item_divide_v).visible()
            }

            itemView.findViewById<TextView>(R.id.video_cache_title_tv).text = course.title

            itemView.findViewById<CheckBox>(R.id.video_cache_select_cb).visibility =
                    if (isEditMode()) View.VISIBLE else View.GONE

            itemView.findViewById<CheckBox>(R.id.video_cache_select_cb).isChecked = course.checked

            // count the classes of this course that are in the download list
            var downloadSize = 0
            // Scans every class for each bound row. For example, three classes with courseId equal
            // to course.id give "3 节课程正在下载".
            presenter.allClasses.forEach {
                if (it.courseId == course.id) {
                    downloadSize += 1
                }
            }
            itemView.findViewById<TextView>(R.id.video_cache_size_tv).setTextOrEmpty("$downloadSize 节课程正在下载")

            // The listener keeps the position from this bind, and notifyItemChanged redraws that
            // row so its checkbox shows the new checked state.
            itemView.setOnClickListener {
                if (isEditMode()) {
                    course.checked = !course.checked
                    // The select-all state is updated before the course is added to or removed
                    // from presenter.checkedCourses.
                    presenter.updateSelectAllState(1)
                    notifyItemChanged(position)

                    if (course.checked) {
                        presenter.checkedCourses.add(course)
                    } else {
                        presenter.checkedCourses.remove(course)
                    }
                } else {
                    presenter.clearCheckedItems(course.id)
                }
            }
        }
    }
}
