/*
 * Renders a course's chapters as expandable groups with their hours as children, and turns a tap
 * on an hour into playback, navigation or a presenter notice. Chapters and hours are read by index
 * from the base class's dataTrees, so every group and child index handed in by the base adapter
 * must be in range of that tree. The shared VideoDetailPresenter supplies purchase state, course
 * type, the current hour and the downloaded video models, and it also receives results: binding a
 * child can set its lastPosition. A tap flows from onChildClick to onHourClick (publish and
 * network checks, optional mobile-data dialog), then to routeHourPlay, and from there to
 * playHourMedia or an activity start. setRecyclerView must be called before the nested view holder
 * is created.
 */
package cn.sylatec.idxyer.openclass.biz.video.detail

import android.content.Context
import android.content.DialogInterface
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import config.AppIconConfig
import account.UserManager
import app.offline.OfflineStorage
import app.util.gone
import app.util.setTextColorRes
import app.util.setTextOrEmpty
import app.util.visible
import app.util2.DensityUtils
import app.util2.NetworkUtils
import app.util2.SpanBuilder
import app.util2.ToastUtils2
import app.util3.DateUtil
import cn.sylatec.idxyer.openclass.biz.video.study.VideoStudyActivity
import cn.sylatec.idxyer.openclass.biz.widget.BaseExpandableRecyclerAdapter
import cn.sylatec.idxyer.openclass.biz.widget.ExpandableList
import cn.sylatec.idxyer.openclass.data.model.Chapter
import cn.sylatec.idxyer.openclass.data.model.Hour
import cn.sylatec.idxyer.openclass.data.model.Paper
import cn.sylatec.idxyer.openclass.data.model.VideoClassModel
import cn.sylatec.sso.v2.activity.SSOLoginActivity
import res.R
import router.Router
import openclass.comment.CommentViewHolder
import openclass.comment.CourseIntroHolder
import openclass.comment.CourseListTitleHolder
import openclass.comment.PurchaseNotesViewHolder
import java.io.File

/**
 * Both holder type parameters are plain RecyclerView.ViewHolder, so each callback below narrows
 * the holder with a when or a cast before using it.
 */
class CourseCatalogAdapter(private val presenter: VideoDetailPresenter) : BaseExpandableRecyclerAdapter<RecyclerView.ViewHolder, RecyclerView.ViewHolder>() {
    /**
     * Set only through setRecyclerView; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var recyclerView: RecyclerView

    /**
     * Treated as a tap on a child, not as a data bind: the holder must be a ChildViewHolder or the
     * cast throws, and the indexes go on to onChildClick.
     */
    override fun bindViewHolder(holder: RecyclerView.ViewHolder, groupIndex: Int, childIndex: Int) {
        onChildClick(holder as ChildViewHolder, groupIndex, childIndex)
    }

    /**
     * position is used as the group index into dataTrees, and the holder must be a
     * GroupViewHolder.
     */
    override fun toggleGroup(expanded: Boolean, holder: Any, position: Int) {
        setGroupExpanded(expanded, holder as GroupViewHolder, position)
    }

    /**
     * CourseIntroHolder is also given the list itself, which is why recyclerView must already be
     * set here.
     */
    override fun createNestedViewHolder(group: ViewGroup): RecyclerView.ViewHolder {
        return CourseIntroHolder.createViewHolder(group, recyclerView)
    }

    override fun createPlaceholderViewHolder(group: ViewGroup): RecyclerView.ViewHolder {
        return CourseListTitleHolder.createViewHolder(group)
    }

    /**
     * The empty slot is filled with a comment holder and the loading slot with a purchase-notes
     * holder; these holder types decide which of the hooks below acts on them.
     */
    override fun createEmptyViewHolder(group: ViewGroup): RecyclerView.ViewHolder {
        return CommentViewHolder.create(group)
    }

    override fun createLoadingViewHolder(group: ViewGroup): RecyclerView.ViewHolder {
        return PurchaseNotesViewHolder.create(group)
    }

    override fun onCreateGroupViewHolder(group: ViewGroup?): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(group?.context).inflate(R.layout.subitem_course_list_group, group, false)
        return GroupViewHolder(view)
    }

    override fun onCreateChildViewHolder(group: ViewGroup?): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(group?.context).inflate(R.layout.subitem_course_list_child, group, false)
        return ChildViewHolder(view)
    }

    /**
     * Each hook acts only when the holder is of the matching type; any other holder passes through
     * untouched.
     */
    override fun bindPresenterToHolderB(holder: RecyclerView.ViewHolder) {
        when (holder) {
            is CourseIntroHolder -> holder.bind(presenter)
        }
    }

    override fun bindPresenterToHolderC(holder: RecyclerView.ViewHolder) {
        when (holder) {
            is CourseListTitleHolder -> holder.bindChapters(presenter)
        }
    }

    override fun bindPresenterToHolderA(holder: RecyclerView.ViewHolder) {
        when (holder) {
            is CommentViewHolder -> holder.bindComments(presenter)
        }
    }

    /**
     * For a PurchaseNotesViewHolder this hook calls setupProblemList; other holders are left as
     * they are.
     */
    override fun releaseHolderD(holder: RecyclerView.ViewHolder) {
        when (holder) {
            is PurchaseNotesViewHolder -> holder.setupProblemList()
        }
    }

    override fun onBindGroupViewHolder(holder: RecyclerView.ViewHolder, groupIndex: Int) {
        when (holder) {
            is GroupViewHolder -> holder.bindGroup(groupIndex)
        }
    }

    override fun bindChildPartial(holder: RecyclerView.ViewHolder, groupIndex: Int, childIndex: Int, extra: Int) {
        when (holder) {
            is ChildViewHolder -> holder.bindChild(groupIndex, childIndex, extra)
        }
    }

    inner class GroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Icon and divider follow chapter.isExpand: an expanded chapter shows list_close and hides
         * the divider under its title, a collapsed one shows list_open and the divider.
         * setGroupExpanded applies the same pairing on toggle, so the two must change together.
         */
        fun bindGroup(groupIndex: Int) {
            val chapter = (dataTrees[groupIndex] as ExpandableList.ChapterGroup<*, *>).chapter as Chapter
            itemView.findViewById<TextView>(R.id.video_cache_course_title_tv).text = chapter.name
            if (chapter.isExpand) {
                itemView.findViewById<ImageView>(R.id.video_cache_course_fold_iv).setImageResource(R.drawable.list_close)
                itemView.findViewById<View>(R.id.video_cache_divider_v).gone()
            } else {
                itemView.findViewById<ImageView>(R.id.video_cache_course_fold_iv).setImageResource(R.drawable.list_open)
                itemView.findViewById<View>(R.id.video_cache_divider_v).visible()
            }
        }
    }


    inner class ChildViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Besides filling views, binding can set presenter.lastPosition and rebuilds the hour's
         * paper rows.
         */
        fun bindChild(groupIndex: Int, childIndex: Int, extra: Int) {
            val hour = (dataTrees[groupIndex] as ExpandableList.ChapterGroup<*, *>).hours[childIndex] as Hour
            // Published hours show their duration and the latest badge when flagged; unpublished
            // hours never show the badge and show their preset start time, or a blank grey label
            // when presetTime is zero or negative.
            if (hour.isPublished) {
                // already published
                itemView.findViewById<TextView>(R.id.txt_course_list_sub_time)
                        .text = DateUtil.formatDurationChinese(hour.duration)
                if (hour.isLatest) {
                    itemView.findViewById<TextView>(R.id.latest_hour_icon_tv).visible()
                } else {
                    itemView.findViewById<TextView>(R.id.latest_hour_icon_tv).gone()
                }
            } else {
                itemView.findViewById<TextView>(R.id.latest_hour_icon_tv).gone()
                if (hour.presetTime > 0) {
                    itemView.findViewById<TextView>(R.id.txt_course_list_sub_time)
                            .setTextOrEmpty(DateUtil.formatDateTimeWithPattern(hour.presetTime, "yyyy.MM.dd HH:mm:ss") + "")
                } else {
                    itemView.findViewById<TextView>(R.id.txt_course_list_sub_time)
                            .text = ""
                    itemView.findViewById<TextView>(R.id.txt_course_list_sub_time)
                            .setTextColorRes(R.color.color_cccccc)
                }
            }

            val currentHour: Hour?
            var resId: Int = R.color.color_333333
            currentHour = presenter.currentHour
            // Only the hour whose courseHourId matches the presenter's current hour gets the
            // highlight colour, and its group index is stored as presenter.lastPosition; every
            // other hour keeps the default colour.
            if (currentHour != null && currentHour.courseHourId == hour.courseHourId) {
                resId = R.color.color_7c5dc7
                presenter.lastPosition = groupIndex
            }

            val hourName = hour.name
            // When the name is null the title and trial-mark views are not touched. The three
            // branches write the same coloured title followed by three spaces and differ only in
            // the trial mark, which is shown only when the course is not purchased and hourType is
            // 1.
            if (hourName != null) {

                if (presenter.isPurchased) {
                    itemView.findViewById<TextView>(R.id.txt_course_list_try_play).gone()
                    SpanBuilder.of("").append(hourName + "   ").color(ContextCompat.getColor(itemView.context, resId))
                            .into(itemView.findViewById(R.id.txt_course_list_sub_content))
                } else if (hour.hourType != null && hour.hourType == 1) {
                    // not purchased, trial hour: show the trial mark
                    itemView.findViewById<TextView>(R.id.txt_course_list_try_play).visible()

                    SpanBuilder.of("").append(hourName + "   ").color(ContextCompat.getColor(itemView.context, resId))
                            .into(itemView.findViewById(R.id.txt_course_list_sub_content))
                } else {
                    // not purchased and not a trial hour: no trial mark
                    itemView.findViewById<TextView>(R.id.txt_course_list_try_play).gone()

                    SpanBuilder.of("").append(hourName + "   ").color(ContextCompat.getColor(itemView.context, resId))
                            .into(itemView.findViewById(R.id.txt_course_list_sub_content))
                }
            }
            // Hidden first so that a recycled holder shows the bottom divider only when the check
            // below turns it on.
            itemView.findViewById<View>(R.id.v_course_detail_divide).gone()
            var params = itemView.findViewById<View>(R.id.v_video_list_item_divide).layoutParams as ViewGroup.MarginLayoutParams
            val size = (dataTrees[groupIndex] as ExpandableList.ChapterGroup<*, *>).hours.size
            // The last hour of a group gets zero divider margins and the others a 15dp inset on
            // both sides; for example with 3 hours, childIndex 2 gives 2 + 1 == 3, so it counts as
            // last. The bottom divider appears only under the last hour of the last chapter.
            if (childIndex + 1 == size) {
                params.setMargins(0, 0, 0, 0)
                if (groupIndex == dataTrees.size - 1) {

                    itemView.findViewById<View>(R.id.v_course_detail_divide).visible()
                }
            } else {
                params.setMargins(DensityUtils.dp2px(itemView.context, 15.0f), 0, DensityUtils.dp2px(itemView.context, 15.0f), 0)
            }

            // Cleared before adding so a recycled holder does not keep rows from the hour it
            // showed before; a null paper list leaves the container empty.
            itemView.findViewById<LinearLayout>(R.id.item_hour_related_papers).removeAllViews()
            hour.papers?.forEach { paper ->
                itemView.findViewById<LinearLayout>(R.id.item_hour_related_papers).addView(createPaperView(paper))
            }
        }

        /**
         * Inflates one paper row using itemView only for layout params, without attaching it; the
         * caller adds it to the papers container.
         */
        private fun createPaperView(paper: Paper): View {
            val inflater = LayoutInflater.from(itemView.context)
            val paper_view = inflater.inflate(R.layout.item_hour_related_paper, itemView as ViewGroup, false)
            paper_view.findViewById<TextView>(R.id.tv_paper_name).text = paper.paperName
            paper_view.findViewById<LinearLayout>(R.id.ll_hour_paper).setOnClickListener {
                // Purchase is checked when the row is tapped, not when it is bound, so a purchase
                // made after binding takes effect without a rebind; before purchase a toast says
                // the course must be bought first.
                if (!presenter.isPurchased) {
                    ToastUtils2.showShort(itemView.context, "购买课程后才能做题")
                    return@setOnClickListener
                }
                Router.getInstance().build(itemView.context, "nativejump/web")
                        .withParam("url", paper.paperUrl)
                        .navigate()
            }
            return paper_view
        }

    }

    /**
     * The flag passed in is taken as the state before the toggle: expanded = false sets isExpand
     * to true and shows the same close icon and hidden divider that bindGroup shows for an
     * expanded chapter.
     */
    fun setGroupExpanded(expanded: Boolean, holder: GroupViewHolder, groupIndex: Int) {
        val chapter = (dataTrees[groupIndex] as ExpandableList.ChapterGroup<*, *>).chapter as Chapter
        chapter.isExpand = !expanded
        if (!expanded) {
            holder.itemView.findViewById<ImageView>(R.id.video_cache_course_fold_iv).setImageResource(R.drawable.list_close)
            holder.itemView.findViewById<View>(R.id.video_cache_divider_v).gone()
        } else {
            holder.itemView.findViewById<ImageView>(R.id.video_cache_course_fold_iv).setImageResource(R.drawable.list_open)
            holder.itemView.findViewById<View>(R.id.video_cache_divider_v).visible()
        }
    }


    /**
     * The hour is looked up before the null check, so the indexes must be valid even when holder
     * is null; with a null holder nothing further happens.
     */
    fun onChildClick(holder: ChildViewHolder?, groupIndex: Int, childIndex: Int) {
        val hour = (dataTrees[groupIndex] as ExpandableList.ChapterGroup<*, *>).hours[childIndex] as Hour
        holder?.let {
            onHourClick(holder.itemView.context, hour)
        }
    }

    private fun onHourClick(context: Context, hour: Hour?) {
        if (hour == null) {
            return
        }
        // Unpublished hours never play; the presenter is only notified.
        if (!hour.isPublished) {
            presenter.notifyHourChanged()
            return
        }
        // check network status
        if (NetworkUtils.getNetworkType(context) != NetworkUtils.TYPE_WIFI) {
            // On any connection other than Wi-Fi the dialog appears only while the global mobile
            // warning flag is on; otherwise playback goes ahead directly.
            if (AppIconConfig.getInstance().mobileWarningEnabled) {
                showMobileNetWarning(context, hour)
                return
            }
        }
        routeHourPlay(context, hour)
    }


    /**
     * Course type 1 plays hours that are trial (hourType 1) or purchased and sends the rest to
     * notifyChapterChanged. Course type 2 opens the study activity for purchased courses and
     * otherwise plays only trial hours. Any other course type does nothing.
     */
    private fun routeHourPlay(context: Context, hour: Hour) {
        // Set before branching; the study activity receives this value in the course type 2 path.
        presenter.noteText = "list"
        // Null when no downloaded model exists for this hour; playHourMedia then falls back to the
        // presenter.
        val video = presenter.videoModelMap[hour.courseHourId]
        val courseModelType = presenter.courseType
        if (courseModelType == 1) {
            if (hour.hourType == 1 || presenter.isPurchased) {
                // if available, play local video
                playHourMedia(video, hour)
            } else {
                presenter.notifyChapterChanged()
            }

        } else if (courseModelType == 2) {
            if (presenter.isPurchased) {
                val user = UserManager.getInstance()
                // A user who still needs to log in is sent to SSO login, and the hour is not
                // opened.
                if (user.needsLogin()) {//need login
                    SSOLoginActivity.start(context)
                } else {
                    VideoStudyActivity.start(context, presenter.courseId, hour, presenter.noteText, false)
                }
            } else {
                if (hour.hourType == 1) {
                    // try play
                    // if available, play local video
                    playHourMedia(video, hour)
                } else {
                    presenter.notifyChapterChanged()
                }
            }
        }
    }

    /**
     * Plays the local file only when the model exists and its downloadPath is present on disk,
     * building the URL from that path and the downloadId; otherwise the hour goes to
     * presenter.playHour.
     */
    private fun playHourMedia(video: VideoClassModel?, hour: Hour) {
        if (video != null && File(video.downloadPath).exists()) {
            val url = OfflineStorage.getInstance().buildVideoUrl(video.downloadPath, video.downloadId)
            presenter.playVideo(url, hour)
        } else {
            presenter.playHour(hour)
        }
    }

    /**
     *  on show mobile network dialog
     */
    private fun showMobileNetWarning(context: Context, hour: Hour?) {
        // Continue turns the global mobile warning off before routing, so later taps on mobile
        // data skip the dialog, and it goes straight to routeHourPlay without checking the network
        // again. Cancel does nothing beyond closing the dialog.
        AlertDialog.Builder(context).setTitle(R.string.video_alert).setMessage(R.string.mobile_net_start_play_tips)
                .setPositiveButton(R.string.continue_play, object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        AppIconConfig.getInstance().mobileWarningEnabled = false
                        hour?.let { routeHourPlay(context, it) }

                    }

                })
                .setNegativeButton(R.string.cancel, NoOpClickListener.NO_OP)
                .show()
    }

    /**
     * Must run before the adapter creates its nested view holder, because that holder is built
     * with this list.
     */
    fun setRecyclerView(list: RecyclerView) {
        recyclerView = list
    }
}
