/*
 * Renders a presenter-owned list of open-class courses in a RecyclerView, with an optional banner
 * row ahead of them. The adapter keeps no data of its own: item count, view types, banners,
 * courses and the filter state used for tracking all come from CourseListPresenter, so the
 * presenter must be updated before the adapter is notified. On bind, each course row sets up its
 * price display, starts an async price-icon load through Glide, attaches a click handler that logs
 * an event and opens the course URL, and logs two exposure events. computeBannerType supplies one
 * location code shared by banner binding, exposure events and the tracking query.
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
import analytics.PageEvent
import app.R as AppR
import app.banner.BannerViewHolder
import subject.adapter.EmptyViewHolder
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
import cn.sylatec.idxyer.openclass.data.model.CourseList
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import kotlinx.android.synthetic.main.item_video_list.view.*

class CourseListAdapter(presenter: CourseListPresenter, private val fromCate: String) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * View type for course rows; onCreateViewHolder builds a banner holder for 17 and a
         * CourseViewHolder for this value, so the presenter's getItemViewType must return them.
         */
        private const val VIEW_TYPE_COURSE = 18
    }

    private val mPresenter = presenter

    /** 课程价格带金额图标 */
    private var chargeIconDrawable: Drawable? = null

    // Any view type other than 17 or VIEW_TYPE_COURSE gets an EmptyViewHolder, which
    // onBindViewHolder leaves unbound.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            17 -> BannerViewHolder.create(parent)
            VIEW_TYPE_COURSE -> CourseViewHolder(LayoutInflater.from(parent.context).inflate(AppR.layout.item_video_list, parent, false))
            else -> EmptyViewHolder.newInstance(parent)
        }
    }

    // Delegates to the presenter, which counts every row, including any banner row.
    override fun getItemCount(): Int {
        return mPresenter.getItemCount()
    }

    override fun getItemViewType(position: Int): Int {
        return mPresenter.getItemViewType(position)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is BannerViewHolder) {
            holder.bind(mPresenter, computeBannerType())
        } else if (holder is CourseViewHolder) {
            // A non-null banners list is taken to mean the banner sits at position 0, so course
            // rows shift by one. With banners, position 3 binds courses[2]; without, it binds
            // courses[3]. The course index, not the adapter position, is passed on as pos for
            // events.
            val mIndex = if (mPresenter.banners == null) position else position - 1
            holder.bind(mPresenter.courses[mIndex], mIndex, fromCate)
        }
    }

    // 根据课程类型返回 Banner 类型，同时用作埋点 location
    private fun computeBannerType(): Int {
        // Course types 3, 4, 5 and 7 map to fixed codes. Other types fall through to the filter
        // state, checked in order: a true paidFilter gives 16, else a non-zero categoryId gives
        // 18, else 0. For example, courseType 1 with paidFilter null and categoryId 5 yields 18,
        // since a null paidFilter is not true.
        return when (mPresenter.courseType) {
            3 -> 13
            4 -> 14
            5 -> 15
            7 -> 12
            else -> if (mPresenter.paidFilter == true) 16 else if (mPresenter.categoryId != 0) 18 else 0
        }
    }

    inner class CourseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Handle of this row's in-flight price-icon load, kept so the next bind can cancel it.
         */
        private var chargeIconTarget: SimpleTarget<Bitmap>? = null

        /**
         * Holders are recycled, so every branch sets the visibility of the tips, member icon,
         * current price and sale count views explicitly. Without that, state from the previously
         * bound course would stay on the row.
         */
        fun bind(courseList: CourseList, pos: Int, fromCate: String) {
            with(itemView) {
                // 取消上一门课程未完成的价格图标加载，并去掉它的图标
                Glide.with(itemView.context).clear(chargeIconTarget)
                video_item_course_charge_tv.clearDrawables()
                video_item_class_pic_iv.loadOCPicList(PicSelector.findPrimaryPic(courseList.picList), 4)
                video_item_class_title_tv.text = courseList.courseName
                // Paid branch. The charge text is first filled with currentPriceYuan, and the
                // activity or group branches below may overwrite it.
                if (courseList.currentPrice > 0) {
                    SpanBuilder.of("").append("")
                            .setSizeRatio(0.7f)
                            .append(courseList.currentPriceYuan)
                            .into(video_item_course_charge_tv)
                    // A newFreeGetStatus of 1 takes precedence over member, activity and group
                    // pricing, and none of their views are shown.
                    if(courseList.newFreeGetStatus == 1){
                        video_item_member_icon_iv.gone()
                        video_item_current_price_tv.gone()
                        video_item_activity_tips_tv.visible()
                        video_item_activity_tips_tv.text = ""
                    } else {
                        // Member pricing shows the member icon instead of the current-price text.
                        // The activity and group branches below still write into the current-price
                        // view, but it stays gone.
                        if (courseList.enjoyMember == 1) {
                            video_item_member_icon_iv.visible()
                            video_item_current_price_tv.gone()
                        } else {
                            video_item_member_icon_iv.gone()
                            video_item_current_price_tv.visible()
                        }
                        val activityInfo = courseList.activityInfo
                        // Activity pricing is checked before group pricing. The large charge text
                        // shows the promotional price, and the current-price view shows the
                        // regular price in grey.
                        if (activityInfo != null) {
                            video_item_activity_tips_tv.visible()
                            video_item_activity_tips_tv.setTextOrEmpty(activityInfo.activityName)
                            SpanBuilder.of("").append("")
                                    .setSizeRatio(0.7f)
                                    .append(activityInfo.activityPriceYuan)
                                    .into(video_item_course_charge_tv)
                            SpanBuilder.of("").append("" + courseList.currentPriceYuan)
                                    .setColor(ContextCompat.getColor(itemView.context, AppR.color.color_999999))
                                    .build()
                                    .into(video_item_current_price_tv)
                        } else {
                            val groupInfo = courseList.groupInfo
                            if (groupInfo != null) {
                                video_item_activity_tips_tv.visible()
                                video_item_activity_tips_tv.setTextOrEmpty("")
                                SpanBuilder.of("").append("")
                                    .setSizeRatio(0.7f)
                                    .append(groupInfo.groupPriceYuan)
                                    .into(video_item_course_charge_tv)
                                SpanBuilder.of("").append("" + courseList.currentPriceYuan)
                                    .setColor(ContextCompat.getColor(itemView.context, AppR.color.color_999999))
                                    .build()
                                    .into(video_item_current_price_tv)
                            } else {
                                // Plain paid course: only the charge text remains, showing
                                // currentPriceYuan.
                                video_item_activity_tips_tv.gone()
                                video_item_current_price_tv.gone()
                                SpanBuilder.of("").append("")
                                        .setSizeRatio(0.7f)
                                        .append(courseList.currentPriceYuan)
                                        .into(video_item_course_charge_tv)
                            }
                        }
                    }
                    // Applied after every paid branch, so the free branch's colour never carries
                    // over.
                    video_item_course_charge_tv.setTextColor(ContextCompat.getColor(itemView.context, AppR.color.color_f68f40))
                    if (courseList.saleCount > 0) {
                        video_item_num_of_purchased_tv.visible()
                        video_item_num_of_purchased_tv.setTextOrEmpty(itemView.context.getString(AppR.string.video_buy_count, courseList.saleCount.toString()))
                    } else {
                        video_item_num_of_purchased_tv.invisible()
                    }

                    /** 获取价格图标并设置*/
                    PicSelector.findFirstUrl(courseList.activityIconList).let {
                        // A non-blank icon URL hides the current-price view and replaces the
                        // charge text's right-hand drawable once the bitmap arrives.
                        if (!it.isNullOrBlank()) {
                            video_item_current_price_tv.gone()
                            chargeIconTarget = Glide.with(itemView.context)
                                    .asBitmap()
                                    .load(it)
                                    .into(object : SimpleTarget<Bitmap>() {
                                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                            // Stored in the adapter-level field, so each completed
                                            // load replaces whatever value any row last wrote
                                            // there.
                                            chargeIconDrawable = BitmapDrawable(itemView.resources, resource).apply {
                                                // Scales the bitmap to dp_13 in height and keeps its
                                                // aspect ratio. If dp_13 is 39px and the bitmap is
                                                // 60×26, then scale = 1.5 and the bounds become 0,
                                                // 0, 90, 39. setCompoundDrawables draws nothing
                                                // without these bounds.
                                                val scale = itemView.resources.getDimension(AppR.dimen.dp_13) / resource.height
                                                setBounds(0, 0, (resource.width * scale).toInt(), itemView.resources.getDimensionPixelSize(AppR.dimen.dp_13))
                                            }
                                            video_item_course_charge_tv.setCompoundDrawables(null, null, chargeIconDrawable, null)
                                        }
                                    })
                        }
                    }

                } else {
                    // Free branch: clears the price text and any icon and hides all paid-only
                    // views.
                    video_item_course_charge_tv.text = ""
                    video_item_course_charge_tv.clearDrawables()
                    video_item_course_charge_tv.setTextColor(ContextCompat.getColor(itemView.context, AppR.color.color_63c8a4))
                    video_item_num_of_purchased_tv.invisible()
                    video_item_activity_tips_tv.gone()
                    video_item_current_price_tv.gone()
                    video_item_member_icon_iv.gone()
                }
                setOnClickListener {
                    // Category lists log the category id as specialid with an empty page. Other
                    // lists log fromCate as the page and the course index as pos.
                    if (mPresenter.categoryId != 0) {
                        PageEvent.newBuilder("app_e_openclass_open_class", "app_p_openclass_category")
                                .setObjectId(courseList.courseId.toString())
                                .setPage("")
                                .setParams(mapOf("classType" to courseList.courseType,
                                        "specialid" to mPresenter.categoryId))
                                .send()
                    } else {
                        PageEvent.newBuilder("app_e_openclass_open_class", "app_p_openclass_category")
                                .setObjectId(courseList.courseId.toString())
                                .setPage(fromCate)
                                .setParams(mapOf("classType" to courseList.courseType,
                                        "pos" to pos))
                                .send()
                    }
                    // The URL from buildContentUrl passes through appendTrackingParams, which
                    // returns null for a null URL.
                    UrlJumper.openSchemeUrl(context,
                            UrlMatcher.buildContentUrl(courseList.courseId, courseList.courseType).appendTrackingParams(fromCate))
                }
            }
            // 上报曝光次数
            PageEvent.newBuilder("app_e_openclass_expose", "")
                    .setObjectId(courseList.courseId.toString())
                    .setParams(mapOf("classType" to courseList.courseType,
                            "location" to computeBannerType()))
                    .send()

            // Logs a second exposure event that pairs the course with the presenter's search
            // keyword. Both exposure events fire on every bind, so a row that scrolls back into
            // view is reported again.
            PageEvent.newBuilder("app_e_openclass_expose_path", "")
                    .setParams(mapOf("path" to mPresenter.searchKeyword.toString(),
                            "classType" to courseList.courseType,
                            "classid" to courseList.courseId,
                            "pos" to pos))
                    .send()
        }

        /**
         * Appends a query that starts with ?, carrying fromCate, the location code, searchKeyword,
         * selectedIndex, and beginTime and endTime as location_h5 and type_h5, with null times
         * written as empty. For example, url u with fromCate a, location 18, keyword k,
         * selectedIndex 2 and no times gives
         * u?fromCate=a&location=18&path=k&pos=2&location_h5=&type_h5=.
         */
        private fun String?.appendTrackingParams(fromCate: String): String? =
                this?.let { "$it?fromCate=$fromCate&location=${computeBannerType()}&path=${mPresenter.searchKeyword}&pos=${mPresenter.selectedIndex}&location_h5=${mPresenter.beginTime ?: ""}&type_h5=${mPresenter.endTime ?: ""}" }
    }
}
