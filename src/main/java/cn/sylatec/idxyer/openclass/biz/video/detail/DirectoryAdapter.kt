/*
 * Shows a course's chapters and their hours as an expandable download list, reading everything
 * from the presenter's mPublishedDataTree and excludedHours on each bind. Each entry in
 * mPublishedDataTree pairs a Chapter (groupItem) with its Hour list (subItems), and group and
 * child indexes from the base ExpandableList index straight into it. setPresenter must run before
 * rows bind, or every bind leaves its row untouched. setItemClickListener must run before a
 * selectable hour is tapped. Hours the presenter marks as excluded are shown greyed with a tip
 * icon, and tapping them only shows a toast.
 */
package cn.sylatec.idxyer.openclass.biz.video.detail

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
import app.util3.DateUtil
import openclass.R
import app.util2.DensityUtils
import app.util2.SpanBuilder
import app.util2.ToastUtils2
import app.util.gone
import app.util.visible

class DirectoryAdapter : ExpandableList<DirectoryAdapter.ChapterViewHolder, DirectoryAdapter.HourViewHolder>() {

    /**
     * Stays null until setPresenter, and every bind and click checks it first.
     */
    private var presenter: VideoDetailPresenter? = null

    /**
     * Declared lateinit, so tapping a selectable hour before setItemClickListener throws.
     */
    private lateinit var itemClickListener: ItemClickListener

    /**
     * Hands the tree to the base class through setData, but only when it is not null.
     */
    fun setPresenter(detailPresenter: VideoDetailPresenter) {
        presenter = detailPresenter
        presenter?.let {
            val data = it.mPublishedDataTree
            if (data != null) {
                setData(data)
            }
        }
    }

    /**
     * Looks up the hour with the same group and child indexes used for binding. An already
     * downloaded or downloading hour gets a toast instead of reaching the listener.
     */
    override fun onHourClick(holder: HourViewHolder, groupPosition: Int, childPosition: Int) {
        presenter?.let {
            val hour = it.mPublishedDataTree[groupPosition].subItems[childPosition]

            if (it.excludedHours.contains(hour)) {
                ToastUtils2.showShort(holder.itemView.context, "该课程已下载或正在下载中")
                //已下载和正在下载的课程不可点击
            } else {
                itemClickListener.onItemClick(groupPosition, childPosition)
            }
        }

        // Runs even when the presenter is null or the hour is excluded, so the tapped row is
        // always refreshed with the "itemUpdate" payload.
        refreshItem(holder.layoutPosition, "itemUpdate")
    }

    /**
     * Chapter rows do not react to changes in their children's checked state.
     */
    override fun onDirectoryUpdate(childHasChecked: Boolean?, holder: ChapterViewHolder, directoryPosition: Int) {

    }

    override fun createDirectoryViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return ChapterViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_course_directory_download_dialog,
                parent,
                false
            )
        )
    }

    override fun createHourViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return HourViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_course_list_download_dialog,
                parent,
                false
            )
        )
    }

    override fun bindDirectoryViewHolder(holder: RecyclerView.ViewHolder, groupIndex: Int) {
        if (holder is ChapterViewHolder) {
            presenter?.let {
                holder.bind(it.mPublishedDataTree[groupIndex].groupItem, groupIndex)
            }
        }
    }

    override fun bindHourViewHolder(holder: RecyclerView.ViewHolder, courseIndex: Int, childIndex: Int, viewType: Int) {
        if (holder is HourViewHolder) {
            presenter?.let {

                val courseBeans = it.mPublishedDataTree[courseIndex].subItems
                // The divider is hidden only under a chapter's last hour. For example, with 3
                // hours, childIndex 2 gets no divider.
                holder.bind(
                    courseBeans[childIndex], if (childIndex == courseBeans.size - 1) false else true,
                    courseIndex, childIndex
                )
            }
        }
    }

    /**
     * The padding values are converted from 5, 15 and 20 dp once per holder.
     */
    inner class ChapterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val vp = DensityUtils.dpToPx(itemView.context, 5f)
        private val hp = DensityUtils.dpToPx(itemView.context, 15f)
        private val ftp = DensityUtils.dpToPx(itemView.context, 20f)

        fun bind(directoryBean: Chapter, groupIndex: Int) {
            itemView.findViewById<TextView>(R.id.video_cache_class_name).text = directoryBean.name

            presenter?.let {
                // The chapter title shows only when the chapter has hours and its first hour's
                // duration is above zero. Otherwise the title is hidden and the vertical padding
                // drops to 0, so the row collapses.
                if (it.mPublishedDataTree[groupIndex].subItems.isNotEmpty() && it.mPublishedDataTree[groupIndex].subItems[0].duration > 0) {
                    itemView.findViewById<TextView>(R.id.video_cache_class_name).visibility = View.VISIBLE

                    // The first chapter gets 20dp of top padding and no bottom padding. Later
                    // chapters get 5dp above and below.
                    if (groupIndex == 0) {
                        itemView.findViewById<ConstraintLayout>(R.id.csl_dialog_directory)
                            .setPadding(hp, ftp, hp, 0)
                    } else {
                        itemView.findViewById<ConstraintLayout>(R.id.csl_dialog_directory)
                            .setPadding(hp, vp, hp, vp)
                    }

                } else {
                    itemView.findViewById<TextView>(R.id.video_cache_class_name).gone()
                    itemView.findViewById<ConstraintLayout>(R.id.csl_dialog_directory)
                        .setPadding(hp, 0, hp, 0)
                }
            }
        }
    }


    inner class HourViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(courseBean: Hour, showDivider: Boolean, courseIndex: Int, childIndex: Int) {
            presenter?.let {
                // Numbers are 1-based and padded to two digits: childIndex 0 gives "01", 8 gives
                // "09" and 9 gives "10".
                val i = childIndex + 1
                itemView.findViewById<TextView>(R.id.tv_video_num).text =
                    if (i > 9) i.toString() else "0$i"

                val checked = courseBean.isChecked
                val cbVideoItem = itemView.findViewById<CheckBox>(R.id.cb_video_item)

                // The checkbox mirrors the model's isChecked on every bind, because a recycled
                // view keeps its last state.
                cbVideoItem.isChecked = courseBean.isChecked

                // An excluded hour hides its checkbox, shows the added tip, and draws both name
                // and duration in the light grey.
                if (it.excludedHours.contains(courseBean)) {
                    cbVideoItem.gone()

                    //如果是正在下载，或是下载过了
                    itemView.findViewById<ImageView>(R.id.iv_added_tip).visible()

                    val durStr = DateUtil.formatDurationChinese(courseBean.duration) //格式化后
                    SpanBuilder.of("")
                        .append(courseBean.name + "   ")
                        .color(ContextCompat.getColor(itemView.context, R.color.color_cccccc))
                        .append("$durStr   ")
                        .relativeSize(0.8f)
                        .color(ContextCompat.getColor(itemView.context, R.color.color_cccccc))
                        .into(itemView.findViewById(R.id.tv_video_name))

                } else {
                    // A selectable hour shows its checkbox. Its name uses the darker colour and
                    // its duration is appended at 0.8 relative size in a mid grey.
                    cbVideoItem.visible()
                    itemView.findViewById<ImageView>(R.id.iv_added_tip).gone()

                    val durStr = DateUtil.formatDurationChinese(courseBean.duration) //格式化后
                    SpanBuilder.of("")
                        .append(courseBean.name + "   ")
                        .color(ContextCompat.getColor(itemView.context, R.color.color_404040))
                        .append("$durStr   ")
                        .relativeSize(0.8f)
                        .color(ContextCompat.getColor(itemView.context, R.color.color_999999))
                        .into(itemView.findViewById(R.id.tv_video_name))
                }

                if (!showDivider) {
                    itemView.findViewById<View>(R.id.v_course_bottom_divide).gone()
                } else {
                    itemView.findViewById<View>(R.id.v_course_bottom_divide).visible()
                }

                // The bottom padding grows from 15dp to 30dp only for the last hour of the group
                // whose index equals the presenter's publishedHourCount.
                if (courseIndex == it.publishedHourCount && childIndex == it.mPublishedDataTree[courseIndex].subItems.size - 1) {
                    itemView.findViewById<LinearLayout>(R.id.ll_video_item).setPadding(
                        0, DensityUtils.dpToPx(itemView.context, 15f),
                        0, DensityUtils.dpToPx(itemView.context, 30f)
                    )
                } else {
                    itemView.findViewById<LinearLayout>(R.id.ll_video_item).setPadding(
                        0, DensityUtils.dpToPx(itemView.context, 15f),
                        0, DensityUtils.dpToPx(itemView.context, 15f)
                    )
                }
            }
        }
    }

    fun setItemClickListener(implItemClickUpdate: ItemClickListener) {
        itemClickListener = implItemClickUpdate
    }

    interface ItemClickListener {
        fun onItemClick(position: Int, childIndex: Int)
    }
}
