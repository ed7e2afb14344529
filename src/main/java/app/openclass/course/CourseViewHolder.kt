/*
 * Binds one course card of the open-class home list. create inflates the card layout, and bind
 * then picks the group and course by index, decides which category buttons and VIP card show, and
 * fills the price area through a chain of fallbacks. After that it loads the picture and installs
 * click listeners that route or open scheme URLs and send analytics events. The holder keeps the
 * pending price-icon load between binds, so the next bind can cancel it before the recycled view
 * is reused.
 */
package app.openclass.course

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import account.UserManager
import app.util.clearDrawables
import app.util.gone
import app.util.invisible
import app.util.loadOCPicList
import app.util.setTextOrEmpty
import app.util.visible
import app.util2.SpanBuilder
import app.util2.UrlJumper
import app.util3.PicSelector
import analytics.PageEvent
import config.UrlConfig
import image.ImageLoader
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import router.Router
import res.R
import cn.sylatec.idxyer.openclass.data.model.OpenClassItemsBean
import kotlinx.android.synthetic.main.item_mainfloor_course_list.view.*

class CourseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    companion object {

        /**
         * Passes the parent so the layout gets its layout params, but with attachToRoot false,
         * because RecyclerView attaches item views itself.
         */
        fun create(viewGroup: ViewGroup): CourseViewHolder {
            val itemView = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_mainfloor_course_list, viewGroup, false)
            return CourseViewHolder(itemView)
        }
    }

    // Icon drawn at the end of the charge text once the activity icon bitmap arrives. It is
    // replaced on each successful load.
    private var priceIconDrawable: Drawable? = null
    // Pending Glide target of the activity icon load. It is kept so the next bind can clear it,
    // which stops a slow load for an earlier course from setting its icon on this recycled view.
    private var priceIconTarget: SimpleTarget<Bitmap>? = null

    // groupIndex selects a group in dataListBean, and itemIndex counts only that group's items
    // that have a non-null courseInfo. Example: with items [A, B without courseInfo, C], itemIndex
    // 1 binds C.
    fun bind(dataListBean: List<OpenClassItemsBean>, groupIndex: Int, itemIndex: Int) {
        // 取消上一门课程未完成的价格图标加载，并去掉它的图标
        Glide.with(itemView.context).clear(priceIconTarget)
        // Removes any icon a previous bind put on the charge text. A recycled view keeps its
        // compound drawables, and the paid branch below only adds one when an icon is found.
        itemView.video_item_course_charge_tv.clearDrawables()
        val group = dataListBean[groupIndex]
        val dataBean = group.items?.filter { it.courseInfo != null }?.get(itemIndex)
        itemView.findViewById<LinearLayout>(R.id.ll_vip_card).run {
            // The VIP card shows only above the first course of a type 4 group, and only for a
            // user who is not logged in. Every other case hides it, so recycled views do not keep
            // it.
            if (itemIndex == 0 && group.type == 4 && !UserManager.getInstance().isLogin) {
                visible()
            } else {
                gone()
            }
        }
        // The category buttons are only shown below the last course of a group
        if (itemIndex == (group.items?.filter { it.courseInfo != null }?.size ?: 0) - 1) {
            // Types 3, 4 and 5 each show just their own button (tv_btn_medicine, item_btn_sci,
            // item_btn_exam), labelled with this group's name, and hide the tips. Any other type
            // shows the tips and all three buttons.
            when (group.type) {
                3 -> {
                    itemView.findViewById<TextView>(R.id.tv_recommend_course_tips).gone()
                    itemView.findViewById<TextView>(R.id.tv_btn_medicine).run {
                        setTextOrEmpty("${group.name}")
                        visible()
                    }
                    itemView.findViewById<TextView>(R.id.item_btn_sci).gone()
                    itemView.findViewById<TextView>(R.id.item_btn_exam).gone()
                }
                4 -> {
                    itemView.findViewById<TextView>(R.id.tv_recommend_course_tips).gone()
                    itemView.findViewById<TextView>(R.id.tv_btn_medicine).gone()
                    itemView.findViewById<TextView>(R.id.item_btn_sci).run {
                        setTextOrEmpty("${group.name}")
                        visible()
                    }
                    itemView.findViewById<TextView>(R.id.item_btn_exam).gone()
                }
                5 -> {
                    itemView.findViewById<TextView>(R.id.tv_recommend_course_tips).gone()
                    itemView.findViewById<TextView>(R.id.tv_btn_medicine).gone()
                    itemView.findViewById<TextView>(R.id.item_btn_sci).gone()
                    itemView.findViewById<TextView>(R.id.item_btn_exam).run {
                        setTextOrEmpty("${group.name}")
                        visible()
                    }
                }
                else -> {
                    itemView.findViewById<TextView>(R.id.tv_recommend_course_tips).visible()
                    itemView.findViewById<TextView>(R.id.tv_btn_medicine).run {
                        // Each label comes from the first group of that type anywhere in the whole
                        // list, and is empty when the list has no such group.
                        text = dataListBean.firstOrNull { it.type == 3 }?.name ?: ""
                        visible()
                    }
                    itemView.findViewById<TextView>(R.id.item_btn_sci).run {
                        text = dataListBean.firstOrNull { it.type == 4 }?.name ?: ""
                        visible()
                    }
                    itemView.findViewById<TextView>(R.id.item_btn_exam).run {
                        text = dataListBean.firstOrNull { it.type == 5 }?.name ?: ""
                        visible()
                    }
                }
            }
            // Shown only after the button set has been chosen, and hidden for every item that is
            // not the last one.
            itemView.findViewById<LinearLayout>(R.id.ll_category_btn_container).visible()
        } else {
            itemView.findViewById<LinearLayout>(R.id.ll_category_btn_container).gone()
        }
        dataBean?.let { ocItems ->
            ocItems.courseInfo?.run course@{
                itemView.video_item_class_title_tv.text = courseName
                // The paid branch needs a non-blank price that parses above zero. A price such as
                // 0.00 falls through to the free branch at the bottom.
                if (!currentPriceYuan.isNullOrBlank() && currentPriceYuan?.toFloat()!! > 0) {
                    // Price sources are tried in order: free-get status for itemType 0, then
                    // activityInfo, then groupInfo, then the plain current price. Only the first
                    // that applies writes the charge text.
                    if (newFreeGetStatus == 1 && ocItems.itemType == 0) {
                        itemView.video_item_member_icon_iv.gone()
                        itemView.video_item_current_price_tv.gone()
                        itemView.video_item_activity_tips_tv.visible()
                        itemView.video_item_activity_tips_tv.text = ""
                        SpanBuilder.create("")
                                .append("")
                                .setRelativeSize(0.7f)
                                .append(currentPriceYuan)
                                .applyTo(itemView.video_item_course_charge_tv)
                    } else {
                        // The activity price goes in the charge text. For group types 5 and 10
                        // with itemType 1 it stands alone; otherwise the current price is shown
                        // beside it in grey.
                        activityInfo?.run {
                            itemView.video_item_activity_tips_tv.visible()
                            itemView.video_item_activity_tips_tv.text = activityName
                            if (group.type == 5 || group.type == 10) {
                                if (ocItems.itemType == 1) {
                                    SpanBuilder.create("")
                                            .append("")
                                            .setRelativeSize(0.7f)
                                            .append("$activityPriceYuan")
                                            .applyTo(itemView.video_item_course_charge_tv)
                                } else {
                                    SpanBuilder.create("")
                                            .append("")
                                            .setRelativeSize(0.7f)
                                            .append(activityPriceYuan)
                                            .applyTo(itemView.video_item_course_charge_tv)
                                    SpanBuilder.create("")
                                            .append("${this@course.currentPriceYuan}")
                                            .setColor(ContextCompat.getColor(itemView.context, R.color.color_999999))
                                            .build()
                                            .applyTo(itemView.video_item_current_price_tv)
                                    itemView.video_item_current_price_tv.visible()
                                }
                            } else {
                                SpanBuilder.create("")
                                        .append("")
                                        .setRelativeSize(0.7f)
                                        .append(activityPriceYuan)
                                        .applyTo(itemView.video_item_course_charge_tv)
                                SpanBuilder.create("")
                                        .append("${this@course.currentPriceYuan}")
                                        .setColor(ContextCompat.getColor(itemView.context, R.color.color_999999))
                                        .build()
                                        .applyTo(itemView.video_item_current_price_tv)
                                itemView.video_item_current_price_tv.visible()
                            }
                        } ?: let {
                            // Same layout rules as the activity case, but with the group price and
                            // an emptied tips text.
                            groupInfo?.run {
                                itemView.video_item_activity_tips_tv.visible()
                                itemView.video_item_activity_tips_tv.text = ""
                                if (group.type == 5 || group.type == 10) {
                                    if (ocItems.itemType == 1) {
                                        SpanBuilder.create("")
                                                .append("")
                                                .setRelativeSize(0.7f)
                                                .append("$groupPriceYuan")
                                                .applyTo(itemView.video_item_course_charge_tv)
                                    } else {
                                        SpanBuilder.create("")
                                                .append("")
                                                .setRelativeSize(0.7f)
                                                .append(groupPriceYuan)
                                                .applyTo(itemView.video_item_course_charge_tv)
                                        SpanBuilder.create("")
                                                .append("${this@course.currentPriceYuan}")
                                                .setColor(ContextCompat.getColor(itemView.context, R.color.color_999999))
                                                .build()
                                                .applyTo(itemView.video_item_current_price_tv)
                                        itemView.video_item_current_price_tv.visible()
                                    }
                                } else {
                                    SpanBuilder.create("")
                                            .append("")
                                            .setRelativeSize(0.7f)
                                            .append(groupPriceYuan)
                                            .applyTo(itemView.video_item_course_charge_tv)
                                    SpanBuilder.create("")
                                            .append("${this@course.currentPriceYuan}")
                                            .setColor(ContextCompat.getColor(itemView.context, R.color.color_999999))
                                            .build()
                                            .applyTo(itemView.video_item_current_price_tv)
                                    itemView.video_item_current_price_tv.visible()
                                }
                            } ?: let {
                                itemView.video_item_activity_tips_tv.gone()
                                itemView.video_item_current_price_tv.gone()
                                SpanBuilder.create("")
                                        .append("")
                                        .setRelativeSize(0.7f)
                                        .append(if (group.type == 5 || group.type == 10) {
                                            if (ocItems.itemType == 1) "$currentPriceYuan" else currentPriceYuan
                                        } else {
                                            currentPriceYuan
                                        })
                                        .applyTo(itemView.video_item_course_charge_tv)
                            }
                        }
                    }
                    // Runs after the price branches, so a member course hides the grey current
                    // price even when an activity or group branch has just shown it.
                    if (enjoyMember == 1) {
                        itemView.video_item_member_icon_iv.visible()
                        itemView.video_item_current_price_tv.gone()
                    } else {
                        itemView.video_item_member_icon_iv.gone()
                    }
                    // invisible rather than gone keeps the count's space reserved in the layout
                    // for courses with no sales.
                    if (saleCount > 0) {
                        itemView.video_item_num_of_purchased_tv.visible()
                        itemView.video_item_num_of_purchased_tv.text = itemView.context.getString(R.string.video_buy_count, saleCount.toString())
                    } else {
                        itemView.video_item_num_of_purchased_tv.invisible()
                    }
                    // An activity icon, when one is found in activityIconList, replaces the grey
                    // current price and is drawn after the charge text.
                    val activityIcon = PicSelector.helper.findListPic(activityIconList)
                    if (!activityIcon.isNullOrBlank()) {
                        itemView.video_item_current_price_tv.gone()

                        priceIconTarget = ImageLoader.with(itemView.context)
                                .asBitmap()
                                .load(activityIcon)
                                .into(object : SimpleTarget<Bitmap>() {
                                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                        BitmapDrawable(itemView.resources, resource).apply {
                                            // Scales the bitmap to dp_13 high while keeping its
                                            // aspect ratio. Example: a 60x30 bitmap with dp_13 at
                                            // 39 px gives scale 1.3 and width 78. The height bound
                                            // uses the rounded pixel size, while the scale uses
                                            // the exact dimension.
                                            val scale = itemView.resources.getDimension(R.dimen.dp_13) / resource.height
                                            val width = (resource.width * scale).toInt()
                                            setBounds(0, 0, width, itemView.resources.getDimensionPixelSize(R.dimen.dp_13))
                                            priceIconDrawable = this
                                        }
                                        // setCompoundDrawables draws with the bounds set above, so
                                        // those bounds decide the icon's size.
                                        itemView.video_item_course_charge_tv.setCompoundDrawables(null, null, priceIconDrawable, null)
                                    }
                                })
                    }
                } else {
                    // Free course
                    if (group.type == 5 || group.type == 10) {
                        // For group types 5 and 10 with itemType 1, the current price is drawn
                        // bold in color_f68f40. Every other free item gets text in color_63c8a4.
                        if (ocItems.itemType == 1) {
                            SpanBuilder.create("")
                                    .append("")
                                    .setRelativeSize(0.7f)
                                    .bold()
                                    .append("$currentPriceYuan")
                                    .bold()
                                    .setColor(ContextCompat.getColor(itemView.context, R.color.color_f68f40))
                                    .applyTo(itemView.video_item_course_charge_tv)
                        } else {
                            SpanBuilder.create("")
                                    .append("")
                                    .setColor(ContextCompat.getColor(itemView.context, R.color.color_63c8a4))
                                    .applyTo(itemView.video_item_course_charge_tv)
                        }
                    } else {
                        SpanBuilder.create("")
                                .append("")
                                .setColor(ContextCompat.getColor(itemView.context, R.color.color_63c8a4))
                                .applyTo(itemView.video_item_course_charge_tv)
                    }
                    // Clears the paid-only views, so a recycled card that last showed a paid
                    // course does not keep them.
                    itemView.video_item_current_price_tv.gone()
                    itemView.video_item_member_icon_iv.gone()
                    itemView.video_item_num_of_purchased_tv.invisible()
                }

                // Loads the primary picture that PicSelector picks from picList.
                itemView.video_item_class_pic_iv.loadOCPicList(PicSelector.helper.findPrimaryPic(picList), 4)


                // Listeners are reinstalled on every bind, so their closures see this bind's group
                // and list. Each category button opens the course list for its fixed type, titled
                // by the first group of that type. The path text depends on whether the current
                // group is type 10.
                itemView.tv_btn_medicine.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        Router.getInstance()
                                .build(itemView.context, "nativejump/courseList")
                                .withParam("title", dataListBean.firstOrNull { it.type == 3 }?.name
                                        ?: "")
                                .withParam("type", 3)
                                .withParam("path", if (group.type == 10) "首页-底部临床学院button" else "首页-查看临床课程")
                                .navigate()
                        // The all-class event name is used only when the current group is itself
                        // type 3, meaning the button sits under its own group. Every other group
                        // sends the plain category event.
                        PageEvent
                                .newBuilder(if (group.type == 3) {
                                    "app_e_openclass_category_all_class"
                                } else {
                                    "app_e_openclass_category"
                                },
                                        "app_p_openclass_home")
                                .setObjName(dataListBean.firstOrNull { it.type == 3 }?.name
                                        ?: "")
                                .send()
                    }
                })

                itemView.item_btn_sci.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        Router.getInstance()
                                .build(itemView.context, "nativejump/courseList")
                                .withParam("title", dataListBean.firstOrNull { it.type == 4 }?.name ?: "")
                                .withParam("type", 4)
                                .withParam("path", if (group.type == 10) "首页-底部科研学院button" else "首页-查看科研课程")
                                .navigate()
                        // Same naming rule as the type 3 button, keyed on type 4.
                        PageEvent
                                .newBuilder(if (group.type == 4) {
                                    "app_e_openclass_category_all_class"
                                } else {
                                    "app_e_openclass_category"
                                },
                                        "app_p_openclass_home")
                                .setObjName(dataListBean.firstOrNull { it.type == 4 }?.name ?: "")
                                .send()
                    }
                })

                itemView.item_btn_exam.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        Router.getInstance()
                                .build(itemView.context, "nativejump/courseList")
                                .withParam("title", dataListBean.firstOrNull { it.type == 5 }?.name ?: "")
                                .withParam("type", 5)
                                .withParam("path", if (group.type == 10) "首页-底部医考学院button" else "首页-查看医考课程")
                                .navigate()
                        // Same naming rule, keyed on type 5. The object name is again the first
                        // type 5 group's name, or empty.
                        PageEvent
                                .newBuilder(if (group.type == 5) {
                                    "app_e_openclass_category_all_class"
                                } else {
                                    "app_e_openclass_category"
                                },
                                        "app_p_openclass_home")
                                .setObjName(dataListBean.firstOrNull { it.type == 5 }?.name ?: "")
                                .send()
                    }
                })
                // VIP users go to memberAdvertiseUrl(1) and others to advertiseUrl(1). Unlike the
                // two buttons below, this card sends no analytics event.
                itemView.ll_vip_card.setOnClickListener {
                    if (UserManager.getInstance().isVip) {
                        UrlJumper.openSchemeUrl(itemView.context, UrlConfig.memberAdvertiseUrl(1))
                    } else {
                        UrlJumper.openSchemeUrl(itemView.context, UrlConfig.advertiseUrl(1))
                    }
                }
                itemView.tv_open_up_vip.setOnClickListener {
                    if (UserManager.getInstance().isVip) {
                        UrlJumper.openSchemeUrl(itemView.context, UrlConfig.memberAdvertiseUrl(1))
                    } else {
                        UrlJumper.openSchemeUrl(itemView.context, UrlConfig.advertiseUrl(1))
                    }
                    // Both VIP buttons send the same event and differ only in the object name,
                    // which comes from their own string resources.
                    PageEvent.newBuilder("app_e_openclass_goto_pro",
                            "app_p_openclass_home")
                            .setObjName(itemView.context.getString(R.string.text_open_up_vip_btn))
                            .send()
                }
                itemView.tv_open_up_vip_tips.setOnClickListener {
                    if (UserManager.getInstance().isVip) {
                        UrlJumper.openSchemeUrl(itemView.context, UrlConfig.memberAdvertiseUrl(1))
                    } else {
                        UrlJumper.openSchemeUrl(itemView.context, UrlConfig.advertiseUrl(1))
                    }
                    PageEvent.newBuilder("app_e_openclass_goto_pro",
                            "app_p_openclass_home")
                            .setObjName(itemView.context.getString(R.string.text_vip_btn))
                            .send()
                }
                // The first matching condition wins, so the group type outranks isRecommend, which
                // outranks manualType. Example: a recommended course with manualType 1 gets 32 in
                // a group of type 6 and 8 in a type 4 group.
                val location = when {
                    group.type == 3 -> 7
                    group.type == 4 -> 8
                    group.type == 5 -> 9
                    isRecommend -> 32
                    manualType == 1 -> 34
                    manualType == 2 -> 36
                    else -> 31
                }
                // Uses the same precedence as location, but the last distinguishing test is
                // categoryOneId == 2 rather than manualType. So a course with manualType 1 gets
                // location 34 but the default path.
                val path: String = when {
                    group.type == 3 -> "首页-临床学院list"
                    group.type == 4 -> "首页-科研学院list"
                    group.type == 5 -> "首页-医考学院list"
                    isRecommend -> "首页-为你推荐推荐位"
                    categoryOneId == 2 -> "首页-为你推荐医考位"
                    else -> "首页-为你推荐运营位"
                }
                // The whole info area opens the course through CourseClickListener, which receives
                // this bind's values, with itemIndex passed as the position.
                itemView.cl_course_info.setOnClickListener(
                        CourseClickListener(
                                courseInfo = this,
                                location = location,
                                path = path,
                                holder = this@CourseViewHolder,
                                dataBean = ocItems,
                                group = group,
                                list = dataListBean,
                                position = itemIndex
                        )
                )
            }
        }
    }
}
