/*
 * Fills the header row of a course study list from the presenter's course and learning note:
 * course name, circular progress, chapter count, a link to the course detail screen, a validity
 * line and an update-status line. bind is the only entry point; it reads presenter.mCourse and
 * presenter.mCourseLearningNote, then hands the course to buildUpdateText, which may fall back to
 * buildPublishText, which uses joinWeekNames for weekday lists. Instances come from
 * Factory.create.
 */
package openclass.course.study

import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.application.R
import app.core.AppCore
import app.util.gone
import app.util.setTextOrEmpty
import app.util.visible
import app.util3.FormatUtils
import app.util3.formatDateTimeWithPattern
import router.Router
import cn.sylatec.idxyer.openclass.biz.video.study.VideoStudyPresenter
import cn.sylatec.idxyer.openclass.biz.widget.CircleProgressBar
import cn.sylatec.idxyer.openclass.data.model.VideoCourseDetail
import java.util.Date

class CourseStudyHeaderHolder(itemView: View) : RecyclerView.ViewHolder(itemView){

    fun bind(presenter: VideoStudyPresenter) {
        // Nothing is bound when the presenter has no course yet, so the views keep whatever they
        // showed before.
        val courseDetail = presenter.mCourse ?: return

        itemView.findViewById<ConstraintLayout>(R.id.thumb_course_study_progress).visible()
        itemView.findViewById<CircleProgressBar>(R.id.cpb_course_study).visible()
        // An empty course name marks a holder not yet filled, so name, progress, colors, chapter
        // text and the click listener are set on the first bind only; a later bind with different
        // progress leaves them as they were.
        if (itemView.findViewById<TextView>(R.id.tv_thumb_course_name).text.isNullOrEmpty()) {
            itemView.findViewById<TextView>(R.id.tv_thumb_course_name).text = courseDetail.courseName

            // The label and the ring share one color: color_63c8a4 only at exactly 100,
            // color_fc993d for every other value.
            val labelTextColor: Int = if (courseDetail.totalProgress == 100) {
                ContextCompat.getColor(itemView.context,R.color.color_63c8a4)
            } else {
                ContextCompat.getColor(itemView.context,R.color.color_fc993d)
            }
            itemView.findViewById<CircleProgressBar>(R.id.cpb_course_study).setProgress(courseDetail.totalProgress)
            itemView.findViewById<CircleProgressBar>(R.id.cpb_course_study).setLabelTextColor(labelTextColor)
            itemView.findViewById<CircleProgressBar>(R.id.cpb_course_study).setProgressColor(labelTextColor)
            itemView.findViewById<TextView>(R.id.tv_course_chapter_info).let { it.setTextOrEmpty("共 ${courseDetail.chapterList?.size} 章 ${courseDetail.hourCount} 节") }
            // Opens the video detail route with this course's id and a fixed type of 2.
            itemView.findViewById<TextView>(R.id.tv_course_detail_page).setOnClickListener {
                Router.getInstance().build(itemView.context, "nativejump/videoDetail")
                        .withParam("id", courseDetail.courseId)
                        .withParam("type", 2)
                        .navigate()
            }
        }
        // expireType picks the deadline source: 0 gives a fixed text, 1 reads extExpire, 2 reads
        // the presenter's learning note; any other value, a missing source, or a time of 0 or less
        // leaves the text empty.
        var endTips = ""
        when (courseDetail.expireType) {
            0 -> {
                endTips = "永久有效"
            }
            1 -> {
                courseDetail.extExpire?.let {
                    endTips = if (it.expireTime > 0) {
                        "${it.expireTime.formatDateTimeWithPattern("yyyy.MM.dd")}前可观看学习"
                    } else {
                        ""
                    }
                }
            }
            2 -> {
                val expireTime = presenter.mCourseLearningNote?.expireTime ?: 0L
                endTips = if (expireTime > 0) {
                    "${expireTime.formatDateTimeWithPattern("yyyy.MM.dd")}前可观看学习"
                } else {
                    ""
                }
            }
        }
        // With no text, the title, value and first divider are hidden together so no blank row
        // remains.
        if (endTips.isNotEmpty()) {
            itemView.findViewById<TextView>(R.id.tv_course_params).text = endTips
        } else {
            itemView.findViewById<TextView>(R.id.tv_course_params_title).gone()
            itemView.findViewById<TextView>(R.id.tv_course_params).gone()
            itemView.findViewById<View>(R.id.v_item_divider_1).gone()
        }
        itemView.findViewById<TextView>(R.id.tv_course_update).setTextOrEmpty(buildUpdateText(courseDetail))
    }

    companion object Factory {
        fun create(parent: ViewGroup?): CourseStudyHeaderHolder {
            // attachToRoot is false because RecyclerView attaches the item view itself.
            val view = LayoutInflater.from(parent?.context).inflate(R.layout.layout_video_study_header, parent, false)
            return CourseStudyHeaderHolder(view)
        }
    }

    /**
     * Example: hasUpdate true, hourCount 10, publishedHourCount 4 gives hourText (已更4节 · 共10节）,
     * placed two spaces after publishDesc, or after buildPublishText when publishDesc is blank.
     * With hasUpdate false the result is 已完结, with the total added only when hourCount is above 0.
     */
    private fun buildUpdateText(courseDetail: VideoCourseDetail): String {
        var updateText = "已完结"
        var hourText = ""
        if (courseDetail.hasUpdate) {
            if (courseDetail.hourCount > 0) {
                // Once published hours reach the total, the schedule text is skipped and the
                // result is 待更新 or 已完结, chosen only by whether extUpdate exists.
                if (courseDetail.publishedHourCount >= courseDetail.hourCount) {
                    updateText = if (courseDetail.extUpdate == null) "待更新" else "已完结"
                    return "$updateText (共${courseDetail.hourCount}节)"
                }
                hourText = if (courseDetail.publishedHourCount > 0) {
                    "(已更${courseDetail.publishedHourCount}节 · 共${courseDetail.hourCount}节）"
                } else {
                    "(共${courseDetail.hourCount}节）"
                }
            } else if (courseDetail.publishedHourCount > 0) {
                // With no known total, only a positive published count is shown.
                hourText = "（已更${courseDetail.publishedHourCount}节）"
            }
            updateText = if (!courseDetail.extUpdate?.publishDesc.isNullOrBlank()) {
                "${courseDetail.extUpdate?.publishDesc}  $hourText"
            } else {
                "${buildPublishText(courseDetail)}  $hourText"
            }
        } else {
            if (courseDetail.hourCount > 0) {
                updateText = "已完结 (共${courseDetail.hourCount}节)"
            }
        }
        return updateText
    }

    /**
     * A missing extUpdate gives 待更新, and a publishDesc longer than 13 characters is returned cut
     * to 13 plus an ellipsis before any schedule field is read.
     */
    private fun buildPublishText(courseDetail: VideoCourseDetail): String {
        courseDetail.extUpdate ?: return "待更新"
        var desc = courseDetail.extUpdate?.publishDesc ?: ""
        if (desc.length > 13) {
            desc = desc.substring(0, 13) + "..."
            return desc
        }
        // A null or blank publishTime falls back to 定期更新; the result is appended to the daily and
        // weekly texts.
        val hourText = courseDetail.extUpdate?.let {
            if (it.publishTime.isNullOrBlank()) {
                "定期更新"
            } else {
                it.publishTime
            }
        } ?: "定期更新"
        val weekText = joinWeekNames(courseDetail.extUpdate?.publishWeekList)
        val publishText = when (courseDetail.extUpdate?.publishType) {
            1 -> {
                // A null intervalNum drops the time part, giving 每天 or 每周 alone; 0 or less means
                // every day or week, above 0 means every N, e.g. intervalNum 2 in daily mode gives
                // 每隔2天 followed by the time.
                when (courseDetail.extUpdate?.intervalType) {
                    1 -> { //天更，每天
                        val intervalNum = courseDetail.extUpdate?.intervalNum
                        intervalNum?.let {
                            if (intervalNum > 0) "每隔${intervalNum}天 $hourText" else "每天 $hourText"
                        } ?: "每天"
                    }

                    2 -> { //周更,每隔几周或每周
                        val intervalNum = courseDetail.extUpdate?.intervalNum
                        intervalNum?.let {
                            if (intervalNum > 0) { // 每隔几周
                                if (weekText.isNotEmpty()) {
                                    "每隔${intervalNum}周 周$weekText $hourText"
                                } else {
                                    "每隔${intervalNum}周 $hourText"
                                }
                            } else {//每周
                                if (weekText.isNotEmpty()) {
                                    "每周$weekText $hourText"
                                } else {
                                    "每周 $hourText"
                                }
                            }
                        } ?: "每周"
                    }

                    else -> "待更新"
                }
            }

            2 -> {
                // Server time, not device time, is compared with deadlineTime; a null deadline
                // becomes epoch 0, so any later server time counts as past it and yields 努力更新中.
                val serverTimeMillis = AppCore.getInstance().getServerTimeMillis()
                val nowTime = Date(serverTimeMillis)
                val deadlineTime = Date(courseDetail.extUpdate?.deadlineTime ?: 0L)
                if (nowTime.after(deadlineTime)) {
                    "努力更新中"
                } else {
                    desc = "${courseDetail.extUpdate?.deadlineTime?.formatDateTimeWithPattern("yyyy.MM.dd")}前完结"
                    desc
                }
            }

            else -> "待更新"
        }
        return publishText
    }

    /**
     * Joins weekday names with 、 in list order, e.g. [1, 3] gives the name for 1, then 、, then the
     * name for 3; a null or empty list gives an empty string.
     */
    private fun joinWeekNames(weekList: List<Int>?): String {
        var weekim = ""
        weekList?.let { weeks ->
            for (i in weeks.indices){
                val s = FormatUtils.getWeekName(weeks[i])
                weekim = if (weeks.size>=2 && i!=0){
                    "$weekim、$s"
                }else{
                    "$s"
                }
            }
        }
        return weekim
    }

}
