/*
 * Renders search results as a vertical list of sections, one RecyclerView row per section, with
 * the section type and item list supplied by the presenter for each position. bindItem turns the
 * numeric type into a call to one bind method. Each bind method empties the row's ll_content
 * container, inflates one child view per shown item and attaches a listener that passes the
 * presenter, the item and its index. Most sections show at most three items and offer a "more"
 * row, which calls presenter.onSectionClick with the same number as the section's type. Several
 * binds also send PageEvent analytics events, and the course section's asynchronous image loads
 * write to the adapter-level cachedDrawable field.
 */
package cn.sylatec.idxyer.search.main

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.LeadingMarginSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import analytics.PageEvent
import app.image.NumberFormatter
import common.TimeUtil
import app.image.UserBadges
import app.util.clearDrawables
import app.util.gone
import app.util.invisible
import app.util.loadCircle
import app.util.loadLabelRound
import app.util.loadOCPicList
import app.util.loadRound
import app.util.setBackgroundRes
import app.util.setLeftDrawable
import app.util.setRightDrawable
import app.util.setTextColorRes
import app.util.setTextOrEmpty
import app.util.setTextRes
import app.util.visible
import app.util2.DensityUtils
import app.util2.SpanBuilder
import app.util2.WebTextUtils
import app.util3.PicSelector
import account.UserManager
import cn.sylatec.idxyer.R
import cn.sylatec.core.model.SearchCourseList
import cn.sylatec.core.widget.FlowLayout
import cn.sylatec.idxyer.board.data.model.BoardItemBean
import cn.sylatec.idxyer.book.model.BookSearchBean
import cn.sylatec.idxyer.model.FollowItem
import cn.sylatec.idxyer.model.SearchDrugList
import cn.sylatec.idxyer.model.SearchList
import cn.sylatec.idxyer.post.data.model.SearchAdBean
import cn.sylatec.idxyer.search.data.model.SearchLiteratureBean
import cn.sylatec.idxyer.search.data.model.UTDModel
import cn.sylatec.idxyer.subject.data.model.SubjectList
import cn.sylatec.sso.v2.activity.SSOLoginActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

/**
 * @Description 搜索结果列表
 */
class SearchResultAdapter(private val searchResultPresenter: SearchPresenter2) : RecyclerView.Adapter<SearchResultAdapter.SearchItemViewHolder>() {

    /* ====== 子类Item====== */
    inner class SearchItemViewHolder(itemview: View) : RecyclerView.ViewHolder(itemview) {

        /**
         * Reads the section type and its item list for this adapter position from the presenter
         * and hands them to the matching bind method. Type 1 is the only one that takes an untyped
         * list of mixed items. Codes 11, 13 and up, and anything else bind nothing, so a recycled
         * row keeps the children it showed at its previous position.
         */
        fun bindItem(searchResultPresenter: SearchPresenter2, position: Int) {
            val type = searchResultPresenter.getListType(position)
            val list = searchResultPresenter.getListItems(position)
            // The casts below are unchecked because generic types are erased at runtime, so a list
            // whose elements are the wrong type throws ClassCastException only when a bind method
            // reads an element as its expected class.
            when (type) {
                1 -> {
                    bindMixedList(list, searchResultPresenter)
                }
                2 -> {
                    bindPostList(list as List<SearchList.SearchListItem>, searchResultPresenter)
                }
                3 -> {
                    bindCourseList(list as List<SearchCourseList>, searchResultPresenter)
                }
                4 -> {
                    bindUpToDateList(list as List<UTDModel>, searchResultPresenter)
                }
                5 -> {
                    bindBookList(list as List<BookSearchBean>, searchResultPresenter)
                }
                6 -> {
                    bindLiteratureList(list as List<SearchLiteratureBean.Items>, searchResultPresenter)
                }
                7 -> {
                    bindPostListWithDate(list as List<SearchList.SearchListItem>, searchResultPresenter)
                }
                8 -> {
                    bindPostListSimple(list as List<SearchList.SearchListItem>, searchResultPresenter)
                }
                9 -> {
                    bindDrugList(list as List<SearchDrugList.SearchDrugItem>, searchResultPresenter)
                }
                10 -> {
                    bindFollowList(list as List<FollowItem>, searchResultPresenter)
                }
                12 -> {
                    bindRelatedWordList(list as List<String>, searchResultPresenter)
                }
            }
        }

        /**
         * Shows at most the first three entries. Each title's em markup is converted to font tags
         * and rendered as spanned text, and the divider is hidden under the last shown entry.
         */
        private fun bindUpToDateList(list: List<UTDModel>, presenter: SearchPresenter2) {
            val tvTitle = itemView.findViewById<TextView>(R.id.tv_title)
            tvTitle.text = ""
            tvTitle.visibility = View.VISIBLE
            val content = itemView.findViewById<LinearLayout>(R.id.ll_content)
            content.removeAllViews()
            // Index of the last shown entry: size 5 gives 2 (entries 0..2), size 1 gives 0, and
            // size 0 gives -1, which makes the range 0..-1 empty so no rows are added.
            val max = Math.min(3, list.size) - 1
            (0..max).forEach { idx ->
                val item = list[idx]
                // Inflating with a null parent ignores the layout root's own layout attributes;
                // addView below gives the child default LinearLayout parameters.
                val view = LayoutInflater.from(itemView.context).inflate(R.layout.item_search_uptodate, null, false)
                val title = view.findViewById<TextView>(R.id.tv_uptodate_title)
                val fonttTitle = WebTextUtils.emToFontTag(item.title)
                title.text = WebTextUtils.toSpanned(fonttTitle)
                if (idx == max) {
                    view.findViewById<View>(R.id.view_update_line).gone()
                }
                /* 点击 */
                view.setOnClickListener(UpToDateItemClickListener(presenter, item, idx))
                itemView.findViewById<LinearLayout>(R.id.ll_content).addView(view)
            }
            // The more row is decided from the full list size, not from the number shown, so a
            // list of 3 or more shows it even though only three entries appear.
            updateMoreButton(list.size, presenter.getSearchWord(), "")
            // The listener is set again on every bind because the same holder can be recycled for
            // a different section type, and the tab number must match the section now displayed.
            itemView.findViewById<ConstraintLayout>(R.id.constrain_more).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    requestPage(presenter, 4)
                }
            })
        }

        /**
         * Shows up to three books. The shown count is passed to createBookView as its limit, so
         * the divider is hidden on the book at index count - 1. The value 0 is forwarded to
         * BookClickListener as the source type, while the mixed list passes 1.
         */
        private fun bindBookList(list: List<BookSearchBean>, presenter: SearchPresenter2) {
            val tvTitle = itemView.findViewById<TextView>(R.id.tv_title)
            tvTitle.text = ""
            tvTitle.visibility = View.VISIBLE
            val content = itemView.findViewById<LinearLayout>(R.id.ll_content)
            content.removeAllViews()
            val min = Math.min(3, list.size)
            val max = min - 1
            (0..max).forEach { idx ->
                val item = list[idx]
                val view = createBookView(item, idx, min, presenter, 0)
                itemView.findViewById<LinearLayout>(R.id.ll_content).addView(view)
            }
            updateMoreButton(list.size, presenter.getSearchWord(), "")
            itemView.findViewById<ConstraintLayout>(R.id.constrain_more).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    requestPage(presenter, 5)
                }
            })
        }

        /**
         * Builds one row per course for at most three courses, with the price area chosen by
         * several flags. A current price above zero takes the paid branch; otherwise the row shows
         * the free styling and hides every member, sales and tip view. A course can also have an
         * activity icon loaded asynchronously next to the price. Two analytics events are sent for
         * each course shown, on every bind.
         */
        private fun bindCourseList(list: List<SearchCourseList>, presenter: SearchPresenter2) {
            val tvTitle = itemView.findViewById<TextView>(R.id.tv_title)
            tvTitle.text = ""
            tvTitle.visibility = View.VISIBLE
            val content = itemView.findViewById<LinearLayout>(R.id.ll_content)
            content.removeAllViews()
            val max = Math.min(3, list.size) - 1
            (0..max).forEach { idx ->
                val item = list[idx]
                val view = LayoutInflater.from(itemView.context).inflate(R.layout.item_search_openclass, null, false)
                val title = view.findViewById<TextView>(R.id.search_item_course_title_tv)
                val fonttTitle = WebTextUtils.emToFontTag(item.courseName)
                title.text = WebTextUtils.toSpanned(fonttTitle)
                val tvChargeTv = view.findViewById<TextView>(R.id.search_item_course_charge_tv)
                // Paid branch: the price text starts as the current price and may be replaced
                // below by an activity or group price.
                if (item.currentPrice > 0) {
                    val priceTip = ""
                    SpanBuilder.create(priceTip).append(priceTip).relativeSize(0.7f).append(item.currentPriceYuan).into(tvChargeTv)
                    // When newFreeGetStatus is 1, both member views are hidden and the tip view is
                    // shown. The activity and group price checks are skipped in this case.
                    if (item.newFreeGetStatus == 1) {
                        view.findViewById<ImageView>(R.id.search_item_member_icon_iv).gone()
                        view.findViewById<TextView>(R.id.search_item_member_charge_tv).gone()

                        view.findViewById<TextView>(R.id.search_item_activity_tips_tv).visible()
                        view.findViewById<TextView>(R.id.search_item_activity_tips_tv).text = ""
                    } else {
                        // enjoyMember == 1 shows the member icon instead of the member price text.
                        // Only visibility changes here; the text set below still goes to the
                        // member price view even when it is hidden.
                        if (item.enjoyMember == 1) {
                            // 会员专享
                            view.findViewById<ImageView>(R.id.search_item_member_icon_iv).visible()
                            view.findViewById<TextView>(R.id.search_item_member_charge_tv).gone()

                        } else {
                            view.findViewById<ImageView>(R.id.search_item_member_icon_iv).gone()
                            view.findViewById<TextView>(R.id.search_item_member_charge_tv).visible()
                        }

                        // An activity takes precedence over a group offer. Its price replaces the
                        // main price, and the course's current price moves to the member price
                        // view in grey, next to the reduced price.
                        if (item.activityInfo != null) {
                            view.findViewById<TextView>(R.id.search_item_activity_tips_tv).visible()
                            view.findViewById<TextView>(R.id.search_item_activity_tips_tv).setTextOrEmpty(item.activityInfo!!.activityName)

                            SpanBuilder.create(priceTip).append(priceTip).relativeSize(0.7f).append(item.activityInfo!!.activityPriceYuan).into(tvChargeTv)

                            SpanBuilder.create(priceTip).append("${item.currentPriceYuan}").textColor(ContextCompat.getColor(itemView.context, R.color.color_999999)).build().into(view.findViewById<TextView>(R.id.search_item_member_charge_tv))
                        } else if (item.groupInfo != null) {
                            view.findViewById<TextView>(R.id.search_item_activity_tips_tv).visible()
                            view.findViewById<TextView>(R.id.search_item_activity_tips_tv).text = ""

                            SpanBuilder.create(priceTip).append(priceTip).relativeSize(0.7f).append(item.groupInfo!!.groupPriceYuan).into(tvChargeTv)
                            SpanBuilder.create(priceTip).append("${item.currentPriceYuan}").textColor(ContextCompat.getColor(itemView.context, R.color.color_999999)).build().into(view.findViewById<TextView>(R.id.search_item_member_charge_tv))
                        } else {
                            // With neither an activity nor a group offer, the member price and tip
                            // views are hidden. The member icon keeps the visibility chosen just
                            // above.
                            view.findViewById<TextView>(R.id.search_item_member_charge_tv).gone()
                            view.findViewById<TextView>(R.id.search_item_activity_tips_tv).gone()
                        }
                    }

                    // The purchase count appears only when saleCount is positive. Otherwise it is
                    // made invisible, so it still takes up its layout space.
                    if (item.saleCount > 0) {
                        view.findViewById<TextView>(R.id.search_item_count_of_purchased_tv).let {
                            it.visible()
                            it.text = view.context.getString(R.string.dxy_video_buy_count, item.saleCount)
                        }

                    } else {
                        view.findViewById<TextView>(R.id.search_item_count_of_purchased_tv).invisible()
                    }

                    //活动图标标签
                    PicSelector.helper.findListPic(item.activityIconList)?.let {
                        if (it.isNotBlank()) {
                            view.findViewById<TextView>(R.id.search_item_member_charge_tv).gone()
                            Glide.with(view.context).asBitmap().load(it).into(object : SimpleTarget<Bitmap>() {
                                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                    val labelIcon = BitmapDrawable(itemView.resources, resource)
                                    // Scales the icon to a height of dp_13 while keeping its
                                    // aspect ratio. For example, if dp_13 resolves to 39 px and
                                    // the bitmap is 60x20, the ratio is 1.95 and the bounds become
                                    // 0,0,117,39.
                                    val ratio = itemView.resources.getDimension(R.dimen.dp_13) / resource.height
                                    labelIcon.setBounds(0, 0, (resource.width * ratio).toInt(), itemView.resources.getDimensionPixelSize(R.dimen.dp_13))
                                    // cachedDrawable is one field on the adapter shared by every
                                    // holder, so each finished load overwrites it. The drawable is
                                    // applied on the next line, before any other callback can
                                    // replace it on the main thread.
                                    cachedDrawable = labelIcon

                                    // Looks the price TextView up on the row view captured by this
                                    // closure, so the icon goes to the course row created in this
                                    // bind. Setting it as the end compound drawable needs the
                                    // bounds set above.
                                    view.findViewById<TextView>(R.id.search_item_course_charge_tv).setCompoundDrawables(null, null, cachedDrawable, null)

                                }
                            })
                        }
                    }
                } else {
                    // Free branch: the price text is set in the green free-course colour, and
                    // every member, sales-count and tip view is hidden.
                    SpanBuilder.create("").append("").textColor(ContextCompat.getColor(itemView.context, R.color.color_63c8a4)).into(tvChargeTv)
                    view.findViewById<TextView>(R.id.search_item_member_charge_tv).gone()
                    view.findViewById<ImageView>(R.id.search_item_member_icon_iv).gone()
                    view.findViewById<TextView>(R.id.search_item_count_of_purchased_tv).invisible()
                    view.findViewById<TextView>(R.id.search_item_activity_tips_tv).gone()
                }

                val imageView = view.findViewById<ImageView>(R.id.search_item_course_pic_iv)
                loadOCPicList(imageView, PicSelector.helper.findPrimaryPic(item.picList),
                        4)

                // Only the last shown course drops its bottom divider, so the more row or the
                // section end follows without a separator line.
                if (idx == max) {
                    view.findViewById<View>(R.id.search_item_bottom_divide_v).gone()
                }

                /* 点击 */
                view.setOnClickListener(CourseItemClickListener(presenter, item, idx))

                itemView.findViewById<LinearLayout>(R.id.ll_content).addView(view)

                //埋点
                PageEvent.newBuilder("app_e_openclass_expose", "").setId(item.courseId.toString()).setParams(mapOf("classType" to item.courseType, "location" to 19)).track()

                // searchResultPresenter here resolves to the adapter's property, not the method
                // parameter. onBindViewHolder passes that same property into bindItem, so both
                // names refer to one object.
                val path = searchResultPresenter.getCurrentQuery() + ""
                PageEvent.newBuilder("app_e_openclass_expose_path", "").setParams(mapOf("path" to path, "classType" to item.courseType.toString(), "classid" to item.courseId.toString(), "pos" to searchResultPresenter.getCurrentTab())).track()

            }
            updateMoreButton(list.size, presenter.getSearchWord(), "")
            itemView.findViewById<ConstraintLayout>(R.id.constrain_more).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    requestPage(presenter, 3)
                }
            })
        }

        /**
         * Shows up to three literature entries. Author, journal and PMID lines appear only when
         * present, and the first entry gets its own padding.
         */
        private fun bindLiteratureList(list: List<SearchLiteratureBean.Items>, presenter: SearchPresenter2) {
            val tvTitle = itemView.findViewById<TextView>(R.id.tv_title)
            tvTitle.text = ""
            tvTitle.visibility = View.VISIBLE
            val content = itemView.findViewById<LinearLayout>(R.id.ll_content)
            content.removeAllViews()

            val max = Math.min(3, list.size)

            // max is the shown count, and MAX_COUNT is the index of the last shown entry. For
            // example, 2 entries give max 2 and MAX_COUNT 1.
            val MAX_COUNT = max - 1
            (0..MAX_COUNT).forEach { idx ->
                val item = list[idx]
                val view = LayoutInflater.from(itemView.context).inflate(R.layout.item_search_literature, null, false)
                val title = view.findViewById<TextView>(R.id.tv_liter_content)
                val fonttTitle = WebTextUtils.emToFontTag(item.title)
                title.text = WebTextUtils.toSpanned(fonttTitle)
                if (!item.author.isNullOrBlank()) {
                    view.findViewById<TextView>(R.id.tv_author).visible()
                    view.findViewById<TextView>(R.id.tv_author).text = WebTextUtils.toSpanned(WebTextUtils.emToFontTag(itemView.resources.getString(R.string.search_liter_author, item.author)))
                } else {
                    view.findViewById<TextView>(R.id.tv_author).gone()
                }
                if (!item.journal.isNullOrBlank()) {
                    view.findViewById<TextView>(R.id.tv_journal).visible()
                    view.findViewById<TextView>(R.id.tv_journal).text = WebTextUtils.toSpanned(WebTextUtils.emToFontTag(itemView.resources.getString(R.string.search_liter_jounal, item.journal)))
                } else {
                    view.findViewById<TextView>(R.id.tv_journal).gone()
                }
                // The code treats a pmid of -1 as absent and hides the PMID line for it.
                if (item.pmid != -1) {
                    view.findViewById<TextView>(R.id.tv_pm).visible()
                    view.findViewById<TextView>(R.id.tv_pm).text = WebTextUtils.toSpanned(WebTextUtils.emToFontTag(itemView.resources.getString(R.string.search_liter_pmid, item.pmid.toString())))
                } else {
                    view.findViewById<TextView>(R.id.tv_pm).gone()
                }
                if (idx == 0) {
                    // setPadding replaces all four sides, so the first entry ends with 16 dp at
                    // the sides, 4 dp at the top and no bottom padding.
                    view.setPadding(DensityUtils.dpToPx(itemView.context, 16f), DensityUtils.dpToPx(itemView.context, 4f),
                            DensityUtils.dpToPx(itemView.context, 16f), 0)
                }
                if (idx == MAX_COUNT) {
                    // With three entries the last divider is removed from the layout. With one or
                    // two it is only made invisible, which keeps its height inside the section.
                    if (max > 2) {
                        view.findViewById<View>(R.id.view_liter_line).gone()
                    } else {
                        view.findViewById<View>(R.id.view_liter_line).invisible()
                    }
                }

                /* 点击 */
                view.setOnClickListener(object : View.OnClickListener {
                    // Checks the login state at click time. A signed-out user is sent to the login
                    // screen, and the click is not forwarded to the presenter afterwards.
                    override fun onClick(p0: View?) {
                        val userManager = UserManager.getInstance()
                        if (!userManager.isLogin()) {
                            SSOLoginActivity.start(itemView.context)
                        } else {
                            val postItem = item
                            presenter.onLiteratureClick(postItem, idx)

                        }

                    }
                })

                itemView.findViewById<LinearLayout>(R.id.ll_content).addView(view)
            }
            updateMoreButton(list.size, presenter.getSearchWord(), "")
            itemView.findViewById<ConstraintLayout>(R.id.constrain_more).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    requestPage(presenter, 6)
                }
            })
        }

        /**
         * Unlike the other sections, every post in the list gets a row, and null entries are
         * skipped. Subject rows and ad rows are inserted directly after the post at index
         * MAX_COUNT_HEAD. The ids of the first six positions are collected for the exposure event.
         */
        private fun bindPostList(list: List<SearchList.SearchListItem?>, presenter: SearchPresenter2) {
            val tvTitle = itemView.findViewById<TextView>(R.id.tv_title)
            tvTitle.text = ""
            tvTitle.visibility = View.VISIBLE
            val content = itemView.findViewById<LinearLayout>(R.id.ll_content)
            content.removeAllViews()
            // Position after which subjects and ads are inserted: size 5 gives 2 (after the third
            // post), size 2 gives 1, and size 1 gives 0. If the post at that index is null,
            // nothing is inserted.
            val MAX_COUNT_HEAD = Math.min(2, list.size - 1)
            // One slot for each of the first six positions. Slots for null items stay null, and
            // the idx < 6 guard keeps writes inside the array.
            val expose_ids = arrayOfNulls<Long>(Math.min(6, list.size))
            (0 until list.size).forEach { idx ->
                val item = list[idx]
                if (item != null) {
                    if (idx < 6) expose_ids[idx] = item.id
                    val view = LayoutInflater.from(itemView.context).inflate(R.layout.item_search_post, null, false)
                    val title = view.findViewById<TextView>(R.id.tv_post_title)
                    val fonttTitle = WebTextUtils.emToFontTag(item.titleHighLight)//高亮
                    title.text = WebTextUtils.toSpanned(fonttTitle)
                    val content = view.findViewById<TextView>(R.id.tv_post_content)
                    val fonttContent = WebTextUtils.emToFontTag(item.content)
                    content.text = WebTextUtils.toSpanned(fonttContent)
                    //点赞格式化
                    val vote = NumberFormatter.formatCompact(item.votes)
                    val bottom = itemView.context.getString(R.string.search_bottom_text)
                    // Fills the bottom-line template with the compact vote count, the reply count
                    // and the board name, in that order.
                    val bottomTxt = String.format(bottom, vote, item.reply, item.boardName)
                    view.findViewById<TextView>(R.id.tv_post_bottom).text = bottomTxt
                    // The divider is hidden on the last list position, judged by index rather than
                    // by the last non-null row.
                    if (idx == list.size - 1) {
                        view.findViewById<View>(R.id.view_post_line).gone()
                    }

                    /* 点击 */
                    view.setOnClickListener(PostClickListener(item, this, idx, expose_ids, list, presenter, MAX_COUNT_HEAD))

                    itemView.findViewById<LinearLayout>(R.id.ll_content).addView(view)
                    if (idx == MAX_COUNT_HEAD) {
                        //插入专辑
                        for (i in 0 until presenter.getSubjectItemList().size) {
                            val subjectItem = presenter.getSubjectItemList()[i] as SubjectList
                            val subjectItemView = LayoutInflater.from(itemView.context).inflate(R.layout.item_search_subject, null, false)
                            //格式化
                            val postCount = NumberFormatter.formatCompact(subjectItem.postCount)
                            val followCount = NumberFormatter.formatCompact(subjectItem.followCount)
                            // The title starts with the special-topic drawable and a space,
                            // followed by the highlighted subject name.
                            SpanBuilder.create(" ").appendDrawable(R.drawable.special_topic).append(" ").append(WebTextUtils.toSpanned(WebTextUtils.emToFontTag(subjectItem.name))).into(subjectItemView.findViewById(R.id.tv_search_subject_title))
                            subjectItemView.findViewById<TextView>(R.id.tv_post_and_follow_count).setTextOrEmpty("" + postCount + "" + followCount + "")
                            subjectItemView.findViewById<TextView>(R.id.tv_search_subject_content).text = WebTextUtils.toSpanned(WebTextUtils.emToFontTag(subjectItem.content))
                            /* 点击 */
                            subjectItemView.setOnClickListener(SubjectClickListener(subjectItem, i, this, idx, expose_ids, list, presenter, MAX_COUNT_HEAD))
                            itemView.findViewById<LinearLayout>(R.id.ll_content).addView(subjectItemView)
                        }
                        val adList = presenter.getSearchAdList()
                        if (adList.isNotEmpty()) {
                            val ad_ids = arrayOfNulls<Number>(adList.size)
                            for (i in 0 until adList.size) {
                                val adItem = adList[i] as SearchAdBean
                                ad_ids[i] = adItem.id
                                val adItemView = LayoutInflater.from(itemView.context).inflate(R.layout.item_search_ad, null, false)
                                val str = WebTextUtils.toSpanned(WebTextUtils.emToFontTag(adItem.title))
                                val sp = SpannableString(str)
                                // Measures the tag text with the tag TextView's own paint and adds
                                // dp_12. That sum indents only the first line of the title,
                                // through LeadingMarginSpan.Standard(first, 0), leaving room for
                                // the tag. For example, a 60 px tag plus 36 px gives a 96 px
                                // first-line indent.
                                val tagWidth = adItemView.findViewById<TextView>(R.id.tv_search_ad_tag).getPaint().measureText(adItem.tagName).toInt()
                                val leadingMarginSpan = LeadingMarginSpan.Standard(tagWidth + itemView.context.resources.getDimension(R.dimen.dp_12).toInt(), 0)
                                // The span covers the whole title, and SPAN_INCLUSIVE_EXCLUSIVE
                                // applies it from the start of the text.
                                sp.setSpan(leadingMarginSpan, 0, sp.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

                                adItemView.findViewById<TextView>(R.id.tv_search_ad_title).text = sp
                                adItemView.findViewById<TextView>(R.id.tv_search_ad_content).text = WebTextUtils.toSpanned(WebTextUtils.emToFontTag(adItem.remark))
                                adItemView.findViewById<TextView>(R.id.tv_search_ad_tag).text = adItem.tagName
                                /* 点击 */
                                adItemView.setOnClickListener(AdClickListener(adItem, this, idx, expose_ids, list, presenter, MAX_COUNT_HEAD))
                                itemView.findViewById<LinearLayout>(R.id.ll_content).addView(adItemView)
                            }
                            //广告曝光
                            val keyWord = searchResultPresenter.getSearchWord()
                            // The ad exposure event is sent only when the current search word
                            // differs from the one stored by the presenter. The word is stored
                            // afterwards, so rebinding for the same search sends nothing, and a
                            // null search word never sends.
                            if (keyWord != null && keyWord != searchResultPresenter.getInputKeyword()) {
                                PageEvent.newBuilder("app_e_search_ad_list", "app_p_search_main").setParams(mapOf("keyword" to searchResultPresenter.getSearchWord().toString(), "search_id" to SearchActivity.getSearchId(), "ad_ids" to TextUtils.join(",", ad_ids))).track()
                                searchResultPresenter.setInputKeyword(keyWord)
                            }
                        }
                    }
                }
                // These lines run inside the per-item loop, so they repeat for each position and
                // leave the same final state. For an empty list they never run, so the more row
                // keeps whatever visibility the recycled row had.
                updateMoreButton(list.size, presenter.getSearchWord(), "")
                itemView.findViewById<ConstraintLayout>(R.id.constrain_more).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        requestPage(presenter, 2)
                    }
                })
            }
            //帖子曝光
            if (list.isNotEmpty()) {
                // Reports the collected post ids under the "ad_ids" key, once for each bind of a
                // non-empty list.
                PageEvent.newBuilder("app_e_search_post_list", "app_p_search_main").setParams(mapOf("keyword" to searchResultPresenter.getSearchWord().toString(), "search_id" to SearchActivity.getSearchId(), "ad_ids" to TextUtils.join(",", expose_ids))).track()
            }
        }

        /**
         * Shows up to three posts with the creation date formatted as yyyy-MM-dd, followed by the
         * board name. The !! on each item throws if a shown entry is null.
         */
        private fun bindPostListWithDate(list: List<SearchList.SearchListItem?>, presenter: SearchPresenter2) {
            val tvTitle = itemView.findViewById<TextView>(R.id.tv_title)
            tvTitle.text = ""
            tvTitle.visibility = View.VISIBLE
            val content = itemView.findViewById<LinearLayout>(R.id.ll_content)
            content.removeAllViews()

            val max = Math.min(3, list.size) - 1
            (0..max).forEach { idx ->
                val item = list[idx]
                val view = LayoutInflater.from(itemView.context).inflate(R.layout.item_search_post, null, false)
                val title = view.findViewById<TextView>(R.id.tv_post_title)
                val fonttTitle = WebTextUtils.emToFontTag(item!!.titleHighLight)//高亮
                title.text = WebTextUtils.toSpanned(fonttTitle)
                val content = view.findViewById<TextView>(R.id.tv_post_content)
                val fonttContent = WebTextUtils.emToFontTag(item.content)
                content.text = WebTextUtils.toSpanned(fonttContent)
                val date = TimeUtil.format(item.createTime, "yyyy-MM-dd")
                view.findViewById<TextView>(R.id.tv_post_bottom).text = "$date ${item.boardName}"
                // Limits the post body to two lines in this section, since the shared post layout
                // is used by several sections.
                view.findViewById<TextView>(R.id.tv_post_content).maxLines = 2
                if (idx == max) {
                    view.findViewById<View>(R.id.view_post_line).gone()
                }
                /* 点击 */
                view.setOnClickListener(PostWithDateClickListener(presenter, item, idx))
                itemView.findViewById<LinearLayout>(R.id.ll_content).addView(view)
            }
            updateMoreButton(list.size, presenter.getSearchWord(), "")
            itemView.findViewById<ConstraintLayout>(R.id.constrain_more).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    requestPage(presenter, 7)
                }
            })
        }

        /**
         * Shows up to three drugs through createDrugView. The shown count lets that method pick
         * the divider handling for the last row, and a null entry among the first three throws on
         * !!.
         */
        private fun bindDrugList(list: List<SearchDrugList.SearchDrugItem?>, presenter: SearchPresenter2) {
            val tvTitle = itemView.findViewById<TextView>(R.id.tv_title)
            tvTitle.text = ""
            tvTitle.visibility = View.VISIBLE
            val content = itemView.findViewById<LinearLayout>(R.id.ll_content)
            content.removeAllViews()

            val min = Math.min(3, list.size)
            val max = min - 1
            (0..max).forEach { idx ->
                val item = list[idx]
                val view = createDrugView(item!!, idx, min, presenter)
                itemView.findViewById<LinearLayout>(R.id.ll_content).addView(view)
            }
            updateMoreButton(list.size, presenter.getSearchWord(), "")
            itemView.findViewById<ConstraintLayout>(R.id.constrain_more).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    requestPage(presenter, 9)
                }
            })
        }


        /**
         * Shows up to three posts with a one-line title and a two-line body. The bottom line is
         * built from TimeUtil.getShowDate and the board name.
         */
        private fun bindPostListSimple(list: List<SearchList.SearchListItem>, presenter: SearchPresenter2) {
            val tvTitle = itemView.findViewById<TextView>(R.id.tv_title)
            tvTitle.text = ""
            tvTitle.visibility = View.VISIBLE
            val content = itemView.findViewById<LinearLayout>(R.id.ll_content)
            content.removeAllViews()

            val min = Math.min(3, list.size)
            val max = min - 1
            (0..max).forEach { idx ->
                val itemData = list[idx]
                val view = LayoutInflater.from(itemView.context).inflate(R.layout.item_search_post, null, false)
                val title = view.findViewById<TextView>(R.id.tv_post_title)
                val fonttTitle = WebTextUtils.emToFontTag(itemData.titleHighLight)//高亮
                title.text = WebTextUtils.toSpanned(fonttTitle)
                val content = view.findViewById<TextView>(R.id.tv_post_content)
                val fonttContent = WebTextUtils.emToFontTag(itemData.content)
                content.text = WebTextUtils.toSpanned(fonttContent)
                val date = TimeUtil.getShowDate(itemData.createTime)
                // The text returned for the date is used as the format pattern, with a space and
                // the board name as the format arguments.
                val bottom = String.format(date, " ", itemData.boardName)
                view.findViewById<TextView>(R.id.tv_post_bottom).text = bottom
                view.findViewById<TextView>(R.id.tv_post_title).maxLines = 1
                view.findViewById<TextView>(R.id.tv_post_content).maxLines = 2
                if (idx == max) {
                    // As in the literature section, three rows remove the last divider, while one
                    // or two rows keep its space invisible.
                    if (min > 2) {
                        view.findViewById<View>(R.id.view_post_line).gone()
                    } else {
                        view.findViewById<View>(R.id.view_post_line).invisible()
                    }
                }
                /* 点击 */
                view.setOnClickListener(PostSimpleClickListener(presenter, itemData, idx))
                itemView.findViewById<LinearLayout>(R.id.ll_content).addView(view)
            }
            updateMoreButton(list.size, presenter.getSearchWord(), "")
            itemView.findViewById<ConstraintLayout>(R.id.constrain_more).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    requestPage(presenter, 8)
                }
            })
        }

        /**
         * Shows up to three users built by createFollowView, with the more row decided by the full
         * list size.
         */
        private fun bindFollowList(list: List<FollowItem>, presenter: SearchPresenter2) {
            val tvTitle = itemView.findViewById<TextView>(R.id.tv_title)
            tvTitle.text = ""
            tvTitle.visibility = View.VISIBLE
            val content = itemView.findViewById<LinearLayout>(R.id.ll_content)
            content.removeAllViews()

            val max = Math.min(3, list.size) - 1
            (0..max).forEach { idx ->
                val item = list[idx]
                val view = createFollowView(item, presenter, idx)
                itemView.findViewById<LinearLayout>(R.id.ll_content).addView(view)
            }
            updateMoreButton(list.size, presenter.getSearchWord(), "")
            itemView.findViewById<ConstraintLayout>(R.id.constrain_more).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    requestPage(presenter, 10)
                }
            })
        }

        /**
         * Renders every entry, with no three-item cap, under a fixed heading. Each element's
         * runtime class picks the view builder, and elements of any other class are skipped
         * without a view. The full list size is passed as the limit, so the divider is hidden only
         * when the element at the last index is one of the handled types. The more row and its
         * line are always hidden for this section.
         */
        private fun bindMixedList(list: List<Any>, presenter: SearchPresenter2) {
            val tvTitle = itemView.findViewById<TextView>(R.id.tv_title)
            tvTitle.text = "你可能感兴趣"
            tvTitle.visibility = View.VISIBLE
            val content = itemView.findViewById<LinearLayout>(R.id.ll_content)
            content.removeAllViews()

            val size = list.size
            val max = list.size - 1
            (0..max).forEach { idx ->
                val item = list[idx]
                when (item) {
                    is BoardItemBean -> {
                        val view = createBoardView(item, idx, size, presenter)
                        itemView.findViewById<LinearLayout>(R.id.ll_content).addView(view)
                    }
                    is BookSearchBean -> {
                        // Source type 1 tells BookClickListener that the book was opened from the
                        // mixed section.
                        val view = createBookView(item, idx, size, presenter, 1)
                        itemView.findViewById<LinearLayout>(R.id.ll_content).addView(view)
                    }
                    is SearchDrugList.SearchDrugItem -> {
                        val view = createDrugView(item, idx, size, presenter)
                        itemView.findViewById<LinearLayout>(R.id.ll_content).addView(view)
                    }
                    is FollowItem -> {
                        val view = createFollowView(item, presenter, idx)
                        itemView.findViewById<LinearLayout>(R.id.ll_content).addView(view)
                    }
                }
            }
            itemView.findViewById<ConstraintLayout>(R.id.constrain_more).gone()
            itemView.findViewById<View>(R.id.view_line).gone()
        }

        /**
         * Shows related search words as chips in a flow layout, capped at 15. Each chip sends the
         * keyword and its index to the presenter, and the more row is always hidden.
         */
        private fun bindRelatedWordList(list: List<String>, presenter: SearchPresenter2) {
            val tvTitle = itemView.findViewById<TextView>(R.id.tv_title)
            tvTitle.text = ""
            tvTitle.visibility = View.VISIBLE
            val content = itemView.findViewById<LinearLayout>(R.id.ll_content)
            content.removeAllViews()
            val view = LayoutInflater.from(itemView.context).inflate(R.layout.item_search_related_word, null, false)
            val flowLayout = view.findViewById<FlowLayout>(R.id.flow_container_fl)
            flowLayout.removeAllViews()
            //最多显示15个标签
            val tagLis = list.take(15)
            for (i in 0 until tagLis.size) {
                val tv = TextView(itemView.context)
                tv.text = tagLis[i]
                // Each chip is 30 dp high and wraps its text width, with 12 dp horizontal padding.
                // Long words are cut to one line with an ellipsis at the end.
                tv.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dpToPx(itemView.context, 30f))
                tv.setPadding(DensityUtils.dpToPx(itemView.context, 12f), 0, DensityUtils.dpToPx(itemView.context, 12f), 0)
                tv.maxLines = 1
                tv.ellipsize = TextUtils.TruncateAt.END
                tv.gravity = Gravity.CENTER_VERTICAL
                tv.background = ContextCompat.getDrawable(itemView.context, R.drawable.bg_f7f7f7_15)
                tv.setTextColor(ContextCompat.getColor(itemView.context, R.color.color_333333))
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                //关键字点击
                tv.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        // The presenter gets the zero-based index, while the analytics event
                        // reports pos as i + 1. For example, the first chip is index 0 and pos 1.
                        presenter.onKeywordClick(tagLis[i], i)
                        PageEvent.newBuilder("app_e_search_related", "app_p_search_main").setTag("related").setParams(mapOf("keyword" to searchResultPresenter.getSearchWord().toString(), "pos" to i + 1, "search_id" to SearchActivity.getSearchId(), "tagName" to tagLis[i])).track()
                    }

                })
                flowLayout.addView(tv)
            }
            itemView.findViewById<LinearLayout>(R.id.ll_content).addView(view)

            itemView.findViewById<ConstraintLayout>(R.id.constrain_more).gone()
            itemView.findViewById<View>(R.id.view_line).gone()
        }

        /**
         * Builds one user row with avatar, nickname, optional badge, optional section, counts,
         * description and a follow button styled by the current follow state. It installs two
         * listeners, one for the button and one for the rest of the row.
         */
        private fun createFollowView(item: FollowItem, presenter: SearchPresenter2, idx: Int): View {
            val view = LayoutInflater.from(itemView.context).inflate(R.layout.item_search_label, null, false)
            val avater = view.findViewById<ImageView>(R.id.iv_avater)
            loadCircle(avater, item.infoAvatar)
            val tvLabelName = view.findViewById<TextView>(R.id.tv_label_name)
            if (TextUtils.isEmpty(item.nickname)) {
                // An empty nickname is shown as a single space rather than left unset.
                tvLabelName.text = " "
            } else {
                tvLabelName.text = WebTextUtils.toSpanned(WebTextUtils.emToFontTag(item.nickname))
            }

            // The badge resolver may return no icon. In that case any compound drawables are
            // cleared, so none from the layout remain on the name.
            val iconRes = UserBadges.resolver.iconForInvite(item)
            if (iconRes != null) {
                tvLabelName.setRightDrawable(iconRes)
            } else {
                tvLabelName.clearDrawables()
            }
            val tvSection = view.findViewById<TextView>(R.id.tv_section)
            if (TextUtils.isEmpty(item.section)) {
                tvSection.gone()
            } else {
                tvSection.visible()
                tvSection.setText(item.section)
            }
            // Fills the activity string with the compact follower count first and the compact
            // forum vote count second.
            view.findViewById<TextView>(R.id.tv_vote_days).setText(itemView.context.getString(R.string.board_active_user_description_string,
                    NumberFormatter.formatCompact((item.followerCount)),
                    NumberFormatter.formatCompact(item.bbsVotes)))
            val tip = view.findViewById<TextView>(R.id.tv_label_tip)
            // A null or blank description falls back to the default personal description string.
            if (item.description.isNullOrBlank()) {
                tip.text = itemView.context.getString(R.string.user_person_default_description)
            } else {
                tip.text = item.description
            }
            //关注按钮
            if (item.isFollowed) {
                view.findViewById<TextView>(R.id.item_search_user_follow_tv).setTextRes(R.string.already_followed)

                view.findViewById<TextView>(R.id.item_search_user_follow_tv).setTextColorRes(R.color.color_999999)
                view.findViewById<TextView>(R.id.item_search_user_follow_tv).clearDrawables()
                view.findViewById<TextView>(R.id.item_search_user_follow_tv).setBackgroundRes(R.drawable.bg_f2f2f2_15)
            } else {
                view.findViewById<TextView>(R.id.item_search_user_follow_tv).setTextRes(R.string.follow)

                view.findViewById<TextView>(R.id.item_search_user_follow_tv).setTextColorRes(R.color.color_ffffff)
                view.findViewById<TextView>(R.id.item_search_user_follow_tv).setLeftDrawable(R.drawable.add_icon)
                view.findViewById<TextView>(R.id.item_search_user_follow_tv).setBackgroundRes(R.drawable.bg_7c5dc7_15)
            }
            view.findViewById<TextView>(R.id.item_search_user_follow_tv).setOnClickListener(FollowButtonClickListener(presenter, item, idx))
            view.setOnClickListener(FollowRowClickListener(presenter, item, idx))
            return view
        }

        /**
         * Reuses the post layout for a drug. The highlighted display name is the title, the
         * Chinese name, components and indications fill a three-line body template, and the
         * company name goes on the bottom line.
         */
        private fun createDrugView(item: SearchDrugList.SearchDrugItem, idx: Int, count: Int, presenter: SearchPresenter2): View {
            val view = LayoutInflater.from(itemView.context).inflate(R.layout.item_search_post, null, false)
            val title = view.findViewById<TextView>(R.id.tv_post_title)
            title.text = WebTextUtils.toSpanned(WebTextUtils.emToFontTag(item.showNameHighLight))
            view.findViewById<TextView>(R.id.tv_post_content).maxLines = 3
            val template = itemView.context.getString(R.string.search_drug_content_text)
            val content = String.format(template, item.cnName, item.component, item.propIndication)
            view.findViewById<TextView>(R.id.tv_post_content).text = WebTextUtils.toSpanned(WebTextUtils.emToFontTag(content))

            view.findViewById<TextView>(R.id.tv_post_bottom).text = item.companyName

            // count is the number of rows in the section. On the last row a count above 2 removes
            // the divider, and 2 or fewer keeps its space invisible. For example, the mixed list
            // passes its full size, so a size of 4 removes the divider on index 3.
            if (idx == count - 1) {
                if (count > 2) {
                    view.findViewById<View>(R.id.view_post_line).gone()
                } else {
                    view.findViewById<View>(R.id.view_post_line).invisible()
                }
            }
            view.setOnClickListener(DrugClickListener(presenter, item, idx))
            return view
        }

        /**
         * Builds a book row with a rounded cover, highlighted title, author and description. The
         * divider is hidden when idx equals maxLimit - 1, and fromType is passed through to the
         * click listener.
         */
        private fun createBookView(item: BookSearchBean, idx: Int, maxLimit: Int, presenter: SearchPresenter2, fromType: Int): View {
            val view = LayoutInflater.from(itemView.context).inflate(R.layout.item_search_book, null, false)
            loadRound(view.findViewById<ImageView>(R.id.iv_book_cover), item.cover, 2)
            view.findViewById<TextView>(R.id.tv_book_name).text = WebTextUtils.toSpanned(WebTextUtils.emToFontTag(item.title))
            view.findViewById<TextView>(R.id.tv_book_author).text = WebTextUtils.toSpanned(WebTextUtils.emToFontTag(item.author))
            view.findViewById<TextView>(R.id.book_desc).text = WebTextUtils.toSpanned(WebTextUtils.emToFontTag(item.description))
            if (idx == maxLimit - 1) {
                view.findViewById<View>(R.id.view_update_line).gone()
            }
            view.setOnClickListener(BookClickListener(presenter, item, idx, fromType))
            return view
        }

        /**
         * Builds a board row with title, compact follow count, avatar and a follow button. The !!
         * on followCount throws if the count is null.
         */
        private fun createBoardView(item: BoardItemBean, idx: Int, maxLimit: Int, presenter: SearchPresenter2): View {
            val view = LayoutInflater.from(itemView.context).inflate(R.layout.item_search_board, null, false)

            val followCount = NumberFormatter.formatCompact(item!!.followCount!!)


            view.findViewById<TextView>(R.id.board_title_tv).text = WebTextUtils.toSpanned(WebTextUtils.emToFontTag(item.shortTitle))
            view.findViewById<TextView>(R.id.board_follow_count_tv).setTextOrEmpty("$followCount")
            loadLabelRound(view.findViewById<ImageView>(R.id.board_avatar_iv), item.boardAvatar, true)
            // Both states use white text on the same background. A followed board shows the
            // go-to-board text with no icon, and an unfollowed one shows the add icon with the
            // follow text.
            if (item.followStatus) {
                view.findViewById<TextView>(R.id.board_follow_btn).setTextColorRes(R.color.color_ffffff)
                view.findViewById<TextView>(R.id.board_follow_btn).clearDrawables()
                view.findViewById<TextView>(R.id.board_follow_btn).setBackgroundRes(R.drawable.bg_7c5dc7_15)
                view.findViewById<TextView>(R.id.board_follow_btn).setTextRes(R.string.goto_followed_board)
            } else {
                view.findViewById<TextView>(R.id.board_follow_btn).setTextColorRes(R.color.color_ffffff)
                view.findViewById<TextView>(R.id.board_follow_btn).setLeftDrawable(R.drawable.add_icon)
                view.findViewById<TextView>(R.id.board_follow_btn).setBackgroundRes(R.drawable.bg_7c5dc7_15)
                view.findViewById<TextView>(R.id.board_follow_btn).setTextRes(R.string.follow)
            }

            if (idx == maxLimit - 1) {
                view.findViewById<View>(R.id.view_update_line).gone()
            }

            // The row click and the button click go to two different listener classes, both given
            // the item and its index.
            view.setOnClickListener(BoardClickListener(presenter, item, idx))
            view.findViewById<TextView>(R.id.board_follow_btn).setOnClickListener(BoardFollowClickListener(presenter, item, idx))
            return view
        }

        /**
         * Shows the more row and its separator only when count is above 2, so 3 or more items show
         * it and 0 to 2 hide it. The label is built by string concatenation, so a null keyword
         * appears as the text "null".
         */
        private fun updateMoreButton(count: Int, keyword: String?, LineAndTag: String) {
            if (count > 2) {
                itemView.findViewById<ConstraintLayout>(R.id.constrain_more).visible()
                itemView.findViewById<View>(R.id.view_line).visible()

                itemView.findViewById<TextView>(R.id.tv_more).setTextOrEmpty("" + keyword + "" + LineAndTag)
            } else {
                itemView.findViewById<ConstraintLayout>(R.id.constrain_more).gone()
                itemView.findViewById<View>(R.id.view_line).gone()
            }
        }

        /**
         * Passes the section's type number to the presenter as the tab to open.
         */
        private fun requestPage(presenter: SearchPresenter2, tab: Int) {
            presenter.onSectionClick(tab)
        }
    }

    /**
     * Shared by every holder and written only by the course icon callbacks, so it holds whichever
     * icon finished loading last.
     */
    private var cachedDrawable: Drawable? = null


    /* ====== 自身Adapter====== */
    override fun onBindViewHolder(holder: SearchItemViewHolder, position: Int) {
        holder.bindItem(searchResultPresenter, position)
    }

    /**
     * The presenter's count must cover every position for which getListType and getListItems can
     * answer, because bindItem asks for both at each bound position.
     */
    override fun getItemCount(): Int {
        return searchResultPresenter.getItemCount()
    }

    /**
     * The view type argument is ignored, so every section uses the same container layout and only
     * the bind step sets its content. Inflating with the parent and false applies the parent's
     * layout parameters without attaching the view.
     */
    override fun onCreateViewHolder(parent: ViewGroup, p1: Int): SearchItemViewHolder {
        val context = parent.context
        val rootView = LayoutInflater.from(context).inflate(R.layout.search_result_list_item, parent, false)
        return SearchItemViewHolder(rootView)
    }
}
