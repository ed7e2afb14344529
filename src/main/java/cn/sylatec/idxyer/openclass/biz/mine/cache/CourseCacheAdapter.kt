/*
 * Lists the presenter's cached courses whose size is above zero and turns taps into presenter
 * calls. The adapter reads the presenter's own course list, so the presenter's reloads show up
 * after a notify call. In edit mode a tap flips the course's checked flag, asks the presenter to
 * recompute select-all for type 0, and keeps presenter.checkedCourses in step. Otherwise a tap
 * opens the course through presenter.selectCourse, unless its expiry time has passed by the SDK's
 * server clock.
 */
package cn.sylatec.idxyer.openclass.biz.mine.cache

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import cn.sylatec.idxyer.openclass.data.model.VideoCourseModel
import res.R
import sdk.DxySdkManager as SdkManager
import app.util.loadOCPicList
import app.util.setBackgroundRes
import app.util.setTextColorRes
import app.util.setTextOrEmpty

class CourseCacheAdapter(mCachePresenter: CourseCachePresenter) : RecyclerView.Adapter<CourseCacheAdapter.CourseViewHolder>() {

    /**
     * Read only inside bind, so after changing it the caller must call refresh() to show or hide
     * the checkboxes.
     */
    var editMode = false
    private val presenter: CourseCachePresenter = mCachePresenter
    /**
     * Same list object as presenter.courses, not a copy; loadCourses refills it in place, so this
     * reference stays valid.
     */
    private val courses: ArrayList<VideoCourseModel> = presenter.courses

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CourseViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_course_article_local_video, parent, false)
        return CourseViewHolder(view)
    }

    override fun onBindViewHolder(holder: CourseViewHolder, position: Int) {
        // position indexes the filtered list, not courses: with sizes [0, 3, 2], position 0 binds
        // the second course.
        holder.bind(position, courses.filter { it.size > 0 }[position])
    }

    /**
     * Must filter exactly as onBindViewHolder does, or positions would run past the filtered list.
     */
    override fun getItemCount(): Int = courses.filter { it.size > 0 }.size

    fun refresh() {
        notifyDataSetChanged()
    }

    inner class CourseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(position: Int, course: VideoCourseModel) {
            val ivCourseImage: ImageView = itemView.findViewById(R.id.video_cache_course_article_im)
            ivCourseImage.loadOCPicList(course.imageUrl, 4)

            // Only the first row hides its divider; the else branch resets recycled views.
            if (position == 0) {
                itemView.findViewById<View>(R.id.video_cache_item_divide_v).visibility = View.GONE
            } else {
                itemView.findViewById<View>(R.id.video_cache_item_divide_v).visibility = View.VISIBLE
            }

            val tvTitle: TextView = itemView.findViewById(R.id.video_cache_title_tv)
            tvTitle.text = course.title

            val cbCheckBox: CheckBox = itemView.findViewById(R.id.video_cache_select_cb)

            cbCheckBox.visibility = if (editMode) View.VISIBLE else View.GONE
            // The model's checked flag decides the box state, so recycled rows show the right
            // selection.
            cbCheckBox.isChecked = course.checked

            val tvSize: TextView = itemView.findViewById(R.id.video_cache_size_tv)

            itemView.setOnClickListener {
                if (editMode) {
                    course.checked = !course.checked
                    // updateSelectAllState counts checked flags, not checkedCourses, so calling it
                    // before the list update still gives the right count.
                    presenter.updateSelectAllState(0)
                    notifyItemChanged(position)
                    if (course.checked) {
                        presenter.checkedCourses.add(course)
                    } else {
                        presenter.checkedCourses.remove(course)
                    }
                } else {
                    // Expired courses cannot be opened
                    if (course.expireTime != 0L && SdkManager.getInstance().serverTimeMillis > course.expireTime) {
                        return@setOnClickListener
                    }
                    presenter.selectCourse(course)
                }
            }

            // Expired rows are greyed and their size text is cleared; the else branch restores
            // colours, size and background for recycled rows.
            if (course.expireTime > 0 && SdkManager.getInstance().serverTimeMillis > course.expireTime) {
                tvTitle.setTextColorRes(R.color.color_999999)
                tvSize.setTextColorRes(R.color.color_999999)
                tvSize.textSize = 12f
                tvSize.setTextOrEmpty("")
                tvSize.setBackgroundRes(R.drawable.bg_f0f0f0_corners_2_5)
            } else {
                tvTitle.setTextColorRes(R.color.color_333333)
                tvSize.setTextColorRes(R.color.color_7e60c8)
                tvSize.textSize = 15f
                // The size is formatted into a string resource.
                tvSize.text = itemView.context.resources.getString(R.string.video_cache_download_course, course.size)
                tvSize.background = null
            }
        }
    }
}
