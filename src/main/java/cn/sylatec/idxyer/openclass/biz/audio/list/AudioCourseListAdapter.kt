/*
 * Shows a course's chapters as expandable groups of hours. Each hour row displays its name and
 * duration, plus a check icon, or a downloaded mark when the presenter's video list holds an entry
 * with the same id. Row data is read from dataTrees, which refreshDataTrees fills from
 * presenter.publishedTree, while the bind methods size groups from publishedTree directly, so the
 * two must stay in step. Tapping an hour that is not downloaded flips its checked flag, calls
 * refreshFlatList and notifies the callback. Toggling a group only swaps its fold icon and
 * divider.
 */
package cn.sylatec.idxyer.openclass.biz.audio.list

import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.R
import app.util.gone
import app.util.invisible
import app.util.show
import app.util2.ToastUtils2
import app.util3.DateUtil
import cn.sylatec.idxyer.openclass.biz.widget.ExpandableList
import cn.sylatec.idxyer.openclass.data.model.Chapter
import cn.sylatec.idxyer.openclass.data.model.Hour
import kotlinx.android.synthetic.main.item_audio_course_list.view.*
import kotlinx.android.synthetic.main.subitem_course_list_group.view.*

/**
 * 缓存列表可展开的适配器
 */
class AudioCourseListAdapter(
    private val presenter: AudioListPresenter,
    private val callback: AudioListCallback
) :
    ExpandableList<RecyclerView.ViewHolder, RecyclerView.ViewHolder>() {

    override fun onGroupToggled(isOpen: Boolean, holder: RecyclerView.ViewHolder, groupIndex: Int) {
        setGroupFold(isOpen, holder as GroupViewHolder, groupIndex)
    }

    override fun onBindGroupViewHolder(holder: RecyclerView.ViewHolder, groupIndex: Int) {
        if (holder is GroupViewHolder) {
            // A chapter with no hours is hidden with gone() so it takes no space; the show()
            // branch is needed because recycled holders may arrive hidden.
            if ((presenter.publishedTree[groupIndex] as ExpandableList.ChapterGroup<*, *>).children.size == 0) {
                holder.itemView.gone()
            } else {
                holder.itemView.show()
            }
            holder.bindTitle(groupIndex)
        }
    }

    override fun onBindChildViewHolder(
        holder: RecyclerView.ViewHolder,
        groupIndex: Int,
        childIndex: Int,
        flatPosition: Int
    ) {
        if (holder is ChildViewHolder) {
            // The third argument is true for every child but the last in its group; with three
            // hours, indices 0 and 1 get a divider and index 2 does not.
            holder.bindChild(
                groupIndex,
                childIndex,
                childIndex != (presenter.publishedTree[groupIndex] as ExpandableList.ChapterGroup<*, *>).children.size - 1
            )
        }
    }

    override fun onChildClick(holder: RecyclerView.ViewHolder, groupIndex: Int, childIndex: Int) {
        toggleChildChecked(holder as ChildViewHolder, groupIndex, childIndex)
    }


    override fun onCreateGroupViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return GroupViewHolder(
            LayoutInflater.from(parent.context).inflate(app.R.layout.subitem_course_list_group, parent, false)
        )
    }

    override fun onCreateChildViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return ChildViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_audio_course_list, parent, false)
        )
    }

    fun refreshDataTrees() {
        // 更新列表
        setDataTrees(presenter.publishedTree)
    }

    inner class ChildViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindChild(groupIndex: Int, childIndex: Int, showDivider: Boolean) {
            // The cast assumes every child in a group is an Hour; any other type throws
            // ClassCastException during binding.
            val hour: Hour = (dataTrees[groupIndex] as ExpandableList.ChapterGroup<*, *>).children[childIndex] as Hour
            val audioTime = DateUtil.formatDurationChinese(hour.duration)
            itemView.audio_list_sub_content_tv.text = hour.name
            itemView.audio_list_total_time_tv.text = audioTime
            itemView.audio_list_file_iv.invisible()
            itemView.audio_list_more_iv.invisible()
            if (!showDivider) {
                itemView.v_audio_list_item_divide.gone()
            } else {
                itemView.v_audio_list_item_divide.show()
            }

            // The state icon, check icon and text colour are reset on every bind, because a
            // recycled row may still carry the downloaded styling of a previous hour.
            itemView.audio_list_download_state_iv.gone()
            if (hour.isChecked) {
                itemView.audio_list_icon_iv.setImageResource(R.drawable.detail_complete_sel)
            } else {
                itemView.audio_list_icon_iv.setImageResource(R.drawable.detail_complete)
            }
            itemView.audio_list_sub_content_tv.setTextColor(
                ContextCompat.getColor(
                    itemView.context,
                    app.R.color.color_333333
                )
            )

            // This is a linear scan of the video list on each bind. The first entry whose videoId
            // equals courseHourId overrides the check icon, shows the state icon and greys the
            // text, and the return ends the bind there.
            presenter.getVideoClassList().forEach {
                if (it.videoId == hour.courseHourId) {
                    itemView.audio_list_icon_iv.setImageResource(R.drawable.download_ed)
                    itemView.audio_list_download_state_iv.show()
                    itemView.audio_list_sub_content_tv.setTextColor(
                        ContextCompat.getColor(
                            itemView.context,
                            app.R.color.color_999999
                        )
                    )
                    return
                }
            }
        }
    }

    inner class GroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindTitle(groupIndex: Int) {
            val chapter = (dataTrees[groupIndex] as ExpandableList.ChapterGroup<*, *>).parent as Chapter
            with(itemView) {
                video_cache_course_title_tv.text = chapter.name
            }
        }
    }

    fun setGroupFold(isOpen: Boolean, holder: AudioCourseListAdapter.GroupViewHolder, groupIndex: Int) {
        with(holder.itemView) {
            if (!isOpen) {
                // A closed group shows list_close and hides the divider; an open group shows
                // list_open and shows the divider.
                video_cache_course_fold_iv.setImageResource(app.R.drawable.list_close)
                video_cache_divider_v.gone()
            } else {
                video_cache_course_fold_iv.setImageResource(app.R.drawable.list_open)
                video_cache_divider_v.show()
            }
        }
    }

    fun toggleChildChecked(holder: AudioCourseListAdapter.ChildViewHolder, groupIndex: Int, childIndex: Int) {
        // A downloaded hour cannot be checked: a toast is shown and the method returns before the
        // flag, the list or the callback are touched.
        val hour: Hour = (dataTrees[groupIndex] as ExpandableList.ChapterGroup<*, *>).children[childIndex] as Hour

        val videoList = presenter.getVideoClassList()
        for (i in 0 until videoList.size) {
            if (videoList[i].videoId == hour.courseHourId) {
                ToastUtils2.showShort(holder.itemView.context, "该课时已下载")
                return
            }
        }
        // 更新子条目选中状态
        hour.isChecked = !hour.isChecked
        // The flag lives on the Hour object, which bindChild reads to choose the icon.
        // refreshFlatList and callback.onDataChanged follow, so the list and its owner see the
        // change.
        refreshFlatList()

        callback.onDataChanged()
    }
}
