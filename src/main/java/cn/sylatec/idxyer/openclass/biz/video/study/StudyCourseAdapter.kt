/*
 * Drives the chapter-and-hour list of a course study screen, on top of an expandable RecyclerView
 * adapter: chapters are group rows, hours are child rows, and a header and a banner holder are
 * filled from the presenter. Row appearance comes from the shared VideoStudyPresenter state
 * (current hour, last learn progress, downloaded videos), and binding a row can itself write
 * mPlayPosition back into the presenter. Tapping an hour goes bindChildItem, then handleHourClick,
 * then an optional mobile-network dialog, then selectHourInternal, which starts playback through
 * the presenter. Folding a chapter goes updateFoldState, then updateGroupExpand, which stores the
 * new state on the Chapter model.
 */
package cn.sylatec.idxyer.openclass.biz.video.study

import android.content.Context
import android.content.DialogInterface
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import config.AppIconConfig
import app.application.R
import app.util.gone
import app.util.invisible
import extensions.setBackgroundColorRes
import app.util.setTextColorRes
import app.util.setTextOrEmpty
import app.util.visible
import app.util2.DensityUtils
import app.util2.NetworkUtils
import app.util2.SpanBuilder
import app.util2.ToastUtils2
import app.util3.DateUtil
import android.support.v4.content.ContextCompat
import cn.sylatec.idxyer.openclass.biz.widget.BaseExpandableRecyclerAdapter
import cn.sylatec.idxyer.openclass.data.model.Chapter
import cn.sylatec.idxyer.openclass.data.model.Hour
import cn.sylatec.idxyer.openclass.data.model.Paper
import router.Router
import openclass.course.study.CourseBannerViewHolder
import openclass.course.study.CourseStudyHeaderHolder

/**
 * Row data comes from the base class's dataTrees: each group item must be a Chapter and each sub
 * item an Hour, or the casts in the bind methods throw.
 */
class StudyCourseAdapter constructor(private val studyPresenter: VideoStudyPresenter) :
    BaseExpandableRecyclerAdapter<StudyCourseAdapter.GroupViewHolder, StudyCourseAdapter.ChildViewHolder>() {

    /**
     * Holds the courseHourId of the hour last started from this list; it is written only in
     * selectHourInternal, just before refreshPlayState.
     */
    private var selectedHourId = 0

    override fun onChildItemClick(holder: ChildViewHolder, groupItemIndex: Int,
            childItemIndex: Int) {
        // Despite its name, bindChildItem does not rebind the row; it looks up the tapped Hour and
        // routes it into the play flow.
        bindChildItem(holder, groupItemIndex, childItemIndex)
    }

    override fun updateFoldState(expanded: Boolean, holder: GroupViewHolder, groupItemIndex: Int) {
        // The flag is negated here and negated again in updateGroupExpand, so chapter.isExpand
        // ends up equal to expanded. For example, expanded = true is passed as false, which shows
        // list_close and hides the divider.
        updateGroupExpand(!expanded, holder, groupItemIndex)
    }

    override fun onCreateHeaderViewHolder(group: ViewGroup): RecyclerView.ViewHolder {
        return CourseStudyHeaderHolder.Factory.create(group)
    }

    /**
     * Not an override, so the banner is created only where a caller asks for it; the header goes
     * through onCreateHeaderViewHolder instead.
     */
    fun createBannerViewHolder(group: ViewGroup?): RecyclerView.ViewHolder {
        return CourseBannerViewHolder.Factory.create(group)
    }

    override fun onCreateGroupViewHolder(group: ViewGroup): RecyclerView.ViewHolder {
        // attachToRoot is false because the RecyclerView adds the row itself, while the parent
        // still supplies layout params.
        return GroupViewHolder(
            LayoutInflater.from(group?.context)
                .inflate(R.layout.subitem_course_list_group, group,
                    false))
    }

    override fun onCreateChildViewHolder(group: ViewGroup): RecyclerView.ViewHolder {
        return ChildViewHolder(
            LayoutInflater.from(group?.context)
                .inflate(R.layout.subitem_course_list_child, group,
                    false))
    }

    override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder) {
        if (holder is CourseStudyHeaderHolder) {
            holder.bind(studyPresenter)
        }
    }

    fun bindBannerHolder(holder: RecyclerView.ViewHolder?) {
        if (holder is CourseBannerViewHolder) {
            holder.bindBanner(studyPresenter)
        }
    }

    override fun onBindGroupViewHolder(holder: RecyclerView.ViewHolder, groupItemIndex: Int) {
        if (holder is GroupViewHolder) {
            holder.bindGroup(groupItemIndex)
        }
    }

    override fun onBindChildViewHolder(holder: RecyclerView.ViewHolder, groupItemIndex: Int,
            childItemIndex: Int,
            payload: Int) {
        if (holder is ChildViewHolder) {
            holder.bindChild(groupItemIndex, childItemIndex)
        }
    }


    inner class GroupViewHolder constructor(view: View) : RecyclerView.ViewHolder(view) {

        fun bindGroup(groupItemIndex: Int) {
            val chapter = dataTrees[groupItemIndex].groupItem as Chapter
            itemView.findViewById<TextView>(R.id.video_cache_course_title_tv).text =
                    chapter.name
            val divideView: View =
                itemView.findViewById(R.id.video_cache_divider_v)
            val divideViewParams = divideView.layoutParams as ViewGroup.MarginLayoutParams
            // Only the last chapter gets a 65dp bottom margin on its divider; the index is checked
            // against the course's chapterList size, not dataTrees. If mCourse or chapterList is
            // null, a recycled holder keeps whatever margin it had before.
            studyPresenter.mCourse?.chapterList?.let {
                divideViewParams.setMargins(0, 0, 0,
                        if (groupItemIndex == it.size - 1)
                            DensityUtils.dipToPx(itemView.context,
                                    65f) else 0)
            }
            // An expanded chapter hides its divider because its hour rows follow directly below
            // it.
            if (chapter.isExpand) {
                itemView.findViewById<View>(R.id.video_cache_divider_v).gone()
            } else {
                itemView.findViewById<View>(R.id.video_cache_divider_v).visible()
            }
        }
    }


    inner class ChildViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        fun bindChild(groupItemIndex: Int, childItemIndex: Int) {
            val dataTree = dataTrees[groupItemIndex]
            val hour = dataTree.subItems[childItemIndex] as Hour
            // A published hour shows its duration and may carry the latest badge. An unpublished
            // hour shows its preset start time, or blank gray text when presetTime is 0 or less,
            // and it never shows the latest badge.
            if (hour.isPublished) {
                itemView.findViewById<TextView>(
                    R.id.txt_course_list_sub_time).text =
                        DateUtil.formatDurationColon(
                            hour.duration)
                if (hour.isLatest) {
                    itemView.findViewById<TextView>(
                        R.id.latest_hour_icon_tv).visible()
                } else {
                    itemView.findViewById<TextView>(
                        R.id.latest_hour_icon_tv).gone()
                }
            } else {
                if (hour.presetTime > 0) {
                    itemView.findViewById<TextView>(
                        R.id.txt_course_list_sub_time).setTextOrEmpty(
                        "${DateUtil.formatDateTimeWithPattern(hour.presetTime,
                            "yyyy.MM.dd HH:mm:ss")}")
                } else {
                    itemView.findViewById<TextView>(
                        R.id.txt_course_list_sub_time).text =
                            ""
                    itemView.findViewById<TextView>(
                            R.id.txt_course_list_sub_time)
                        .setTextColorRes(
                            R.color.color_cccccc)
                }
                itemView.findViewById<TextView>(
                    R.id.latest_hour_icon_tv).gone()
            }
            // Defaults to dark text; the hour matching the presenter's current hour turns purple.
            var hourContentColorRes = R.color.color_333333
            studyPresenter.mCurrentHour?.let {
                if (it.courseHourId == hour.courseHourId) {
                    hourContentColorRes = R.color.color_7c5dc7
                    // Side effect of binding: the presenter's play position is set to the group
                    // index of the current hour's chapter whenever that row is bound.
                    studyPresenter.mPlayPosition = groupItemIndex
                }
            }

            // Trial-play labels are always hidden in this list.
            itemView.findViewById<TextView>(R.id.txt_course_list_try_play).gone()
            SpanBuilder.create("").append("${hour.name}  ")
                .color(ContextCompat.getColor(itemView.context, hourContentColorRes))
                .into(itemView.findViewById<TextView>(
                    R.id.txt_course_list_sub_content))
            // The learned icon shows at 90 or more; 89 stays hidden and 90 shows.
            if (hour.progress >= 90) {
                itemView.findViewById<TextView>(
                    R.id.video_learned_icon_tv).visible()
            } else {
                itemView.findViewById<TextView>(
                    R.id.video_learned_icon_tv).gone()
            }

            if (studyPresenter.mLearnProgress?.courseHourId == hour.courseHourId) {
                itemView.findViewById<TextView>(
                    R.id.video_last_study_icon_tv).visible()
            } else {
                itemView.findViewById<TextView>(
                    R.id.video_last_study_icon_tv).gone()
            }
            if (studyPresenter.isVideoDownloaded(hour.courseHourId)) {
                itemView.findViewById<ImageView>(
                    R.id.video_list_download_state_iv).visible()
            } else {
                itemView.findViewById<ImageView>(
                    R.id.video_list_download_state_iv).gone()
            }
            // The course divider starts hidden and is shown again only for the very last hour of
            // the very last chapter.
            itemView.findViewById<View>(R.id.v_course_divide).gone()
            val divideView: View =
                itemView.findViewById<View>(R.id.v_video_list_item_divide)
            val divideViewParams = divideView.layoutParams as ViewGroup.MarginLayoutParams

            val divideView2: View =
                itemView.findViewById<View>(R.id.v_course_divide)
            val divideView2Params = divideView2.layoutParams as ViewGroup.MarginLayoutParams
            // The last hour of a chapter gets a full-width divider, and other hours get one inset
            // 15dp on each side. The last hour of the last chapter instead makes that divider
            // invisible, so its space is kept, and shows a transparent course divider with 5dp
            // above and 49dp below as bottom padding.
            if (childItemIndex + 1 == dataTrees[groupItemIndex].subItems.size) {
                itemView.findViewById<View>(R.id.v_video_list_item_divide).visible()
                divideViewParams.setMargins(0, 0, 0, 0)
                if (groupItemIndex == dataTrees.size - 1) {
                    itemView.findViewById<View>(R.id.v_video_list_item_divide)
                        .invisible()
                    itemView.findViewById<View>(R.id.v_course_divide).visible()
                    itemView.findViewById<View>(R.id.v_course_divide)
                        .setBackgroundColorRes(
                            R.color.color_00000000)
                    divideView2Params.setMargins(0,
                        DensityUtils.dipToPx(itemView.context, 5f),
                        0,
                        DensityUtils.dipToPx(
                            itemView.context, 49f))
                }
            } else {
                itemView.findViewById<View>(R.id.v_video_list_item_divide).visible()
                divideViewParams.setMargins(
                    DensityUtils.dipToPx(itemView.context,
                        15f), 0,
                    DensityUtils.dipToPx(itemView.context, 15f),
                    0)
            }

            // Holders are recycled, so old paper views must be cleared first or papers from
            // earlier hours would pile up. A null papers list leaves the container empty.
            itemView.findViewById<LinearLayout>(R.id.item_hour_related_papers)
                .removeAllViews()
            hour.papers?.forEach {
                itemView.findViewById<LinearLayout>(R.id.item_hour_related_papers)
                    .addView(createPaperView(it))
            }
        }

        private fun createPaperView(paper: Paper): View {
            // itemView is passed as the parent only to build layout params and is cast to
            // ViewGroup, so the row's root view must be a ViewGroup.
            val itemHourRelateView = LayoutInflater.from(itemView.context).inflate(
                R.layout.item_hour_related_paper, itemView as ViewGroup,
                false)
            itemHourRelateView.findViewById<TextView>(R.id.tv_paper_name).text =
                    paper.paperName
            itemHourRelateView.findViewById<LinearLayout>(R.id.ll_hour_paper)
                .setOnClickListener(
                    object : View.OnClickListener {
                        override fun onClick(v: View) {
                            // Opens the paper's URL through the router's web route, using the
                            // row's context.
                            Router.getInstance().build(itemView.context, "nativejump/web")
                                .withString("url", paper.paperUrl)
                                .navigate()
                        }
                    })
            return itemHourRelateView
        }
    }

    /**
     * Does nothing, including not changing chapter.isExpand, when holder or its itemView is null.
     * The stored state is the inverse of the argument, which matches the double negation coming
     * from updateFoldState.
     */
    fun updateGroupExpand(expanded: Boolean, holder: GroupViewHolder?, groupItemIndex: Int) {
        holder?.itemView?.run {
            val chapter = dataTrees[groupItemIndex].groupItem as Chapter
            chapter.isExpand = !expanded
            if (!expanded) {
                findViewById<ImageView>(
                    R.id.video_cache_course_fold_iv).setImageResource(
                    R.drawable.list_close)
                findViewById<View>(R.id.video_cache_divider_v).gone()
            } else {
                findViewById<ImageView>(
                    R.id.video_cache_course_fold_iv).setImageResource(
                    R.drawable.list_open)
                findViewById<View>(R.id.video_cache_divider_v).visible()
            }
        }
    }

    /**
     * The hour is looked up before the null check on holder, so an out-of-range index throws even
     * when there is no holder.
     */
    fun bindChildItem(holder: ChildViewHolder?, groupItemIndex: Int, childItemIndex: Int) {
        val dataTree = dataTrees[groupItemIndex]
        val hour = dataTree.subItems[childItemIndex] as Hour
        holder?.itemView?.run {
            handleHourClick(context, hour)
        }
    }

    /**
     * An unpublished hour only shows a centered toast and goes no further. A null hour skips that
     * check and still reaches the network check and playHour.
     */
    private fun handleHourClick(context: Context, hour: Hour?) {
        hour?.let {
            if (!it.isPublished) {
                ToastUtils2.showCentered(context, "努力上线中，先学别的吧～",
                        Toast.LENGTH_SHORT)
                return
            }
        }
        // Wi-Fi plays directly; otherwise ask once before playing
        if (NetworkUtils.getNetworkType(context) != NetworkUtils.TYPE_WIFI
                && AppIconConfig.getInstance().allowMobilePlay) {
            showMobileNetworkDialog(context, hour)
        } else {
            selectHourInternal(hour)
        }
    }

    private fun showMobileNetworkDialog(context: Context, hour: Hour?) {
        // Copies the hour into a local so the dialog's click callback can use it later.
        val tempHour = hour
        AlertDialog.Builder(context)
                .setTitle(R.string.video_alert)
                .setMessage(R.string.mobile_net_start_play_tips)
                .setPositiveButton(R.string.continue_play, object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface?, i: Int) {
                        AppIconConfig.getInstance().allowMobilePlay = false
                        selectHourInternal(tempHour)
                    }

                }).setNegativeButton(R.string.cancel, EmptyClickListener)
                .show()
    }

    private fun selectHourInternal(hour: Hour?) {
        // The source page is set before playHour, so the presenter sees "list" as the origin of
        // this playback.
        studyPresenter.mSourcePage = "list"
        // playHour is called even for a null hour, but selectedHourId and refreshPlayState run
        // only when the hour is non-null.
        studyPresenter.playHour(hour)
        hour?.let {
            selectedHourId = it.courseHourId
            refreshPlayState()
        }
    }

    /**
     * One stateless singleton, reused as a do-nothing dialog button listener.
     */
    private object EmptyClickListener : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface?, i: Int) {
        }
    }
}
