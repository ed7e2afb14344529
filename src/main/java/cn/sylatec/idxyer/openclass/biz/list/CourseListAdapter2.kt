/*
 * Binds each course in the presenter's list to a row, and picks which price, member, promotion and
 * sales views appear from the course's price and promotion fields. The adapter reads both the item
 * count and the items straight from mPresenter.courses, so that list must change before the
 * adapter is notified. Each holder keeps its pending Glide price-icon request so the next bind can
 * cancel it. A loaded icon is scaled to a fixed height and stored in an adapter-wide field. Each
 * bind sends exposure events, and a click sends an event and opens a content URL with tracking
 * parameters added.
 */
package cn.sylatec.idxyer.openclass.biz.list

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.util.clearDrawables
import app.util.gone
import app.util.invisible
import app.util.loadOCPicList
import app.util.setTextOrEmpty
import app.util.visible
import app.util2.SpanBuilder
import app.util2.UrlJumper
import app.util2.UrlMatcher
import app.util3.PicSelector
import analytics.PageEvent
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import openclass.R
import cn.sylatec.idxyer.openclass.data.model.CourseList

internal class CourseListAdapter2(val mPresenter: CourseCategoryPresenter) :
        RecyclerView.Adapter<CourseListAdapter2.CourseHolder>() {

    /**
     * The position indexes mPresenter.courses directly, so it must stay below getItemCount.
     */
    override fun onBindViewHolder(holder: CourseListAdapter2.CourseHolder, position: Int) {
        val course = mPresenter.courses[position]
        holder.bindCourse(course, position)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): CourseListAdapter2.CourseHolder {
        // The view is inflated against the parent for its layout params but not attached, since
        // RecyclerView attaches item views itself.
        val view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_video_list, viewGroup, false)
        return CourseHolder(view)
    }

    override fun getItemCount(): Int {
        return mPresenter.courses.size
    }

    // 活动图标，加载一次后复用
    private var cachedDrawable: Drawable? = null

    inner class CourseHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Holds the Glide target from the last bind so the next bind of this recycled holder can
         * clear it. It is null until an icon is first requested.
         */
        private var priceIconTarget: PriceIconTarget? = null

        /**
         * Each view's visibility and text is set again on every bind because holders are reused.
         * The checks run in this order: paid or free, then the new free-get status, then member,
         * then activity, then group.
         */
        internal fun bindCourse(courseList: CourseList, position: Int) {
            // 取消上一门课程未完成的价格图标加载，并去掉它的图标
            Glide.with(itemView.context).clear(priceIconTarget)
            itemView.findViewById<TextView>(R.id.video_item_course_charge_tv).clearDrawables()
            // The bottom divider is hidden on every bind.
            itemView.findViewById<View>(R.id.video_item_bottom_divide_v).setVisibility(View.GONE)
            val classPicIv = itemView.findViewById<ImageView>(R.id.video_item_class_pic_iv)
            classPicIv.loadOCPicList(PicSelector.findPrimaryPic(courseList.picList), 4)
            itemView.findViewById<TextView>(R.id.video_item_class_title_tv).setText(courseList.courseName)
            val currentPrice = courseList.currentPrice
            // Only a positive currentPrice takes the paid branch. Zero or a negative price falls
            // to the free branch, which hides every price-related view.
            if (currentPrice > 0) {
                //价格处理
                SpanBuilder.from("").append("").setProportion(0.7f).append(courseList.currentPriceYuan).into(itemView.findViewById<TextView>(R.id.video_item_course_charge_tv))
                itemView.findViewById<TextView>(R.id.video_item_course_charge_tv).visible()
                // A newFreeGetStatus of 1 takes precedence over the member, activity and group
                // handling. The charge text keeps the current price set just above.
                if (courseList.newFreeGetStatus == 1) {
                    itemView.findViewById<ImageView>(R.id.video_item_member_icon_iv).gone()
                    itemView.findViewById<TextView>(R.id.video_item_current_price_tv).gone()
                    itemView.findViewById<TextView>(R.id.video_item_activity_tips_tv).visible()
                    itemView.findViewById<TextView>(R.id.video_item_activity_tips_tv).text = ""
                } else {
                    // For members the member icon replaces the original-price view. The promotion
                    // branches below may still write struck-through text into that view, but they
                    // do not show it again.
                    if (courseList.enjoyMember == 1) {
                        itemView.findViewById<ImageView>(R.id.video_item_member_icon_iv).visible()
                        itemView.findViewById<TextView>(R.id.video_item_current_price_tv).gone()
                    } else {
                        itemView.findViewById<ImageView>(R.id.video_item_member_icon_iv).gone()
                        itemView.findViewById<TextView>(R.id.video_item_current_price_tv).visible()
                    }
                    //营销处理
                    val activityInfo = courseList.activityInfo
                    // activityInfo is checked before groupInfo. The activity price overwrites the
                    // charge text, and the current price is written in grey with a strikethrough
                    // into the original-price view.
                    if (activityInfo != null) {
                        itemView.findViewById<TextView>(R.id.video_item_activity_tips_tv).visible()
                        itemView.findViewById<TextView>(R.id.video_item_activity_tips_tv).setTextOrEmpty(activityInfo.activityName)
                        SpanBuilder.from("").append("").setProportion(0.7f).append(activityInfo.activityPriceYuan).into(itemView.findViewById<TextView>(R.id.video_item_course_charge_tv))
                        SpanBuilder.from("").append(courseList.currentPriceYuan.toString() + "").setForegroundColor(ContextCompat.getColor(itemView.context, R.color.color_999999)).setStrikethrough().into(itemView.findViewById<TextView>(R.id.video_item_current_price_tv))
                    } else {
                        val groupInfo = courseList.groupInfo
                        // The group price replaces the charge text in the same way, and the
                        // current price is again shown struck through.
                        if (groupInfo != null) {
                            itemView.findViewById<TextView>(R.id.video_item_activity_tips_tv).visible()
                            itemView.findViewById<TextView>(R.id.video_item_activity_tips_tv).setTextOrEmpty("")
                            SpanBuilder.from("").append("").setProportion(0.7f).append(groupInfo.groupPriceYuan).into(itemView.findViewById<TextView>(R.id.video_item_course_charge_tv))
                            SpanBuilder.from("").append(courseList.currentPriceYuan.toString() + "").setForegroundColor(ContextCompat.getColor(itemView.context, R.color.color_999999)).setStrikethrough().into(itemView.findViewById<TextView>(R.id.video_item_current_price_tv))
                        } else {
                            itemView.findViewById<TextView>(R.id.video_item_activity_tips_tv).gone()
                            itemView.findViewById<TextView>(R.id.video_item_current_price_tv).gone()
                        }
                    }
                }
                // The paid colour is applied after every branch. The free branch sets its own
                // colour, so a recycled row never keeps the wrong one.
                itemView.findViewById<TextView>(R.id.video_item_course_charge_tv).setTextColor(ContextCompat.getColor(itemView.context, R.color.color_f68f40))
                // A zero sale count uses invisible rather than gone, so the row keeps the space of
                // the count view.
                if (courseList.saleCount > 0) {
                    itemView.findViewById<TextView>(R.id.video_item_num_of_purchased_tv).visible()
                    itemView.findViewById<TextView>(R.id.video_item_num_of_purchased_tv).setTextOrEmpty(itemView.context.getString(R.string.video_buy_count, courseList.saleCount.toString()))
                } else {
                    itemView.findViewById<TextView>(R.id.video_item_num_of_purchased_tv).invisible()
                }
                //活动图标
                val url = PicSelector.findCoverPic(courseList.activityIconList)
                // An icon URL hides the original-price view whatever the branches above chose. The
                // returned target is kept so a later bind can cancel the request.
                if (!url.isNullOrBlank()) {
                    itemView.findViewById<TextView>(R.id.video_item_current_price_tv).gone()
                    priceIconTarget = Glide.with(itemView.context).asBitmap().load(url).into(PriceIconTarget(itemView, position))
                }
            } else {
                // Free course: the charge view is emptied and hidden, and its colour is reset.
                itemView.findViewById<TextView>(R.id.video_item_course_charge_tv).text = ""
                itemView.findViewById<TextView>(R.id.video_item_course_charge_tv).gone()
                itemView.findViewById<TextView>(R.id.video_item_course_charge_tv).setTextColor(ContextCompat.getColor(itemView.context, R.color.color_63c8a4))
                itemView.findViewById<TextView>(R.id.video_item_num_of_purchased_tv).invisible()
                itemView.findViewById<TextView>(R.id.video_item_activity_tips_tv).gone()
                itemView.findViewById<TextView>(R.id.video_item_current_price_tv).gone()
                itemView.findViewById<ImageView>(R.id.video_item_member_icon_iv).gone()
            }

            // A new listener is created on each bind and captures this course and position.
            itemView.setOnClickListener(CourseClickListener(courseList, position))
            // These events fire on every bind, so scrolling a row back into view sends them again.
            // The location value 40 is the same one appended to the click URL.
            PageEvent.newBuilder("app_e_openclass_expose", "").setObjectId(courseList.courseId.toString()).setExtras(mapOf("classType" to courseList.courseType, "location" to 40)).send()
            PageEvent.newBuilder("app_e_openclass_expose_path", "").setExtras(mapOf("path" to mPresenter.courseTitle + "", "classType" to courseList.courseType, "classid" to courseList.courseId, "pos" to position)).send()

        }

        /**
         * Scales the bitmap to the dp_13 height and keeps its aspect ratio. For example, if dp_13
         * is 39 px and the bitmap is 60×30, scale = 1.3 and the bounds become 78×39.
         */
        inner class PriceIconTarget(val view: View, val position: Int) : SimpleTarget<Bitmap>() {

            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                var scale: Float
                val drawable = BitmapDrawable(itemView.resources, resource)
                scale = itemView.resources.getDimension(R.dimen.dp_13) / resource.height
                drawable.setBounds(0, 0, (resource.width * scale).toInt(), itemView.resources.getDimensionPixelSize(R.dimen.dp_13))
                // Every completed load overwrites the adapter-wide cachedDrawable, and the row
                // shows the drawable that was just built.
                cachedDrawable = drawable
                // setCompoundDrawables uses the bounds set above rather than the bitmap's
                // intrinsic size, so the icon matches the scaled size.
                view.findViewById<TextView>(R.id.video_item_course_charge_tv).setCompoundDrawables(null, null, cachedDrawable, null)
            }
        }

        inner class CourseClickListener internal constructor(private val courseList: CourseList, private val position: Int) : View.OnClickListener {

            override fun onClick(v: View) {
                //analytics
                PageEvent.newBuilder("app_e_openclass_open_class", "app_p_openclass_category").setObjectId(courseList.courseId.toString()).setObjectName("").setExtras(mapOf("classType" to courseList.courseType, "pos" to position)).send()
                // buildContentUrl's result may be null. addTrackingParams passes null through
                // unchanged, and only the resulting value reaches UrlJumper.
                UrlJumper.jump(v.context, addTrackingParams(UrlMatcher.buildContentUrl(
                        courseList.courseId, courseList.courseType)))
            }
        }

        private fun addTrackingParams(url: String?): String? {
            // Concatenates "?&location=40&path=" with the presenter's title. A null title becomes
            // the text "null" through string concatenation.
            return if (url != null) url + "?&location=40&path=" + mPresenter.courseTitle?.toString() else null
        }
    }
}
