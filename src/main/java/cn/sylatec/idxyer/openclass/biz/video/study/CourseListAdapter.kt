/*
 * Shows a nullable list of CourseList items as RecyclerView rows with title, cover picture,
 * purchase count and a price area. onBindViewHolder hands each item and its position to
 * CourseViewHolder.bind, which fills every view, picks a price layout and wires the click.
 * setItemClickListener must be called before any row is clicked, and setExposePath before binding,
 * since bind uses the path for clicks and exposure events.
 */
package cn.sylatec.idxyer.openclass.biz.video.study

import analytics.PageEvent
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.sylatec.core.model.ActivityInfo
import cn.sylatec.core.model.GroupInfo
import cn.sylatec.idxyer.openclass.data.model.CourseList
import app.util3.PicSelector
import kotlinx.android.synthetic.main.item_related_course_list.view.*
import app.application.R
import app.util2.SpanBuilder
import app.util.gone
import app.util.invisible
import app.util.loadOCPicList
import app.util.setTextOrEmpty
import app.util.visible

class CourseListAdapter(private val courseList: List<CourseList>?) : RecyclerView.Adapter<CourseListAdapter.CourseViewHolder>() {

    /**
     * This is lateinit, so clicking a row before setItemClickListener is called throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mImplCourseItemClick: OnItemClickListener

    private var exposePath: String = ""

    override fun onBindViewHolder(holder: CourseViewHolder, position: Int) {
        courseList?.let { holder.bind(it[position], position) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CourseViewHolder =
        CourseViewHolder(LayoutInflater.from(parent.context)
            .inflate(R.layout.item_related_course_list, parent, false))

    /**
     * A null list counts as zero rows, so bind is never reached for it.
     */
    override fun getItemCount() = courseList?.size ?: 0

    inner class CourseViewHolder(itemview: View) : RecyclerView.ViewHolder(itemview) {

        fun bind(course: CourseList, position: Int) {

            itemView.apply {
                // Only the first row gets this extra top padding.
                if (position==0) {
                    setPadding(resources.getDimensionPixelOffset(R.dimen.dp_16),
                        resources.getDimensionPixelOffset(R.dimen.dp_20),
                        resources.getDimensionPixelOffset(R.dimen.dp_16),
                        0)
                }

                video_item_class_title_tv.text = course.courseName
                // Uses the primary picture from picList, falling back to listPic when none is
                // found.
                val pic = PicSelector.helper.findPrimaryPic(course.picList)
                video_item_class_pic_iv.loadOCPicList(if (pic == null) {
                    course.listPic
                } else {
                    pic
                }, 4)

                // Invisible rather than gone, so the label keeps its space when the count is zero
                // or less.
                if (course.saleCount > 0) {
                    video_item_num_of_purchased_tv.visible()
                    video_item_num_of_purchased_tv.text =
                        context.getString(R.string.video_buy_count,
                            course.saleCount.toString())
                } else {
                    video_item_num_of_purchased_tv.invisible()
                }
                // Both optional labels start hidden on every bind so a recycled row drops the
                // previous course's tips and crossed-out price.
                video_item_activity_tips_tv.gone()
                video_item_current_price_tv.gone()
                if (course.currentPrice > 0) {
                    SpanBuilder.from("").append("${course.currentPriceYuan}")
                        .setForegroundColor(ContextCompat.getColor(context, R.color.color_f68f40))
                        .into(video_item_course_charge_tv)
                    video_item_course_charge_tv.visible()

                    // A value of 1 shows only the tips label and skips the original, activity and
                    // group prices.
                    if (course.newFreeGetStatus == 1){
                        video_item_activity_tips_tv.visible()
                        video_item_activity_tips_tv.text = ""
                    } else {
                        // Example: originalPrice 100 and currentPrice 80 show 100 crossed out;
                        // equal prices leave it hidden.
                        if (course.originalPrice > course.currentPrice) {
                            SpanBuilder.from("").append("${course.originalPriceYuan}").setStrikethrough()
                                .into(video_item_current_price_tv)
                            video_item_current_price_tv.visible()
                        }
                        val activityInfo: ActivityInfo? = course.activityInfo
                        // An activity wins over a group and overwrites both labels. Example:
                        // original 100, current 80, activity 60 shows 60 with 80 crossed out.
                        if (activityInfo != null) {
                            video_item_activity_tips_tv.setTextOrEmpty(activityInfo.activityName)
                            video_item_activity_tips_tv.visible()

                            //展示活动价格
                            SpanBuilder.from("").append("${activityInfo.activityPriceYuan}")
                                .into(video_item_course_charge_tv)

                            SpanBuilder.from("").append("${course.currentPriceYuan}").setStrikethrough()
                                .into(video_item_current_price_tv)
                            video_item_current_price_tv.visible()
                        } else {
                            val groupInfo: GroupInfo? = course.groupInfo
                            // Used only when there is no activity.
                            if (groupInfo != null) {
                                video_item_activity_tips_tv.visible()
                                video_item_activity_tips_tv.setTextOrEmpty("")
                                //展示团购价格
                                SpanBuilder.from("").append("${groupInfo.groupPriceYuan}")
                                    .into(video_item_course_charge_tv)

                                SpanBuilder.from("").append("${course.currentPriceYuan}").setStrikethrough()
                                    .into(video_item_current_price_tv)
                                video_item_current_price_tv.visible()
                            }
                        }
                    }

                } else {
                    // A price of zero or less counts as free; the purchase count is hidden even if
                    // saleCount was positive.
                    video_item_course_charge_tv.text = ""
                    video_item_num_of_purchased_tv.invisible()
                    video_item_course_charge_tv.gone()
                    video_item_course_charge_tv.setTextColor(ContextCompat.getColor(context,
                        R.color.color_63c8a4))
                }
                // The position fills both position and pos; exposePath is read when the row is
                // clicked.
                setOnClickListener { mImplCourseItemClick.onItemClick(course, position, exposePath, position) }

                // Sent on every bind, so a row scrolled back into view reports again.
                PageEvent.newBuilder("app_e_openclass_expose_path", "")
                    .putParams(mapOf("path" to exposePath, "pos" to position))
                    .send()
            }
        }
    }

    interface OnItemClickListener {
        fun onItemClick(course: CourseList, position: Int, exposePath: String, pos: Int)
    }

    fun setItemClickListener(implItemClick: OnItemClickListener) {
        mImplCourseItemClick = implItemClick
    }

    fun setExposePath(exposePath: String) {
        this.exposePath = exposePath + ""
    }
}
