/*
 * Shows a course's chapters and their lessons as an expandable checklist in a download dialog,
 * with every row bound from the presenter's published chapter tree. setPresenter loads that tree
 * into the list, and the bind methods then index into the same tree by group and child position.
 * Lessons found in the presenter's locked set are greyed out and lose their checkbox. Clicking one
 * of them shows a toast instead of calling the click callback. After each click the row is
 * refreshed with the "itemUpdate" payload.
 */
package cn.sylatec.idxyer.openclass.biz.video.study

import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.sylatec.idxyer.openclass.biz.widget.ExpandableList
import cn.sylatec.idxyer.openclass.data.model.Chapter
import cn.sylatec.idxyer.openclass.data.model.Hour
import res.R
import app.util3.DateUtil
import app.util.gone
import app.util.visible
import app.util2.SpanBuilder
import app.util2.ToastUtils2

class DownloadDialogAdapter : ExpandableList<DownloadDialogAdapter.ChapterViewHolder, DownloadDialogAdapter.HourViewHolder>() {

    /**
     * Stays null until setPresenter runs; until then every bind and click branch that reads it
     * does nothing.
     */
    private var presenter: VideoStudyPresenter? = null
    /**
     * Must be set through setItemClickListener before any unlocked lesson is clicked, or reading
     * this lateinit property throws.
     */
    private lateinit var itemClickListener: ItemClickCallback

    fun setPresenter(studyPresenter: VideoStudyPresenter) {
        this.presenter = studyPresenter
        // The tree handed to setData is the same one the bind methods index, so group and child
        // positions line up with it.
        presenter?.publishedChapterTree?.let {
            setData(it)
        }
    }

    override fun onCreateGroupViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_course_directory_download_dialog, parent, false)
        return ChapterViewHolder(itemView)
    }

    override fun onCreateChildViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_course_list_download_dialog, parent, false)
        return HourViewHolder(itemView)
    }

    override fun onBindGroupViewHolder(holder: RecyclerView.ViewHolder, groupIndex: Int) {
        if (holder is ChapterViewHolder) {
            presenter?.let {
                val chapter = it.publishedChapterTree[groupIndex]
                holder.bindChapter(chapter.groupItem, groupIndex)
            }

        }
    }

    override fun onBindChildViewHolder(holder: RecyclerView.ViewHolder, groupIndex: Int, childIndex: Int, childCount: Int) {
        if (holder is HourViewHolder) {
            presenter?.let {
                val chapter = it.publishedChapterTree[groupIndex]
                val hours = chapter.subItems
                // needDivider is false only for the chapter's last lesson; with 3 lessons,
                // childIndex 2 gets no divider while 0 and 1 do.
                holder.bindHour(hours[childIndex], childIndex != hours.size - 1, groupIndex, childIndex)
            }

        }
    }

    override fun onChildClick(holder: HourViewHolder, groupIndex: Int, childIndex: Int) {
        presenter?.let {
            val lockedHours = it.lockedHours
            val chapter = it.publishedChapterTree[groupIndex]
            // Membership is checked against the Hour object itself; locked lessons only get a
            // toast saying they are already downloaded or downloading.
            if (!lockedHours.contains(chapter.subItems[childIndex])) {
                itemClickListener.onItemClick(groupIndex, childIndex)
            } else ToastUtils2.showShort(holder.itemView.context,"该课程已下载或正在下载中")
        }
        // Runs even when the presenter is null, so the clicked row is always rebound with this
        // payload.
        refreshItem(holder.layoutPosition,"itemUpdate")
    }

    /**
     * Group checkbox changes are ignored here; selection is driven only by child clicks.
     */
    override fun onGroupCheckedChanged(isChecked: Boolean?, holder: ChapterViewHolder, groupIndex: Int) {

    }

    fun setItemClickListener(implItemClickUpdate: ItemClickCallback) {
        itemClickListener = implItemClickUpdate
    }

    interface ItemClickCallback {
        fun onItemClick(groupIndex: Int, childIndex: Int)
    }

    inner class ChapterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * The three paddings are converted from dimension resources to pixels once per holder and
         * reused on every bind.
         */
        private val paddingSmall = itemView.context.resources.getDimensionPixelOffset(R.dimen.dp_5)
        private val paddingMedium = itemView.context.resources.getDimensionPixelOffset(R.dimen.dp_15)
        private val paddingLarge = itemView.context.resources.getDimensionPixelOffset(R.dimen.dp_20)

        fun bindChapter(chapter: Chapter, groupIndex: Int) {
            val mChapterName = itemView.findViewById<TextView>(R.id.video_cache_class_name)
            mChapterName.text = chapter.name

            presenter?.let {
                val hours = it.publishedChapterTree[groupIndex].subItems

                if (hours.isNotEmpty() && hours[0].duration > 0) {
                    // Visibility is set back to VISIBLE here because a recycled holder may have
                    // been hidden by the else branch below.
                    mChapterName.visibility = View.VISIBLE
                    /**
                     * 章节数据不为空且首节课时长大于0：显示章节名，首个章节上为20、底部无padding，其余章节上下为5的padding
                     * 否则：隐藏章节名，上下无padding
                     */
                    if (groupIndex == 0) {
                        itemView.findViewById<ConstraintLayout>(R.id.csl_dialog_directory).setPadding(paddingMedium, paddingLarge, paddingMedium, 0)
                    } else {
                        itemView.findViewById<ConstraintLayout>(R.id.csl_dialog_directory).setPadding(paddingMedium, paddingSmall, paddingMedium, paddingSmall)
                    }
                } else {
                    // The chapter name is hidden when the chapter has no lessons or its first
                    // lesson has a duration of 0 or less.
                    gone(mChapterName)
                    itemView.findViewById<ConstraintLayout>(R.id.csl_dialog_directory).setPadding(paddingMedium, 0, paddingMedium, 0)
                }
            }
        }

    }

    inner class HourViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {


        fun bindHour(hour: Hour, needDivider: Boolean, groupIndex: Int, childIndex: Int) {

            presenter?.let {
                // Positions are 1-based and padded to two digits: childIndex 0 gives "01", 8 gives
                // "09" and 9 gives "10".
                val num = (childIndex + 1).let {
                    if (it > 9) {
                        it.toString()
                    } else {
                        "0$it"
                    }
                }

                itemView.findViewById<TextView>(R.id.tv_video_num).text = num
                val cbCourse = itemView.findViewById<CheckBox>(R.id.cb_video_item)
                // The checkbox reflects the Hour's own isChecked flag, so the selection state
                // lives in the data rather than in the view.
                cbCourse.isChecked = hour.isChecked

                val durationStr = DateUtil.formatDurationChinese(hour.duration)
                // For locked lessons the checkbox is hidden, the added tip is shown, and both name
                // and duration are drawn in the same light grey.
                if (it.lockedHours.contains(hour)) {
                    gone(cbCourse)
                    val passTip = itemView.findViewById<ImageView>(R.id.iv_added_tip)
                    visible(passTip)
                    // The duration span follows the name span and is drawn at 0.8 times the text
                    // size.
                    SpanBuilder.from("")
                        .append(hour.name + "   ")
                        .setForegroundColor(ContextCompat.getColor(itemView.context, R.color.color_cccccc))
                        .append(durationStr + "   ")
                        .setProportion(0.8f)
                        .setForegroundColor(ContextCompat.getColor(itemView.context, R.color.color_cccccc))
                        .into(itemView.findViewById<TextView>(R.id.tv_video_name))
                } else {
                    // Both branches set the visibility of the checkbox and the tip, because a
                    // recycled holder may have held a locked lesson.
                    visible(cbCourse)
                    val passTip = itemView.findViewById<ImageView>(R.id.iv_added_tip)
                    gone(passTip)
                    SpanBuilder.from("")
                        .append(hour.name + "   ")
                        .setForegroundColor(ContextCompat.getColor(itemView.context, R.color.color_404040))
                        .append(durationStr + "   ")
                        .setProportion(0.8f)
                        .setForegroundColor(ContextCompat.getColor(itemView.context, R.color.color_999999))
                        .into(itemView.findViewById<TextView>(R.id.tv_video_name))
                }

                // Both the hide and show cases are handled so the divider state never carries over
                // between recycled rows.
                if (!needDivider) {
                    gone(itemView.findViewById(R.id.v_course_bottom_divide))
                } else
                    visible(itemView.findViewById(R.id.v_course_bottom_divide))

                val paddingTop = itemView.context.resources.getDimensionPixelOffset(R.dimen.dp_15)
                val mCardLast = itemView.findViewById<LinearLayout>(R.id.ll_video_item)

                // Bottom padding is doubled only when groupIndex equals publishedChapterCount and
                // this is that chapter's last lesson; with the dp_15 offset as P, that row gets
                // top P and bottom 2P.
                if (groupIndex == it.publishedChapterCount && childIndex == it.publishedChapterTree[groupIndex].subItems.size - 1) {
                    mCardLast.setPadding(0, paddingTop, 0, paddingTop * 2)
                } else {
                    // Every other lesson row gets equal top and bottom padding of one dp_15
                    // offset.
                    mCardLast.setPadding(0, paddingTop, 0, paddingTop)
                }
            }
        }

    }

}
