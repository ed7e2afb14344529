/*
 * Shows the presenter's list of favourite courses in a RecyclerView and sends row actions back to
 * the presenter. The adapter holds no data of its own: the item count and each row's course are
 * read from FavoritePresenter.favoriteList, so nothing is shown until setPresenter has been
 * called. Each row is inflated from item_video_list and filled by FavoriteViewHolder.bindCourse
 * with the title, cover, price layout, purchase count and an optional price icon that Glide loads.
 * bindCourse also sets a click that logs an event and opens the course URL, and a long press that
 * asks to confirm removal through the presenter's cancelFavorite.
 */
package cn.sylatec.idxyer.openclass.biz.mine.favorite

import analytics.PageEvent
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.application.R
import app.application.R.id.*
import cn.sylatec.idxyer.openclass.data.model.CollectCourse
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import app.util2.SpanBuilder
import helper.openSchemeUrl
import app.util3.PicSelector
import app.util.clearDrawables
import app.util.gone
import app.util.invisible
import app.util.loadOCPicList
import app.util.setTextOrEmpty
import app.util.visible

/**
 * 收藏列表Adapter
 */
class FavoriteAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Scaled price-icon drawable, held on the adapter and overwritten by whichever row's Glide
     * load finishes last.
     */
    private var priceIcon: Drawable? = null

    /**
     * Source of the course list and of removal; it stays null until setPresenter is called.
     */
    private var favoriteCoursePresenter: FavoritePresenter? = null

    /**
     * The cast holds because onCreateViewHolder only ever creates FavoriteViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindFavoriteItem(holder as FavoriteViewHolder, position)
    }

    /**
     * viewType is ignored, since every row uses the same layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createFavoriteViewHolder(parent, viewType)
    }

    fun setPresenter(favoriteCoursePresenter: FavoritePresenter) {
        this.favoriteCoursePresenter = favoriteCoursePresenter
    }

    override fun getItemCount(): Int {
        // Returns 0 while no presenter is attached, and otherwise the live size of the presenter's
        // list at the moment of the call.
        return favoriteCoursePresenter?.let { it.favoriteList.size } ?: 0
    }

    fun bindFavoriteItem(holder: FavoriteViewHolder, position: Int) {
        holder.bindCourse(position)
    }

    fun createFavoriteViewHolder(parent: ViewGroup, viewType: Int): FavoriteViewHolder {
        return FavoriteViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_video_list, parent, false)
        )
    }

    /**
     * Declared inner so that it can reach the adapter's presenter and priceIcon.
     */
    inner class FavoriteViewHolder(itemview: View) : RecyclerView.ViewHolder(itemview) {
        /**
         * Glide target of this row's latest icon load, kept so the next bind can cancel it.
         */
        private var priceIconTarget: SimpleTarget<Bitmap>? = null

        fun bindCourse(position: Int) {
            // 取消上一门课程未完成的价格图标加载，并去掉它的图标
            Glide.with(itemView.context).clear(priceIconTarget)
            // A recycled row may still carry the previous course's icon, so the icon is removed
            // before the new course is bound.
            itemView.findViewById<TextView>(video_item_course_charge_tv).clearDrawables()
            // With no presenter attached, nothing is bound and no listeners are set.
            favoriteCoursePresenter?.run {
                // position has to lie within favoriteList, and getItemCount ties the row count to
                // that list's size.
                val course = favoriteList[position]
                itemView.findViewById<TextView>(video_item_class_title_tv).text = course.courseName
                itemView.findViewById<ImageView>(video_item_class_pic_iv).loadOCPicList(course.listPic, 4)
                // Paid courses only, where currentPrice is above 0; a zero or negative price goes
                // to the free-course branch below.
                if (course.currentPrice > 0) {
                    SpanBuilder.from("").append("").setProportion(0.7f).append(course.currentPriceYuan).into(itemView.findViewById(video_item_course_charge_tv))
                    itemView.findViewById<TextView>(video_item_course_charge_tv).setTextColor(ContextCompat.getColor(itemView.context, R.color.color_f68f40))
                    // When newFreeGetStatus is 1, only the tips label is shown, and the member,
                    // activity and group handling is skipped.
                    if (course.newFreeGetStatus == 1) {
                        itemView.findViewById<TextView>(video_item_activity_tips_tv).visible()
                        itemView.findViewById<TextView>(video_item_activity_tips_tv).text = ""
                    } else {
                        // With enjoyMember set to 1, a member icon takes the place of the
                        // struck-through original-price view.
                        if (course.enjoyMember == 1) {
                            itemView.findViewById<ImageView>(video_item_member_icon_iv).visible()
                            itemView.findViewById<TextView>(video_item_current_price_tv).gone()
                        } else {
                            itemView.findViewById<ImageView>(video_item_member_icon_iv).gone()
                            itemView.findViewById<TextView>(video_item_current_price_tv).visible()
                        }

                        // Activity info is checked before group info. Either one replaces the main
                        // price with its own price and shows currentPriceYuan struck through in
                        // the original-price view.
                        val activityInfo = course.activityInfo
                        if (activityInfo != null) {
                            itemView.findViewById<TextView>(video_item_activity_tips_tv).visible()
                            itemView.findViewById<TextView>(video_item_activity_tips_tv).setTextOrEmpty(activityInfo.activityName)
                            SpanBuilder.from("").append("").setProportion(0.7f).append(activityInfo.activityPriceYuan).into(itemView.findViewById(video_item_course_charge_tv))
                            val currentPrice = "${course.currentPriceYuan}"
                            // 活动原价
                            SpanBuilder.from("").append(currentPrice).setForegroundColor(ContextCompat.getColor(itemView.context, R.color.color_999999))
                                    .setStrikethrough().into(itemView.findViewById(video_item_current_price_tv))
                        } else {
                            // Group pricing is used only when there is no activity info, and it
                            // uses the same layout as the activity price.
                            val groupInfo = course.groupInfo
                            if (groupInfo != null) {
                                itemView.findViewById<TextView>(video_item_activity_tips_tv).visible()
                                itemView.findViewById<TextView>(video_item_activity_tips_tv).setTextOrEmpty("")
                                SpanBuilder.from("").append("").setProportion(0.7f).append(groupInfo.groupPriceYuan).into(itemView.findViewById(video_item_course_charge_tv))
                                val currentPrice = "${course.currentPriceYuan}"
                                SpanBuilder.from("").append(currentPrice).setForegroundColor(ContextCompat.getColor(itemView.context, R.color.color_999999))
                                        .setStrikethrough().into(itemView.findViewById(video_item_current_price_tv))
                            } else {
                                // With no promotion, the tips and original-price views are hidden
                                // and the main price keeps currentPriceYuan.
                                itemView.findViewById<TextView>(video_item_activity_tips_tv).gone()
                                itemView.findViewById<TextView>(video_item_current_price_tv).gone()
                            }
                        }
                    }
                    // Zero purchases uses invisible rather than gone, so the row keeps its space.
                    if (course.numOfPurchased > 0) {
                        itemView.findViewById<TextView>(video_item_num_of_purchased_tv).visible()
                        itemView.findViewById<TextView>(video_item_num_of_purchased_tv).text =
                                itemView.context.getString(R.string.video_buy_count, course.numOfPurchased.toString())
                    } else {
                        itemView.findViewById<TextView>(video_item_num_of_purchased_tv).invisible()
                    }
                    // A null or blank icon URL skips the icon. A non-blank one hides the
                    // original-price view, even if a branch above showed it.
                    PicSelector.helper.getIconUrl(course.activityIconList)?.let {
                        if (!it.isBlank()) {
                            itemView.findViewById<TextView>(video_item_current_price_tv).gone()
                            // The target is stored so that the next bind can clear it; otherwise a
                            // late load could paint this icon onto a reused row.
                            priceIconTarget = Glide.with(itemView.context).asBitmap().load(it).into(object : SimpleTarget<Bitmap>() {
                                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                    val ib = BitmapDrawable(itemView.resources, resource)
                                    // The icon is scaled to the dp_13 height while keeping its
                                    // aspect ratio. For example, if dp_13 resolves to 39 px and
                                    // the bitmap is 120×60, then s is 0.65 and the bounds are
                                    // 78×39.
                                    val h = itemView.resources.getDimension(R.dimen.dp_13)
                                    val s = h / resource.height
                                    priceIcon = ib.apply { setBounds(0, 0, (resource.width * s).toInt(), itemView.resources.getDimensionPixelSize(R.dimen.dp_13)) }
                                    // The icon is placed on the right-hand side of the main price
                                    // text.
                                    itemView.findViewById<TextView>(video_item_course_charge_tv).setCompoundDrawables(null, null, priceIcon, null)
                                }
                            })
                        }
                    }
                } else {
                    // Free-course branch: it blanks the price text, hides the purchase count and
                    // every promotion view, drops any icon, and applies the free-course colour.
                    itemView.findViewById<TextView>(video_item_course_charge_tv).text = ""
                    itemView.findViewById<TextView>(video_item_num_of_purchased_tv).invisible()
                    itemView.findViewById<TextView>(video_item_course_charge_tv).clearDrawables()
                    itemView.findViewById<TextView>(video_item_course_charge_tv).setTextColor(ContextCompat.getColor(itemView.context, R.color.color_63c8a4))
                    itemView.findViewById<ImageView>(video_item_member_icon_iv).gone()
                    itemView.findViewById<TextView>(video_item_current_price_tv).gone()
                    itemView.findViewById<TextView>(video_item_activity_tips_tv).gone()
                }

                // Only courses with courseType 1 and dataType 2 get the suffix; for example, a URL
                // "u" becomes "u?monitor=0".
                val url = if (course.courseType == 1 && course.dataType == 2) {
                    course.url + "?monitor=0"
                } else {
                    course.url
                }

                // The listener captures this bind's course and URL, and a later bind replaces it.
                // The event records the id, type and final URL before the URL is opened.
                itemView.setOnClickListener {
                    PageEvent.newBuilder("app_e_openclass_open_class", "app_p_usercenter_fav")
                            .objectId(course.courseId.toString())
                            .params(mapOf("classType" to course.courseType, "url" to url))
                            .send()
                    itemView.context.openSchemeUrl(url)
                }
                // Returning true consumes the long press, so no click follows it.
                itemView.setOnLongClickListener {
                    showDeleteDialog(itemView.context, course)
                    return@setOnLongClickListener true
                }
            }
        }

        /**
         * Confirming only asks the presenter to cancel; the list is not changed here, and the
         * result comes back through FavoriteView.onCancelSuccess. Cancel just closes the dialog.
         */
        private fun showDeleteDialog(context: Context, course: CollectCourse) {
            AlertDialog.Builder(context)
                    .setMessage("")
                    .setPositiveButton(R.string.confirm) { dialog, which ->
                        favoriteCoursePresenter?.cancelFavorite(course)
                    }
                    .setNegativeButton(R.string.cancel) { dialog, which ->

                    }
                    .show()
        }
    }
}
