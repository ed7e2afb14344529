/*
 * Binds a course to a recommendation row: cover, title, a styled price line, an activity tips
 * label, and tracking. The price line is chosen by priority: new-free status, then activity price,
 * then group price, then plain current price. Free or unparsable-to-positive prices take a
 * separate branch. The location code and path worked out here go both into the two exposure events
 * and into the CourseClickListener2, so the values in exposure tracking and in the click URL
 * match.
 */
package app.openclass.course

import analytics.PageEvent
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.R
import app.util.gone
import app.util.loadOCPicCover
import app.util.setTextOrEmpty
import app.util.visible
import app.util2.DensityUtils
import app.util2.SpanBuilder
import app.util3.PicSelector
import cn.sylatec.idxyer.openclass.data.model.DataListBean

class CourseViewHolder2(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * type 2 marks the new-courses section and type 9 shows a struck-through original price;
     * bean.itemType separately picks the price layout. A null bean or null courseInfo returns
     * early and leaves the recycled views unchanged.
     */
    fun bindCourse(bean: DataListBean?, type: Int, pos: Int) {
        if (null == bean) {
            return
        }

        val courseInfo = bean.courseInfo ?: return

        val ivCoursePic = itemView.findViewById<ImageView>(R.id.iv_course_pic)
        loadOCPicCover(ivCoursePic, PicSelector.select(courseInfo.picList, false), 4)
        val title = itemView.findViewById<TextView>(R.id.tv_course_title)
        title.text = courseInfo.courseName

        val chargeTv = itemView.findViewById<TextView>(R.id.tv_openclass_course_charge)

        // The paid branch needs a non-empty price that parses to more than zero. "0" or "0.00"
        // goes to the free branch, and text that is not a number makes toFloat throw
        // NumberFormatException.
        if (!courseInfo.currentPriceYuan.isNullOrEmpty() && courseInfo.currentPriceYuan.toFloat() > 0) {
            // The new-free layout applies only to itemType 0. An itemType 1 course with
            // newFreeGetStatus 1 falls through to the activity and group checks.
            if (courseInfo.newFreeGetStatus == 1 && bean.itemType == 0) {
                itemView.findViewById<TextView>(R.id.category_item_activity_tips_tv).visible()
                itemView.findViewById<TextView>(R.id.category_item_activity_tips_tv).text = ""

                SpanBuilder.create("")
                        .append("")
                        .setProportion(0.7f)
                        .setBold()
                        .append(courseInfo.currentPriceYuan)
                        .setBold()
                        .into(chargeTv)
            } else {
                // An activity takes precedence over group buying when both are present, so the
                // group price is never shown for such a course.
                val activityInfo = courseInfo.activityInfo
                if (null != activityInfo) {
                    itemView.findViewById<TextView>(R.id.category_item_activity_tips_tv).visible()
                    itemView.findViewById<TextView>(R.id.category_item_activity_tips_tv).setTextOrEmpty(activityInfo.activityName)
                    // itemType 1 shows only the activity price, whatever the type.
                    if (bean.itemType == 1) {
                        SpanBuilder.create("")
                                .append("")
                                .setProportion(0.7f)
                                .setBold()
                                .append("${activityInfo.activityPriceYuan}")
                                .setBold()
                                .into(chargeTv)
                    } else {
                        // 显示活动学习价和原价
                        if (type == 9) {
                            // Appends the current price after two spaces, in 12sp grey with
                            // strikethrough. For example, activity price 9.9 and current price
                            // 19.9 render as "9.9  19.9" with 19.9 struck out.
                            SpanBuilder.create("")
                                    .append("")
                                    .setProportion(0.7f)
                                    .setBold()
                                    .append(activityInfo.activityPriceYuan)
                                    .setBold()
                                    .append("  ")
                                    .append("" + courseInfo.currentPriceYuan)
                                    .setFontSize(DensityUtils.spToPx(itemView.context, 12.0f))
                                    .setForegroundColor(ContextCompat.getColor(itemView.context, R.color.color_999999))
                                    .setStrikethrough()
                                    .into(chargeTv)
                        } else {
                            // All types other than 9 show only the activity price.
                            SpanBuilder.create("")
                                    .append("")
                                    .setProportion(0.7f)
                                    .setBold()
                                    .append(activityInfo.activityPriceYuan)
                                    .setBold()
                                    .into(chargeTv)
                        }
                    }
                } else {
                    // 团购活动
                    val groupInfo = courseInfo.groupInfo
                    // Group buying is reached only when there is no activity info, and its tips
                    // text is set to a fixed label.
                    if (null != groupInfo) {
                        itemView.findViewById<TextView>(R.id.category_item_activity_tips_tv).visible()
                        itemView.findViewById<TextView>(R.id.category_item_activity_tips_tv).setTextOrEmpty("")
                        if (bean.itemType == 1) {
                            SpanBuilder.create("")
                                    .append("")
                                    .setProportion(0.7f)
                                    .setBold()
                                    .append("${groupInfo.groupPriceYuan}")
                                    .setBold()
                                    .into(chargeTv)
                        } else {
                            // 显示团购价和原价
                            if (type == 9) {
                                // Same layout as the activity case: group price, then the current
                                // price struck out in grey 12sp.
                                SpanBuilder.create("")
                                        .append("")
                                        .setProportion(0.7f)
                                        .setBold()
                                        .append(groupInfo.groupPriceYuan)
                                        .setBold()
                                        .append("  ")
                                        .append("" + courseInfo.currentPriceYuan)
                                        .setFontSize(DensityUtils.spToPx(itemView.context, 12.0f))
                                        .setForegroundColor(ContextCompat.getColor(itemView.context, R.color.color_999999))
                                        .setStrikethrough()
                                        .into(chargeTv)
                            } else {
                                SpanBuilder.create("")
                                        .append("")
                                        .setProportion(0.7f)
                                        .setBold()
                                        .append(groupInfo.groupPriceYuan)
                                        .setBold()
                                        .into(chargeTv)
                            }
                        }
                    } else {
                        // 无活动价
                        itemView.findViewById<TextView>(R.id.category_item_activity_tips_tv).gone()
                        // With neither activity nor group info the tips label is hidden, and only
                        // the current price is shown.
                        SpanBuilder.create("")
                                .append("")
                                .setProportion(0.7f)
                                .setBold()
                                .append(if (bean.itemType == 1) "${courseInfo.currentPriceYuan}" else courseInfo.currentPriceYuan)
                                .setBold()
                                .into(chargeTv)
                    }
                }
            }
        } else {
            // Free branch: itemType 1 shows the current price text in color_f68f40. Other item
            // types show only the fixed label in color_63c8a4, without the price.
            if (bean.itemType == 1) {
                SpanBuilder.create("")
                        .append("")
                        .setProportion(0.7f)
                        .setBold()
                        .append("${courseInfo.currentPriceYuan}")
                        .setBold()
                        .setForegroundColor(ContextCompat.getColor(itemView.context, R.color.color_f68f40))
                        .into(chargeTv)
            } else {
                SpanBuilder.create("")
                        .append("")
                        .setBold()
                        .setForegroundColor(ContextCompat.getColor(itemView.context, R.color.color_63c8a4))
                        .into(chargeTv)
            }
            // Hiding the tips here resets a label that a recycled row may have shown while bound
            // to a paid course.
            itemView.findViewById<TextView>(R.id.category_item_activity_tips_tv).gone()
        }

        // Location codes: type 2 gives 30. Otherwise a recommended course gives 6 whatever its
        // manualType; manualType 1 gives 33, manualType 2 gives 35, and anything else gives 5. For
        // example, type 0, not recommended, manualType 2 gives 35.
        val location = when {
            type == 2 -> {
                // 首页-好课上新
                30
            }

            else -> {
                if (courseInfo.isRecommend) {
                    6
                } else {
                    if (courseInfo.manualType == 1) {
                        33
                    } else if (courseInfo.manualType == 2) {
                        35
                    } else {
                        5
                    }
                }
            }
        }

        // Follows the same branch order as location, but only type 2 produces a non-empty path;
        // every other branch yields "".
        val path = when {
            type == 2 -> {
                "首页-好课上新"
            }

            else -> {
                if (courseInfo.isRecommend) {
                    ""
                } else {
                    if (courseInfo.manualType == 1) {
                        ""
                    } else if (courseInfo.manualType == 2) {
                        ""
                    } else {
                        ""
                    }
                }
            }
        }

        // A new listener is attached on every bind. It carries this bind's location and path, so a
        // recycled row never opens with stale parameters.
        itemView.setOnClickListener(CourseClickListener2(courseInfo, location, path, this, bean, type, pos))

        // Each call sends an exposure event keyed by course id, with the class type as a string
        // plus location and pos.
        PageEvent.newBuilder("app_e_openclass_expose", "").setObjectId(courseInfo.courseId.toString())
                .setExtras(mapOf(
                        "classType" to "${courseInfo.courseType}",
                        "location" to location,
                        "pos" to pos
                )).send()

        // A second exposure event carries the path, with the class type and course id as strings,
        // and pos.
        PageEvent.newBuilder("app_e_openclass_expose_path", "").setExtras(
                mapOf(
                        "path" to path,
                        "classType" to "${courseInfo.courseType}",
                        "classid" to "${courseInfo.courseId}",
                        "pos" to pos)
        ).send()
    }

    companion object {
        /**
         * Inflates item_openclass_recommend_item without attaching it to the parent, leaving
         * attachment to the RecyclerView.
         */
        fun create(viewGroup: ViewGroup): CourseViewHolder2 {
            val itemView = LayoutInflater.from(viewGroup.context)
                    .inflate(R.layout.item_openclass_recommend_item, viewGroup, false)
            return CourseViewHolder2(itemView)
        }
    }

}
