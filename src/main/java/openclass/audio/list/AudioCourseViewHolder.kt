/*
 * Renders the header row of the audio course list from the presenter's course detail: cover image,
 * lesson count, an expiry line and an update line. create inflates the layout and bind fills it.
 * bind reads courseDetail, expireTime and isPurchased from the presenter, and writes isPurchased
 * back when the toggle view is clicked. The update line comes from buildHourText, which joins a
 * lesson count with either the server's publish description or a schedule built by
 * buildPublishText and buildWeekText. When courseDetail is null, bind only sets up the click
 * toggle.
 */
package openclass.audio.list

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.application.R
import app.core.AppCore
import app.util.gone
import app.util.loadLabelRound
import app.util.setTextOrEmpty
import app.util3.FormatUtils
import app.util3.formatDateTimeWithPattern
import cn.sylatec.idxyer.openclass.biz.audio.list.AudioListPresenter
import cn.sylatec.idxyer.openclass.data.model.AudioCourseDetail
import java.util.Date

/**
 * 音频讲座课程header viewholder
 */
class AudioCourseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * 音频课程详情header类型
     */
    companion object Factory {
        /**
         * Inflates without attaching to the parent, because RecyclerView attaches the view itself.
         */
        fun create(parent: ViewGroup): AudioCourseViewHolder {
            val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_audio_list_head, parent, false)
            return AudioCourseViewHolder(itemView)
        }
    }

    fun bind(mPresenter: AudioListPresenter, predicate: () -> Unit) {
        // Read once; when it is null, the detail views keep whatever they already show.
        val courseDetail = mPresenter.courseDetail
        if (courseDetail != null) {
            // 课程图片
            val icon = itemView.findViewById<ImageView>(R.id.audio_course_head_iv)
            icon.loadLabelRound(courseDetail.coverPic)
            // 课程总数
            val totalCourse = itemView.findViewById<TextView>(R.id.total_course_tv)
            totalCourse.setTextOrEmpty("${courseDetail.hourCount}")

            // expireType selects where the deadline comes from: 1 uses the detail's extExpire, 2
            // uses the presenter's expireTime, and any other value shows nothing. A time of 0 or
            // less also shows nothing.
            val expireTime = when (courseDetail.expireType) {
                0 -> ""
                1 -> {
                    val extExpire = courseDetail.extExpire
                    if (extExpire == null) {
                        ""
                    } else {
                        // A positive time is formatted as yyyy.MM.dd and followed by a fixed
                        // suffix.
                        if (extExpire.expireTime > 0) {
                            "${extExpire.expireTime.formatDateTimeWithPattern("yyyy.MM.dd")}\u524d\u53ef\u89c2\u770b\u5b66\u4e60"
                        } else {
                            ""
                        }
                    }
                }
                2 ->
                    if (mPresenter.expireTime > 0) {
                        "${mPresenter.expireTime.formatDateTimeWithPattern("yyyy.MM.dd")}\u524d\u53ef\u89c2\u770b\u5b66\u4e60"
                    } else {
                        ""
                    }
                else -> {
                    ""
                }
            }
            // With no expiry text, the title, value and divider are all hidden, so no empty row
            // remains.
            if (expireTime.isNotEmpty()) {
                itemView.findViewById<TextView>(R.id.tv_course_params).text = expireTime
            } else {
                itemView.findViewById<TextView>(R.id.tv_course_params_title).gone()
                itemView.findViewById<TextView>(R.id.tv_course_params).gone()
                itemView.findViewById<View>(R.id.v_item_divider_1).gone()
            }

            itemView.findViewById<TextView>(R.id.tv_course_update).setTextOrEmpty(buildHourText(courseDetail))
        }

        if (mPresenter.isPurchased) {
            itemView.findViewById<TextView>(R.id.reverse_course_iv).setTextOrEmpty("")
        } else {
            itemView.findViewById<TextView>(R.id.reverse_course_iv).setTextOrEmpty("")
        }

        // 点击切换状态并通知刷新
        itemView.findViewById<TextView>(R.id.reverse_course_iv)
                .setOnClickListener(object : View.OnClickListener {
                    // Flips the presenter's flag and calls predicate so the owner can refresh.
                    // setOnClickListener replaces the listener on each bind, so only the latest
                    // predicate runs.
                    override fun onClick(v: View) {
                        mPresenter.isPurchased = !mPresenter.isPurchased
                        predicate()
                    }
                })
    }

    /**
     * update标签
     */
    private fun buildHourText(courseDetail: AudioCourseDetail): String {
        // Only with hasUpdate is schedule text added. Otherwise the result depends on hourCount
        // alone, and a count of 0 or less yields an empty string.
        if (courseDetail.hasUpdate) {
            val countTxt: String
            countTxt = if (courseDetail.hourCount > 0) {
                // Once every lesson is published, the method returns here and skips the schedule
                // part.
                if (courseDetail.publishedHourCount >= courseDetail.hourCount) {
                    return "" + (if (courseDetail.extUpdate == null) "" else "") + "" + courseDetail.hourCount + ""
                } else if (courseDetail.publishedHourCount > 0) {
                    "" + courseDetail.publishedHourCount + "" + courseDetail.hourCount + ""
                } else {
                    "" + "" + courseDetail.hourCount + ""
                }
            } else if (courseDetail.publishedHourCount > 0) {
                "" + "" + courseDetail.publishedHourCount + ""
            } else {
                "" + ""
            }

            // A non-blank publishDesc from the server takes precedence. A null extUpdate also
            // counts as blank and falls through to buildPublishText, which then returns an empty
            // string. The two parts are joined by two spaces.
            return if (courseDetail.extUpdate?.publishDesc.isNullOrBlank()) {
                buildPublishText(courseDetail) + "  " + countTxt
            } else {
                courseDetail.extUpdate?.publishDesc + "  " + countTxt
            }
        } else if (courseDetail.hourCount > 0) {
            return "" + courseDetail.hourCount + ""
        }
        return ""
    }

    /**
     * 更新状态
     */
    private fun buildPublishText(courseDetail: AudioCourseDetail): String {
        // Returns an empty string when extUpdate is null or when a type value matches no branch.
        val extUpdate = courseDetail.extUpdate
        if (extUpdate != null) {
            val publishDesc = extUpdate.publishDesc
                    ?: ""
            // Descriptions over 13 characters are cut and no schedule is built: a 20-character
            // text becomes its first 13 characters plus "...".
            if (publishDesc.length > 13) {
                return "${publishDesc.substring(0, 13)}..."
            }
            val timeText = if (extUpdate.publishTime.isNullOrBlank()) {
                ""
            } else {
                extUpdate.publishTime
            }
            val weekText = buildWeekText(extUpdate.publishWeekList)
            // publishType 1 builds the text from the interval, week and time fields; publishType 2
            // builds it from deadlineTime.
            when (extUpdate.publishType) {
                1 -> {
                    when (extUpdate.intervalType) {
                        1 -> {
                            // Example: intervalNum 3 and time 20:00 give "320:00". An intervalNum
                            // of 0 or less leaves just the time.
                            return if (extUpdate.intervalNum > 0) {
                                "${extUpdate.intervalNum}${timeText}"
                            } else {
                                "${timeText}"
                            }
                        }
                        2 -> {
                            return if (extUpdate.intervalNum > 0) {
                                // The week names and the time are separated by one space. An empty
                                // week list drops both that part and its space.
                                if (weekText.isNotEmpty()) {
                                    "${extUpdate.intervalNum}${weekText} ${timeText}"
                                } else {
                                    "${extUpdate.intervalNum}${timeText}"
                                }
                            } else {
                                if (weekText.isNotEmpty()) {
                                    "${weekText} ${timeText}"
                                } else {
                                    "${timeText}"
                                }
                            }
                        }
                        else -> {
                            return ""
                        }
                    }
                }
                2 -> {
                    val dataManager = AppCore.getInstance()
                    // Compares against the server clock from AppCore rather than the device clock,
                    // so a wrong device time does not change the result.
                    val currentTime = dataManager.getServerTimeMillis()
                    val currentDate = Date(currentTime)
                    // After the deadline nothing is shown. Up to and including the deadline, its
                    // date is shown as yyyy.MM.dd, because Date.after is strict.
                    if (currentDate.after(Date(extUpdate.deadlineTime))) {
                        return ""
                    } else {
                        return "${extUpdate.deadlineTime.formatDateTimeWithPattern("yyyy.MM.dd")}"
                    }

                }
                else -> {
                    return ""
                }
            }
        }
        return ""
    }

    /**
     * Concatenates weekName for each entry with no separator: [1, 3] gives weekName(1) followed by
     * weekName(3). Index 0 always overwrites and later indexes append; a null or empty list gives
     * an empty string.
     */
    private fun buildWeekText(weekList: List<Int>?): String {
        var text = ""
        if (weekList != null && weekList.isNotEmpty()) {
            val length = weekList.size
            for (i in 0 until length) {
                val week = FormatUtils.helper.weekName(weekList.get(i))
                text = if (weekList.size >= 2 && i != 0) {
                    "${text}${week}"
                } else {
                    week
                }
            }
        }
        return text
    }
}
