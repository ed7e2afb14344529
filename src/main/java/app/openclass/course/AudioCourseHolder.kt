/*
 * Binds one course item to a card with a picture, a title and a play or price label, and reports
 * analytics. create inflates the card, and bindCourse fills it in. bindCourse first restyles the
 * label in one of three ways: for type 6, for type 11, or for any other type. From the same type
 * it then derives a location number and a path string. Both values go into the click handler,
 * which sends an event and opens the item's URL with them as query parameters, and into two
 * exposure events sent on each bind.
 */
package app.openclass.course

import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import analytics.PageEvent
import app.application.R
import app.util.loadOCPicList
import app.util2.DensityUtils
import app.util2.SpanBuilder
import app.util2.UrlJumper
import app.util3.PicSelector
import cn.sylatec.idxyer.openclass.data.model.DataListBean
import kotlinx.android.synthetic.main.item_mainfloor_audio_course.view.*

class AudioCourseHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    companion object {
        fun create(
                viewGroup: ViewGroup
        ): AudioCourseHolder {
            // Passing false for attachToRoot leaves attaching to RecyclerView, while the parent
            // still lets the layout's params resolve.
            val view =
                    LayoutInflater.from(viewGroup.context).inflate(R.layout.item_mainfloor_audio_course, viewGroup, false)
            return AudioCourseHolder(view)
        }
    }

    fun bindCourse(bean: DataListBean?, type: Int, position: Int) {
        // A null bean or missing courseInfo returns before anything is touched, so a recycled
        // holder keeps its previous content and click listener.
        if (bean == null) {
            return
        }
        val courseInfo = bean.courseInfo ?: return
        itemView.findViewById<ImageView>(R.id.iv_floor_audio_course_icon)
                .loadOCPicList(PicSelector.findPrimaryPic(courseInfo.picList), 4)
        itemView.findViewById<TextView>(R.id.tv_floor_audio_course_title).text =
                courseInfo.courseName
        // Each branch resets the drawable, padding, gravity, size, colour, background and text,
        // because a recycled holder may still carry the styling of another type.
        when (type) {
            6 -> {
                itemView.tv_floor_audio_course_play.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                itemView.tv_floor_audio_course_play.setPadding(0, 0, 0, 0)
                itemView.tv_floor_audio_course_play.compoundDrawablePadding = 0
                itemView.tv_floor_audio_course_play.gravity = Gravity.CENTER
                itemView.tv_floor_audio_course_play.textSize = 13F
                itemView.tv_floor_audio_course_play.setTextColor(
                        itemView.resources.getColor(R.color.color_f68f40))
                itemView.tv_floor_audio_course_play.background =
                        itemView.resources.getDrawable(R.drawable.bg_df68f40_corners_14_5, null)
                itemView.tv_floor_audio_course_play.text = "免费"
            }
            11 -> {
                itemView.tv_floor_audio_course_play.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                itemView.tv_floor_audio_course_play.setPadding(0, 0, 0, 0)
                itemView.tv_floor_audio_course_play.compoundDrawablePadding = 0
                itemView.tv_floor_audio_course_play.gravity = Gravity.CENTER
                itemView.tv_floor_audio_course_play.textSize = 13F
                itemView.tv_floor_audio_course_play.setTextColor(
                        itemView.resources.getColor(R.color.color_f68f40))
                itemView.tv_floor_audio_course_play.background =
                        itemView.resources.getDrawable(R.drawable.bg_df68f40_corners_14_5, null)
                // Only the exact string "0" takes this branch; any other value, including null,
                // goes to the price text.
                if ("0" == courseInfo.currentPriceYuan) {
                    itemView.tv_floor_audio_course_play.text = "免费"
                } else {
                    // The shown price is the activity price if present, else the group price, else
                    // the current price, else "0". The currency prefix is drawn at 0.7 of the text
                    // size.
                    SpanBuilder.create("").append("¥ ")
                            .relativeSize(0.7f)
                            .build()
                            .append(courseInfo.activityInfo?.activityPriceYuan
                                    ?: courseInfo.groupInfo?.groupPriceYuan
                                    ?: courseInfo.currentPriceYuan
                                    ?: "0")
                            .build().into(itemView.tv_floor_audio_course_play)
                }
            }
            else -> {
                itemView.tv_floor_audio_course_play.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        R.drawable.play_icon_purple, 0, 0, 0)
                // The 11dp left padding and the 1.5dp icon gap are converted to pixels for the
                // screen density.
                itemView.tv_floor_audio_course_play.setPadding(DensityUtils.dp2px(itemView.context, 11F),
                        0, 0, 0)
                itemView.tv_floor_audio_course_play.compoundDrawablePadding = DensityUtils.dp2px(itemView.context, 1.5F)
                itemView.tv_floor_audio_course_play.gravity = Gravity.CENTER_VERTICAL
                itemView.tv_floor_audio_course_play.textSize = 12F
                itemView.tv_floor_audio_course_play.setTextColor(
                        itemView.resources.getColor(R.color.color_7c5dc7))
                itemView.tv_floor_audio_course_play.background =
                        itemView.resources.getDrawable(R.drawable.bg_d7c5dc7_corners_14_5, null)
                itemView.tv_floor_audio_course_play.text = "试听"
            }
        }

        // The same type picks both values: 6 gives 10, 11 gives 39, and anything else gives 4.
        // Path follows the same three-way split.
        val location = when (type) {
            6 -> {
                10
            }
            11 -> {
                39
            }
            else -> 4
        }
        val path = when (type) {
            6 -> {
                "首页-免费课程"
            }
            11 -> {
                "首页-福利课"
            }
            else -> "首页-音频课程"
        }

        // The listener captures this bind's bean, courseInfo, type and position, and the next
        // successful bind replaces it.
        itemView.setOnClickListener {
            PageEvent.newBuilder("app_e_openclass_open_class", "app_p_openclass_home")
                    .setObjId(courseInfo.courseId.toString())
                    .setObjName(if (11 == type) "福利课" else if (6 == type) "免费课程" else "音频课程")
                    .setExt(mapOf("classType" to courseInfo.courseType.toString(),
                            "fromButton" to "class"))
                    .send()
            // For type 11 at position 2, this opens the item URL followed by
            // ?location=39&path=<type-11 path>&pos=2.
            UrlJumper.openSchemeUrl(itemView.context, "${bean.url}?location=$location&path=$path&pos=$position")
        }
        // This is sent each time the holder is bound with course info, so a card bound again is
        // reported again.
        PageEvent.newBuilder("app_e_openclass_expose", "")
                .setObjId("${courseInfo.courseId}")
                .setExt(mapOf("classType" to courseInfo.courseType.toString(),
                        "location" to location))
                .send()
        // This carries the same path and position as the click URL, plus the course id and type.
        PageEvent.newBuilder("app_e_openclass_expose_path", "")
                .setExt(mapOf("path" to path,
                        "classType" to courseInfo.courseType.toString(),
                        "classid" to courseInfo.courseId.toString(),
                        "pos" to position))
                .send()
    }
}
