/*
 * Displays the user's courses as cards and opens the right screen when one is tapped. The adapter
 * holds the list and hands each item to an inner view holder. The holder sizes the card, fills in
 * the picture, title, progress and learner count, and wires up the click. An expired course is
 * greyed out and ignores taps. For any other course, a tap logs a page event and then routes by
 * course type.
 */
package cn.sylatec.idxyer.openclass.biz.mine

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import analytics.PageEvent
import app.application.R
import app.util.invisible
import app.util.loadOCPicList
import app.util.setTextColorRes
import app.util.setTextOrEmpty
import app.util.visible
import app.util2.DensityUtils
import app.util2.UrlJumper
import app.util2.UrlMatcher
import app.util3.PicSelector
import cn.sylatec.idxyer.openclass.biz.audio.list.AudioListActivity
import cn.sylatec.idxyer.openclass.biz.literature.list.LiteratureListActivity
import cn.sylatec.idxyer.openclass.biz.video.study.VideoStudyActivity
import cn.sylatec.idxyer.openclass.data.model.UserCourse
import router.Router

class MineCourseAdapter : RecyclerView.Adapter<MineCourseAdapter.CourseViewHolder>() {

    /**
     * Stays null until setCourses is called; until then getItemCount reports 0 and
     * onBindViewHolder binds nothing.
     */
    private var courses: List<UserCourse>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CourseViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_recently_learning_course, parent, false)
        return CourseViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: CourseViewHolder, position: Int) {
        // Guards against binding before any list is set; with a list present, position is expected
        // to be within its size.
        courses?.apply {
            holder.bind(this[position], position)
        }
    }

    override fun getItemCount(): Int {
        return courses?.size ?: 0
    }

    /**
     * Only swaps the stored reference; the adapter does not notify the RecyclerView here.
     */
    fun setCourses(courses: List<UserCourse>) {
        this.courses = courses
    }

    /**
     * Inner so bind can read the adapter's courses to choose the card width.
     */
    inner class CourseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(course: UserCourse, position: Int) {

            // Narrower cards when more than one course is listed
            (itemView.layoutParams as RecyclerView.LayoutParams).apply {
                courses?.apply {
                    // With a 1080 px screen and two or more courses, the width is (1080 *
                    // 0.74).toInt() = 799 px. With exactly one course, it is the screen width
                    // minus 44dp in pixels, e.g. 1080 - 132 = 948 when 44dp is 132 px.
                    if (courses?.size ?: 0 > 1) width = (DensityUtils.getScreenWidth(itemView.context) * 0.74).toInt()
                    else width = DensityUtils.getScreenWidth(itemView.context) - DensityUtils.dp2px(itemView.context, 44f)
                }
            }

            loadOCPicList(itemView.findViewById(R.id.iv_mine_course), PicSelector.findPrimaryPic(course.picList), 4)
            setTextOrEmpty(itemView.findViewById(R.id.tv_course_title), course.courseName)

            // Learning progress is only shown for course types 2, 5 and 7
            if (course.courseType == 2 || course.courseType == 5 || course.courseType == 7) {

                // A finished course (progress exactly 100) gets one text colour; every other
                // progress value gets the other.
                if (course.progress == 100) {
                    setTextColorRes(itemView.findViewById(R.id.tv_learning_progress), R.color.color_63c8a4)
                } else {
                    setTextColorRes(itemView.findViewById(R.id.tv_learning_progress), R.color.color_fc993d)
                }
                // Zero or negative progress leaves the label visible but empty rather than showing
                // "0".
                if (course.progress > 0) {
                    setTextOrEmpty(itemView.findViewById(R.id.tv_learning_progress), "${course.progress}")
                } else {
                    setTextOrEmpty(itemView.findViewById(R.id.tv_learning_progress), "")
                }
                visible(itemView.findViewById(R.id.tv_learning_progress))
            } else {
                invisible(itemView.findViewById(R.id.tv_learning_progress))
            }
            // Runs after the type branch, so an expired course (status 2) of any type overrides
            // it: grey colour, empty text, label visible.
            if (course.expireStatus != null && course.expireStatus == 2) {
                setTextColorRes(itemView.findViewById(R.id.tv_learning_progress), R.color.color_999999)
                setTextOrEmpty(itemView.findViewById(R.id.tv_learning_progress), "")
                visible(itemView.findViewById(R.id.tv_learning_progress))
            }

            setTextOrEmpty(itemView.findViewById(R.id.tv_learner_count), "${course.saleCount}")
            // The listener captures this bind's course and position, so a rebind installs a fresh
            // listener for the new item.
            itemView.setOnClickListener {
                // Expired courses do nothing on click
                if (course.expireStatus != null && course.expireStatus == 2) {
                    return@setOnClickListener
                }

                // The event records the course id, its type and the card's adapter position as
                // "order".
                PageEvent.newBuilder("app_e_click_my_class", "app_p_openclass_usercenter")
                    .setObjId(course.courseId.toString())
                    .setExt(mapOf("classType" to course.courseType,
                        "order" to position))
                    .send()


                // Type 1 goes through the router with autoplay on. Types 2, 5 and 7 open their own
                // activities. Any other type opens courseUrl, or a content URL built from id and
                // type when courseUrl is null or empty.
                when (course.courseType) {
                    1 -> Router.getInstance().build(itemView.context, "nativejump/videoDetail")
                        .withParam("id", course.courseId)
                        .withInt("type", course.courseType)
                        .withBoolean("autoPlay", true)
                        .navigate()
                    2 -> VideoStudyActivity.start(itemView.context, course.courseId, null, "app_p_openclass_usercenter", true)
                    5 -> AudioListActivity.start(itemView.context, course.courseId)
                    7 -> LiteratureListActivity.start(itemView.context, course.courseId)
                    else -> if (course.courseUrl.isNullOrEmpty()) UrlJumper.openSchemeUrl(itemView.context, UrlMatcher.buildContentUrl(course.courseId, course.courseType))
                    else UrlJumper.openSchemeUrl(itemView.context, course.courseUrl)
                }
            }
        }
    }
}
