/*
 * Binds search-result courses from SearchResultPresenter into RecyclerView rows. For each row it
 * chooses which price, member, activity and group labels to show, loads an optional activity icon
 * beside the price and tracks click and exposure events. Each holder reads its course by position
 * from the presenter, which owns the list. Because holders are recycled, every bind first cancels
 * the previous icon load and removes the old icon before filling the views again. A tap logs an
 * event and then hands the course and its position to the presenter's openCourse.
 */
package cn.sylatec.idxyer.search.main

import analytics.PageEvent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.sylatec.idxyer.R
import kotlinx.android.synthetic.main.item_search_openclass.view.*
import app.util.clearDrawables
import app.util.gone
import util.goneTextView
import app.util.invisible
import app.util.loadOCPicList
import app.util.setTextOrEmpty
import app.util.visible
import app.util2.SpanBuilder
import app.util2.UrlMatcher
import app.util2.WebTextUtils
import app.util3.PicSelector

class SearchOpenClassAdapter(private val searchOpenClassPresenter: SearchResultPresenter) :
        RecyclerView.Adapter<SearchOpenClassAdapter.OpenClassHolder>() {

    /**
     * Shared by every holder and overwritten by whichever icon load finishes last; each holder
     * sets it on its own text view right after assigning it.
     */
    private var chargeDrawable: Drawable? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OpenClassHolder {
        val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_search_openclass, parent, false)
        return OpenClassHolder(itemView)
    }

    override fun onBindViewHolder(holder: OpenClassHolder, position: Int) {
        holder.bindCourse(position)
    }

    /**
     * The row count is read straight from the presenter, which owns the course list.
     */
    override fun getItemCount(): Int {
        return searchOpenClassPresenter.courseCount
    }

    inner class OpenClassHolder(itemview: View) : RecyclerView.ViewHolder(itemview) {
        /**
         * Holds the pending icon request of the course last bound here, so the next bind can clear
         * it before a stale bitmap lands on a reused row.
         */
        private var chargeIconTarget: com.bumptech.glide.request.target.SimpleTarget<Bitmap>? = null

        fun bindCourse(position: Int) {
            val rootView = itemView
            // 取消上一门课程未完成的价格图标加载，并去掉它的图标
            com.bumptech.glide.Glide.with(rootView.context).clear(chargeIconTarget)
            rootView.search_item_course_charge_tv.clearDrawables()
            // If getCourseAt returns null, the row keeps only the cleared icon and the views and
            // listener from its previous binding.
            searchOpenClassPresenter.getCourseAt(position)?.let { data ->
                rootView.search_item_course_title_tv.text = WebTextUtils.toSpanned(WebTextUtils.emToFontTag(data.courseName))
                rootView.search_item_course_pic_iv.loadOCPicList(PicSelector.helper.findPrimaryPic(data.picList), 4)

                //价格逻辑
                if (data.currentPriceYuan.toFloat() > 0) {
                    // A price above zero counts as paid. The charge text first gets
                    // currentPriceYuan, and the activity or group branches below replace it with
                    // their own price.
                    SpanBuilder.create("").append("").scale(0.7f).append(data.currentPriceYuan).into(rootView.search_item_course_charge_tv)

                    // 新用户0元抢分支 优先级最高
                    if (data.newFreeGetStatus == 1) {
                        // The new-user free branch is checked first and hides both member views,
                        // whatever enjoyMember or activityInfo hold.
                        rootView.search_item_member_icon_iv.gone()
                        rootView.search_item_member_charge_tv.gone()
                        rootView.search_item_activity_tips_tv.visible()
                        rootView.search_item_activity_tips_tv.text = ""

                    } else if (data.enjoyMember == 1) {
                        // For a member course, the member icon shows and the struck-price view is
                        // hidden, unless an activity or group price brings it back.
                        rootView.search_item_member_icon_iv.visible()
                        rootView.search_item_member_charge_tv.gone()
                        // activityInfo takes precedence over groupInfo. The elvis branch runs
                        // whenever this let yields null, which includes activityInfo being null.
                        data.activityInfo?.let { activityInfo ->
                            //活动分支
                            rootView.search_item_member_charge_tv.visible()
                            //价格活动标签
                            rootView.search_item_activity_tips_tv.visible()
                            rootView.search_item_activity_tips_tv.setTextOrEmpty(activityInfo.activityName)
                            // The charge text shows the activity price, while the member charge
                            // view shows the original currentPriceYuan in grey.
                            SpanBuilder.create("").append("").scale(0.7f).append(activityInfo.activityPriceYuan).into(rootView.search_item_course_charge_tv)
                            //划线价
                            SpanBuilder.create("").append("" + data.currentPriceYuan).color(ContextCompat.getColor(rootView.context, R.color.color_999999)).build()
                                    .into(rootView.search_item_member_charge_tv)
                        } ?: let {
                            //无活动分支使用活动字段显示拼团活动
                            data.groupInfo?.let { groupInfo ->
                                rootView.search_item_member_charge_tv.visible()
                                rootView.search_item_activity_tips_tv.visible()
                                rootView.search_item_activity_tips_tv.setTextOrEmpty("")
                                // The group branch mirrors the activity branch, using
                                // groupPriceYuan as the charge price and leaving the tips label
                                // empty.
                                SpanBuilder.create("").append("").scale(0.7f).append(groupInfo.groupPriceYuan)
                                        .into(rootView.search_item_course_charge_tv)
                                SpanBuilder.create("").append("" + data.currentPriceYuan).color(ContextCompat.getColor(rootView.context, R.color.color_999999)).build()
                                        .into(rootView.search_item_member_charge_tv)
                            } ?: let {
                                //无活动无拼团
                                rootView.search_item_activity_tips_tv.gone()
                                // With neither an activity nor a group, the tips and struck price
                                // are hidden, leaving currentPriceYuan as the only price.
                                rootView.search_item_member_charge_tv.gone()
                            }

                        }
                    } else {
                        //非会员分支
                        rootView.search_item_member_icon_iv.gone()
                        // For a non-member course, the activity, group and fallback rules match
                        // the member branch, but the member icon stays hidden.
                        rootView.search_item_member_charge_tv.visible()
                        // Uses the same activityInfo-over-groupInfo precedence as the member
                        // branch.
                        data.activityInfo?.let { activityInfo ->
                            //活动分支
                            rootView.search_item_member_charge_tv.visible()
                            //价格活动标签
                            rootView.search_item_activity_tips_tv.visible()
                            rootView.search_item_activity_tips_tv.setTextOrEmpty(activityInfo.activityName)
                            SpanBuilder.create("").append("").scale(0.7f).append(activityInfo.activityPriceYuan).into(rootView.search_item_course_charge_tv)
                            //划线价
                            SpanBuilder.create("").append("" + data.currentPriceYuan).color(ContextCompat.getColor(rootView.context, R.color.color_999999)).build()
                                    .into(rootView.search_item_member_charge_tv)
                        } ?: let {
                            //无活动分支使用活动字段显示拼团活动
                            data.groupInfo?.let { groupInfo ->
                                rootView.search_item_member_charge_tv.visible()
                                rootView.search_item_activity_tips_tv.visible()
                                rootView.search_item_activity_tips_tv.setTextOrEmpty("")
                                SpanBuilder.create("").append("").scale(0.7f).append(groupInfo.groupPriceYuan)
                                        .into(rootView.search_item_course_charge_tv)
                                SpanBuilder.create("").append("" + data.currentPriceYuan).color(ContextCompat.getColor(rootView.context, R.color.color_999999)).build()
                                        .into(rootView.search_item_member_charge_tv)
                            } ?: let {
                                //无活动无拼团
                                rootView.search_item_activity_tips_tv.gone()
                                rootView.search_item_member_charge_tv.gone()
                            }

                        }
                    }

                    // invisible rather than gone keeps the count's layout space when nothing has
                    // been sold.
                    if (data.saleCount > 0) {
                        rootView.search_item_count_of_purchased_tv.visible()
                        rootView.search_item_count_of_purchased_tv.text = itemView.context.getString(
                                R.string.dxy_video_buy_count, data.saleCount)
                    } else {
                        rootView.search_item_count_of_purchased_tv.invisible()
                    }


                    //活动标签
                    val fixImgUrl = PicSelector.helper.toUrl(data.activityIconList)
                    // An activity icon replaces the struck price: the member charge view is hidden
                    // even if a branch above showed it.
                    if (!fixImgUrl.isNullOrBlank()) {
                        rootView.search_item_member_charge_tv.gone()
                        val imgUrl = fixImgUrl
                        chargeIconTarget = com.bumptech.glide.Glide.with(rootView.context)
                                .asBitmap()
                                .load(imgUrl)
                                .into(object : com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                                    override fun onResourceReady(
                                        resource: Bitmap, transition: com.bumptech.glide.request.transition.Transition<in Bitmap>?) {
                                        chargeDrawable = BitmapDrawable(itemView.resources, resource)
                                        // Scales the bitmap to the dp_13 height while keeping its
                                        // aspect ratio. For example, if dp_13 resolves to 39 px
                                        // and the bitmap is 120×60, the scale is 0.65, the width
                                        // is 78 and the bounds are 78×39.
                                        val scale = itemView.resources.getDimension(R.dimen.dp_13) / resource.height
                                        val width = (resource.width * scale).toInt()
                                        chargeDrawable?.setBounds(0, 0, width,
                                                itemView.resources.getDimensionPixelSize(R.dimen.dp_13))
                                        // Places the icon at the end of the price text;
                                        // setCompoundDrawables uses the bounds set just above.
                                        rootView.search_item_course_charge_tv.setCompoundDrawables(null, null,
                                                chargeDrawable,
                                                null)
                                    }


                                })
                    }
                } else {
                    // For a free course (price zero or below), the member icon, struck price and
                    // tips are hidden, and the purchase count is made invisible.
                    SpanBuilder.create("")
                            .append("")
                            .color(ContextCompat.getColor(itemView.context, R.color.color_63c8a4))
                            .into(itemView.search_item_course_charge_tv)

                    itemView.search_item_course_charge_tv.goneTextView()
                    itemView.search_item_member_charge_tv.gone()
                    itemView.search_item_member_icon_iv.gone()
                    itemView.search_item_count_of_purchased_tv.invisible()
                    itemView.search_item_activity_tips_tv.gone()

                }
                // The click event carries courseId as its label, plus the course type, the content
                // URL from UrlMatcher and the presenter's current keyword, and it is tracked
                // before openCourse runs.
                rootView.setOnClickListener {
                    PageEvent.newBuilder(
                        "app_e_openclass_open_class",
                        "app_p_openclass_search_result"
                    )
                        .label(data.courseId.toString())
                        .params(
                            mapOf(
                                "classType" to "${data.courseType}",
                                "url" to UrlMatcher.buildContentUrl(data.courseId, data.courseType),
                                "keyword" to searchOpenClassPresenter.keyword
                            )
                        )
                        .track()

                    // Passes the position captured when this row was bound.
                    searchOpenClassPresenter.openCourse(data, position)
                }
                // Exposure events fire on each bind while the presenter reports the view ready, so
                // a row bound again after scrolling is reported again. The location is 20 for the
                // timeline category and 21 otherwise.
                if (searchOpenClassPresenter.isViewReady) {
                    PageEvent.newBuilder(
                        "app_e_openclass_expose",
                        ""
                    )
                        .label("${data.courseId}")
                        .params(
                            mapOf(
                                "classType" to data.courseType,
                                "location" to if (searchOpenClassPresenter.courseCategory == "timeline") 20 else 21
                            )
                        )
                        .track()
                    // The path parameter begins with the presenter's sourceTag followed by a
                    // comma.
                    val pathBuilder = StringBuilder()
                    pathBuilder
                        .append(searchOpenClassPresenter.sourceTag)
                        .append(',')
                        .append(if (searchOpenClassPresenter.currentPage == 2) "" else "")

                    // A second exposure event adds the path, the course type, the course id and
                    // the row position.
                    PageEvent.newBuilder(
                        "app_e_openclass_expose_path", ""
                    )
                        .params(
                            mapOf(
                                "path" to pathBuilder.toString(),
                                "classType" to "${data.courseType}",
                                "classid" to "${data.courseId}",
                                "pos" to position
                            )
                        )
                        .track()
                }


            }
        }

    }
}
