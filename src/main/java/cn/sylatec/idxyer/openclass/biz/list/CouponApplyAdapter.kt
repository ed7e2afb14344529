/*
 * Shows a list of courses from CouponApplyBean items in a RecyclerView, one row per list entry.
 * onCreateViewHolder builds each row through CouponViewHolder.create, and onBindViewHolder passes
 * the bean at that position to the holder's bind. bind fills in the cover picture, the title and
 * the price area, and sets the row click to open the course URL. The price area comes from a chain
 * of cases: free, free-get status, member price, activity price, group price or plain price. Each
 * holder keeps its pending Glide icon request, so a recycled row can cancel it before a new course
 * is bound.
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
import cn.sylatec.idxyer.openclass.data.model.CouponApplyBean
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import openclass.R
import app.util3.PicSelector
import app.util2.SpanBuilder
import app.util2.UrlJumper
import app.util.clearDrawables
import app.util.gone
import app.util.invisible
import app.util.loadOCPicList
import app.util.setTextColorRes
import app.util.setTextOrEmpty
import app.util.visible

class CouponApplyAdapter(couponApply: ArrayList<CouponApplyBean>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds the caller's list itself, not a copy, so changes the caller makes to it appear once
     * the adapter is notified.
     */
    private val mList: ArrayList<CouponApplyBean> = couponApply

    override fun getItemCount(): Int = mList.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        //向ViewHolder指定position绑定数据
        if (holder is CouponApplyAdapter.CouponViewHolder) {
            val course = mList[position]
            holder.bind(course)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        //加载子布局，创建ViewHolder设置
        return CouponViewHolder.create(parent)
    }

    class CouponViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        companion object {
            /**
             * Inflates with attachToRoot false because RecyclerView attaches the row itself; the
             * parent is still passed so the row's layout params are resolved against it.
             */
            fun create(parent: ViewGroup): CouponViewHolder {
                val itemView =
                    LayoutInflater.from(parent.context).inflate(R.layout.item_video_list, parent, false)
                return CouponViewHolder(itemView)
            }
        }

        /**
         * Last scaled icon shown to the right of the price, stored when the Glide load finishes.
         */
        private var iconDrawable: Drawable? = null
        /**
         * Request for that icon, kept so the next bind of this reused holder can cancel it before
         * it lands on another course's row.
         */
        private var iconTarget: SimpleTarget<Bitmap>? = null

        /**
         * Visibility and text are set again in each branch because the holder is reused, and any
         * view left untouched would keep the state of the course bound before.
         */
        fun bind(couponApply: CouponApplyBean) {
            //取消上一门课程未完成的图标加载，并去掉它的图标
            Glide.with(itemView.context).clear(iconTarget)
            // Removes any icon left by the previous course; a new one is added only if this course
            // has an icon URL.
            itemView.findViewById<TextView>(R.id.video_item_course_charge_tv).clearDrawables()
            itemView.findViewById<ImageView>(R.id.video_item_class_pic_iv).loadOCPicList(
                    PicSelector.helper.findPrimaryPic(couponApply.picList), 4)

            val courseTitle = itemView.findViewById<TextView>(R.id.video_item_class_title_tv)
            courseTitle.text = couponApply.courseName

            // A price of zero or less counts as free. The purchased-count view is made invisible,
            // so it keeps its space, and the other price views are removed with gone.
            if (couponApply.currentPrice <= 0) {//免费课程
                itemView.findViewById<TextView>(R.id.video_item_course_charge_tv).apply {
                    text = ""
                    clearDrawables()
                    setTextColorRes(R.color.color_63c8a4)
                }
                itemView.findViewById<TextView>(R.id.video_item_num_of_purchased_tv).invisible()
                itemView.findViewById<TextView>(R.id.video_item_activity_tips_tv).gone()
                itemView.findViewById<TextView>(R.id.video_item_current_price_tv).gone()
                itemView.findViewById<ImageView>(R.id.video_item_member_icon_iv).gone()
            } else {
                // Puts the regular price in the charge view first; the activity and group branches
                // below overwrite it with their own price.
                SpanBuilder.begin("").append("").setProportion(0.7f).append(couponApply.currentPriceYuan).into(itemView.findViewById(R.id.video_item_course_charge_tv))

                // A free-get status of 1 comes before member, activity and group pricing, which
                // are then not checked.
                if (couponApply.newFreeGetStatus == 1) {
                    itemView.findViewById<ImageView>(R.id.video_item_member_icon_iv).gone()
                    itemView.findViewById<TextView>(R.id.video_item_current_price_tv).gone()
                    itemView.findViewById<TextView>(R.id.video_item_activity_tips_tv).apply {
                        visible()
                        itemView.findViewById<TextView>(R.id.video_item_activity_tips_tv).text = ""
                    }
                } else {
                    // This choice sets only the member icon and the struck-through price view. The
                    // activity and group checks below still run and may hide that view again.
                    if (couponApply.enjoyMember == 1) {//会员价课程
                        itemView.findViewById<ImageView>(R.id.video_item_member_icon_iv).visible()
                        itemView.findViewById<TextView>(R.id.video_item_current_price_tv).gone()
                    } else {//普通价课程
                        itemView.findViewById<ImageView>(R.id.video_item_member_icon_iv).gone()
                        itemView.findViewById<TextView>(R.id.video_item_current_price_tv).visible()
                    }

                    val activity = couponApply.activityInfo
                    // Activity price comes before group price. With both present, only the
                    // activity price is shown, and the regular price appears in grey with a
                    // strikethrough.
                    if (activity != null) {//活动价
                        itemView.findViewById<TextView>(R.id.video_item_activity_tips_tv).visible()
                        itemView.findViewById<TextView>(R.id.video_item_activity_tips_tv).setTextOrEmpty(activity.activityName)
                        SpanBuilder.begin("").append("").setProportion(0.7f)
                            .append(activity.activityPriceYuan)
                            .into(itemView.findViewById(R.id.video_item_course_charge_tv))
                        SpanBuilder.begin("").append("${couponApply.currentPriceYuan}")
                            .setForegroundColor(ContextCompat.getColor(itemView.context, R.color.color_999999)).setStrikethrough()
                            .into(itemView.findViewById(R.id.video_item_current_price_tv))
                    } else {
                        val groupInfo = couponApply.groupInfo
                        if (groupInfo != null) {//团购价
                            itemView.findViewById<TextView>(R.id.video_item_activity_tips_tv).visible()
                            itemView.findViewById<TextView>(R.id.video_item_activity_tips_tv).setTextOrEmpty("")
                            SpanBuilder.begin("").append("").setProportion(0.7f)
                                .append(groupInfo.groupPriceYuan)
                                .into(itemView.findViewById(R.id.video_item_course_charge_tv))
                            SpanBuilder.begin("").append("${couponApply.currentPriceYuan}")
                                .setForegroundColor(ContextCompat.getColor(itemView.context, R.color.color_999999)).setStrikethrough()
                                .into(itemView.findViewById(R.id.video_item_current_price_tv))
                        } else {
                            // Without activity or group info there is no old price to strike
                            // through, so the tips and current-price views are removed.
                            itemView.findViewById<TextView>(R.id.video_item_activity_tips_tv).gone()
                            itemView.findViewById<TextView>(R.id.video_item_current_price_tv).gone()
                        }
                    }
                }
                //销售价样式
                itemView.findViewById<TextView>(R.id.video_item_course_charge_tv).setTextColorRes(R.color.color_f68f40)

                // Shows the count text only after at least one sale; otherwise the view is
                // invisible rather than gone, so its space stays.
                if (couponApply.saleCount > 0) {
                    itemView.findViewById<TextView>(R.id.video_item_num_of_purchased_tv).visible()
                    itemView.findViewById<TextView>(R.id.video_item_num_of_purchased_tv).setTextOrEmpty(
                        itemView.context.getString(
                            R.string.video_buy_count,
                            couponApply.saleCount.toString()
                        )
                    )
                } else {
                    itemView.findViewById<TextView>(R.id.video_item_num_of_purchased_tv).invisible()
                }

                val chargeIconUrl = PicSelector.helper.findListPic(couponApply.activityIconList)
                // A null or blank URL from the icon list means no icon is loaded for this row.
                if (!chargeIconUrl.isNullOrBlank()) {//设置价格右侧的图片
                    // When there is an icon, the struck-through price view is hidden, even if an
                    // activity or group branch just showed it.
                    itemView.findViewById<TextView>(R.id.video_item_current_price_tv).gone()
                    iconTarget = Glide.with(itemView.context).asBitmap().load(chargeIconUrl)
                        .into(object : SimpleTarget<Bitmap>() {
                            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                val drawable = BitmapDrawable(itemView.resources, resource).apply {
                                    // Scales the bitmap to the dp_13 height and keeps its aspect
                                    // ratio. For example, if dp_13 resolves to 39 px, a 60x20
                                    // bitmap gives a factor of 1.95 and bounds of 117x39.
                                    val scaleSize = itemView.resources.getDimension(R.dimen.dp_13) / resource.height
                                    val scaleWidth = (resource.width * scaleSize).toInt()
                                    // The height uses getDimensionPixelSize, which rounds to whole
                                    // pixels, while the factor above uses the float getDimension.
                                    val scaleHeight = itemView.resources.getDimensionPixelSize(R.dimen.dp_13)
                                    setBounds(0, 0, scaleWidth, scaleHeight)
                                }
                                iconDrawable = drawable
                                // setCompoundDrawables needs the bounds set above. The icon goes
                                // in the right-hand (end) slot of the charge view.
                                itemView.findViewById<TextView>(R.id.video_item_course_charge_tv).setCompoundDrawables(null, null, iconDrawable, null)
                            }
                        })
                }
            }

            // Replaced on each bind, so a click opens the URL of the course now shown and not one
            // from an earlier bind.
            itemView.setOnClickListener {
                UrlJumper.openSchemeUrl(itemView.context, couponApply.courseUrl)
            }
        }

    }
}
