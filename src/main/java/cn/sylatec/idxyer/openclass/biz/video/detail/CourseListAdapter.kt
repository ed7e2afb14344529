/*
 * Renders each recommended course as one list row, picking a primary picture, title, divider and
 * price display from the CourseList model, and opening that course when the row is tapped. Binding
 * branches first on paid versus free; paid rows then choose between a free-claim notice, an
 * activity price, a group price or neither, and may replace the original price with a remote icon.
 * The icon is loaded through Glide into a target that the holder keeps, so the next bind of the
 * same holder can cancel it before reusing the views.
 */
package cn.sylatec.idxyer.openclass.biz.video.detail

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import analytics.PageEvent
import cn.sylatec.idxyer.openclass.data.model.CourseList
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import app.util2.SpanBuilder
import app.util2.UrlJumper
import app.util2.UrlMatcher
import kotlinx.android.synthetic.main.item_video_list.view.*
import app.util3.PicSelector
import res.R
import app.util.clearDrawables
import app.util.gone
import app.util.invisible
import app.util.loadOCPicList
import app.util.loadRound
import app.util.setTextOrEmpty
import app.util.visible

/**
 * Shows one row per entry of courseList; classId and classType are used only as tracking
 * parameters when a row is clicked.
 */
class CourseListAdapter(
    private val courseList: List<CourseList>,
    val classId: Int,
    val classType: Int
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_video_list, parent, false)
        return CourseViewHolder(view)
    }

    /**
     * onCreateViewHolder only ever returns CourseViewHolder, so the type check always passes here.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is CourseViewHolder) {
            holder.bindData(courseList[position], position)
        }
    }

    override fun getItemCount() = courseList.size


    /**
     * Inner so the row can read the adapter's list size, classId, classType and priceDrawable.
     */
    inner class CourseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Holds the pending price-icon request from the previous bind of this holder, so that
         * request can be cleared on rebind.
         */
        private var priceIconTarget: SimpleTarget<Bitmap>? = null

        fun bindData(courseList: CourseList, position: Int) {
            courseList.apply {
                with(itemView) {
                    // 取消上一门课程未完成的价格图标加载，并去掉它的图标
                    Glide.with(context).clear(priceIconTarget)
                    video_item_course_charge_tv.clearDrawables()
                    // A non-empty picList wins over the single listPic field; both paths round the
                    // corners by 4.
                    if (!courseList.picList.isNullOrEmpty()) {
                        loadOCPicList(
                            itemView.video_item_class_pic_iv,
                            PicSelector.helper.findPrimaryPic(courseList.picList), radius = 4
                        )
                    } else {
                        loadRound(itemView.video_item_class_pic_iv, listPic, radius = 4)
                    }

                    video_item_class_title_tv.text = courseName
                    // Inside apply, courseList means the item, so the adapter's list is reached by
                    // its qualified name; with 3 rows, positions 0 and 1 show the divider and
                    // position 2 hides it.
                    if (position < this@CourseListAdapter.courseList.size - 1) {
                        video_item_bottom_divide_v.visible()
                    } else {
                        video_item_bottom_divide_v.gone()
                    }

                    // Any positive currentPrice takes the paid branch; zero or less is treated as
                    // free.
                    if (courseList.currentPrice > 0) {
                        //付费课程
                        SpanBuilder
                            .of("")
                            .append("")
                            .setRelativeSize(0.7f)
                            .append(courseList.currentPriceYuan)
                            .into(video_item_course_charge_tv)

                        // A newFreeGetStatus of 1 hides both the member icon and the original
                        // price and shows the tips view instead of the activity or group pricing.
                        if (courseList.newFreeGetStatus == 1) {
                            video_item_member_icon_iv.gone()
                            video_item_current_price_tv.gone()
                            video_item_activity_tips_tv.visible()
                            video_item_activity_tips_tv.text = ""
                        } else {
                            // An enjoyMember value of 1 shows the member icon in place of the
                            // original price view.
                            if (courseList.enjoyMember == 1) {
                                video_item_member_icon_iv.visible()
                                video_item_current_price_tv.gone()
                            } else {
                                video_item_member_icon_iv.gone()
                                video_item_current_price_tv.visible()
                            }

                            with(courseList) {
                                // apply returns its non-null receiver, so the group fallback after
                                // ?: runs only when activityInfo is null; activity pricing takes
                                // precedence over group pricing.
                                activityInfo?.apply {
                                    video_item_activity_tips_tv.visible()
                                    video_item_activity_tips_tv.setTextOrEmpty(activityName)
                                    // Overwrites the charge text set above with the activity
                                    // price, while the next span shows the regular price in grey.
                                    SpanBuilder
                                        .of("")
                                        .append("")
                                        .setRelativeSize(0.7f)
                                        .append(activityPriceYuan)
                                        .into(video_item_course_charge_tv)

                                    SpanBuilder
                                        .of("")
                                        .append("${courseList.currentPriceYuan}")
                                        .setTextColor(
                                            ContextCompat.getColor(
                                                context,
                                                R.color.color_999999
                                            )
                                        )
                                        .build().into(video_item_current_price_tv)
                                } ?: let {
                                    groupInfo?.apply {
                                        video_item_activity_tips_tv.visible()
                                        video_item_activity_tips_tv.setTextOrEmpty("")
                                        SpanBuilder
                                            .of("")
                                            .append("")
                                            .setRelativeSize(0.7f)
                                            .append(groupPriceYuan)
                                            .into(video_item_course_charge_tv)
                                        SpanBuilder
                                            .of("")
                                            .append("${courseList.currentPriceYuan}")
                                            .setTextColor(
                                                ContextCompat.getColor(
                                                    context,
                                                    R.color.color_999999
                                                )
                                            )
                                            .build().into(video_item_current_price_tv)
                                    } ?: let {
                                        // With neither an activity nor a group, only the charge
                                        // text from above remains.
                                        video_item_activity_tips_tv.gone()
                                        video_item_current_price_tv.gone()
                                    }
                                }
                            }
                        }


                        // Every paid row, including free-claim rows, gets the orange price colour.
                        video_item_course_charge_tv.setTextColor(
                            ContextCompat.getColor(
                                itemView.context,
                                R.color.color_f68f40
                            )
                        )

                        // invisible rather than gone keeps the count's space in the layout, so
                        // rows without sales keep the same alignment.
                        if (courseList.saleCount > 0) {
                            video_item_num_of_purchased_tv.visible()
                            video_item_num_of_purchased_tv.setTextOrEmpty(
                                context.getString(
                                    R.string.video_buy_count,
                                    courseList.saleCount.toString()
                                )
                            )
                        } else {
                            video_item_num_of_purchased_tv.invisible()
                        }

                        // activityIconList comes from the course through apply; when an icon
                        // exists it takes the place of the original price view.
                        val iconUrl = PicSelector.helper.findListPic(activityIconList)
                        if (!iconUrl.isNullOrBlank()) {
                            video_item_current_price_tv.gone()
                            // The target is stored so the clear call at the top of the next bind
                            // can cancel this load and stop a late bitmap landing on a reused row.
                            priceIconTarget = Glide.with(context)
                                .asBitmap()
                                .load(iconUrl)
                                .into(object : SimpleTarget<Bitmap>() {
                                    override fun onResourceReady(
                                        resource: Bitmap,
                                        transition: Transition<in Bitmap>?
                                    ) {
                                        // each item gets its own icon drawable, scaled to 13dp height
                                        val drawable = BitmapDrawable(resources, resource)
                                        // Scales the bitmap to a 13dp height while keeping its
                                        // aspect ratio; with dp_13 at 39px and a 60x30 bitmap,
                                        // scale is 1.3 and width is 78px.
                                        val scale =
                                            itemView.resources.getDimension(R.dimen.dp_13) / resource.height.toFloat()
                                        val option = resource.width * scale
                                        // Width is the truncated float product, while height uses
                                        // the rounded pixel size of the same dimension.
                                        drawable.setBounds(0, 0, option.toInt(), itemView.resources.getDimensionPixelSize(R.dimen.dp_13))
                                        // Also written to the adapter-wide field, so that field
                                        // holds whichever icon finished loading last.
                                        priceDrawable = drawable
                                        itemView.video_item_course_charge_tv.setCompoundDrawables(null, null, priceDrawable, null)
                                    }
                                })
                        }

                    } else {
                        //免费课程
                        video_item_course_charge_tv.text = ""
                        // Free rows hide the charge view entirely; the green colour only matters
                        // if another branch makes it visible.
                        video_item_course_charge_tv.gone()
                        video_item_course_charge_tv.setTextColor(
                            ContextCompat.getColor(
                                itemView.context,
                                R.color.color_63c8a4
                            )
                        )
                        // Free rows clear every other price-related view so a recycled paid row
                        // leaves nothing behind.
                        video_item_num_of_purchased_tv.invisible()
                        video_item_activity_tips_tv.gone()
                        video_item_current_price_tv.gone()
                        video_item_member_icon_iv.gone()
                    }

                    // Tracks the click first, then navigates; rank is 1-based, so position 0 is
                    // reported as 1.
                    setOnClickListener {
                        PageEvent.newBuilder("app_e_openclass_open_class", "app_p_openclass_detail")
                            .addParams(
                                mapOf(
                                    "classType" to this@CourseListAdapter.classType.toString(),
                                    "classId" to this@CourseListAdapter.classId.toString(),
                                    "relate_classType" to courseList.courseType.toString(),
                                    "rank" to (position + 1).toString(),
                                    "relate_classId" to courseList.courseId.toString()
                                )
                            ).track()
                        // The content URL is built from the course id and type, with a fixed
                        // location query appended.
                        UrlJumper.openSchemeUrl(
                            context,
                            UrlMatcher.buildContentUrl(courseList.courseId, courseList.courseType) + "?location=29"
                        )
                    }
                }

            }
        }
    }

    /**
     * A single field for the whole adapter, assigned by every holder's icon callback.
     */
    private var priceDrawable: Drawable? = null

}
