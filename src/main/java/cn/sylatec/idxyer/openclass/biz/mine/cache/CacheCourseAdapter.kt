/*
 * Drives a two-level RecyclerView of cached course chapters and their video classes, built on
 * ExpandableList's dataTrees, which reloadData refills from the presenter. Group rows are inflated
 * only when the presenter has a course directory; otherwise they are bare views that are never
 * bound. Child rows switch between a checkbox selection layout and a playback-status layout
 * according to editMode, which is read at bind time. bindVideoItem either toggles an item's
 * selection into presenter.checkedClasses or, inside a presenter permission request, starts or
 * records playback and then rebinds the list.
 */
package cn.sylatec.idxyer.openclass.biz.mine.cache

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.application.R.color as Color2
import app.application.R.drawable as DrawableRes
import app.application.R.id as IdRes
import app.application.R.layout as LayoutIds
import app.application.R.string as StringRes
import app.offline.OfflineStorage
import app.util.gone
import app.util.setBackgroundRes
import app.util.setTextColorRes
import app.util.setTextOrEmpty
import app.util.visible
import app.util2.FileUtils
import app.util3.DateUtil
import cn.sylatec.idxyer.openclass.biz.mine.cache.play.LocalPlayActivity
import cn.sylatec.idxyer.openclass.biz.widget.ExpandableList
import cn.sylatec.idxyer.openclass.data.model.DownloadChapter
import cn.sylatec.idxyer.openclass.data.model.VideoClassModel
import java.io.File

class CacheCourseAdapter(private var presenter: CourseCachePresenter) :
    ExpandableList<CacheCourseAdapter.GroupViewHolder, CacheCourseAdapter.ChildViewHolder>() {
    /**
     * Read both when child rows are bound and in bindVideoItem, so one flag decides the row layout
     * and what bindVideoItem does.
     */
    private var editMode = false

    /** Set by the downloaded classes list: its rows are finished downloads. */
    var downloaded = false
    /**
     * Ids of type 2 or 3 classes whose playback bindVideoItem started; bindChild greys their
     * titles with color_999999.
     */
    private val selectedVideoIds = mutableSetOf<Int>()

    override fun onCreateGroupViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        // Without a course directory the group row is a bare View that has none of the header ids,
        // so onBindGroupViewHolder and setGroupExpanded must skip it.
        return if (presenter.hasCourseDirectory) {
            GroupViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    LayoutIds.subitem_course_list_group,
                    parent,
                    false
                )
            )

        } else {
            GroupViewHolder(View(parent.context))
        }
    }

    override fun onCreateChildViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return ChildViewHolder(
            LayoutInflater.from(parent.context).inflate(
                LayoutIds.video_cache_item_download_class,
                parent,
                false
            )
        )
    }

    override fun onBindGroupViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Mirrors the check in onCreateGroupViewHolder, because bindGroup's findViewById calls
        // would find nothing on the bare View.
        if (holder is GroupViewHolder && presenter.hasCourseDirectory) {
            holder.bindGroup(position)
        }
    }

    override fun onBindChildViewHolder(
        holder: RecyclerView.ViewHolder,
        groupPosition: Int,
        childPosition: Int,
        position: Int
    ) {
        if (holder is ChildViewHolder) {
            holder.bindChild(groupPosition, childPosition, position)
        }
    }

    /**
     * expanded is the state before the toggle, and isExpand is stored as its inverse:
     * expanded=false gives isExpand=true, the close icon and a hidden divider, which matches what
     * bindGroup shows when the row is rebound.
     */
    override fun setGroupExpanded(
        expanded: Boolean,
        holder: GroupViewHolder,
        position: Int
    ) {
        // Bare group views have no fold icon or divider to update.
        if (!presenter.hasCourseDirectory) {
            return
        }
        val item = dataTrees[position]
        (item.chapter as DownloadChapter).isExpand = !expanded
        val itemView = holder.itemView
        if (!expanded) {
            itemView.findViewById<ImageView>(IdRes.video_cache_course_fold_iv)
                .setImageDrawable(ContextCompat.getDrawable(itemView.context, DrawableRes.list_close))
            val divider = itemView.findViewById<View>(IdRes.video_cache_divider_v)
            divider.gone()
        } else {
            itemView.findViewById<ImageView>(IdRes.video_cache_course_fold_iv)
                .setImageDrawable(ContextCompat.getDrawable(itemView.context, DrawableRes.list_open))
            val divider =
                itemView.findViewById<View>(IdRes.video_cache_divider_v)
            divider.visible()
        }
    }

    /**
     * In edit mode the item's checked flag flips and presenter.checkedClasses follows it.
     * Otherwise, once presenter.requestPermission runs its block, the item's type picks the
     * action. A type other than 1, 2 or 3 does nothing.
     */
    override fun bindVideoItem(holder: ChildViewHolder, groupIndex: Int, childIndex: Int) {
        val itemView = holder.itemView
        val item = dataTrees[groupIndex].videoClasses[childIndex] as VideoClassModel
        if (editMode) {
            // While the presenter is editing, the class recorded as playing cannot be selected: a
            // warning is shown and its checked state stays unchanged.
            if (presenter.isViewEditing() && presenter.playingVideoId == item.videoId) {
                showPlayingWarning(itemView.context)
                return
            }
            item.checked = !item.checked
            // Rebinds rows so the checkbox shows the new value; the add or remove below keeps
            // checkedClasses in step with item.checked.
            refreshData()
            presenter.updateSelectAllState(2)
            if (item.checked) {
                presenter.checkedClasses.add(item)
            } else {
                presenter.checkedClasses.remove(item)
            }
        } else {
            presenter.requestPermission {
                when (item.type) {
                    1 -> {
                        // Every type checks the file first; a missing file shows a warning,
                        // removes the class through the presenter and rebinds the list.
                        if (File(item.downloadPath).exists()) {
                            // Type 1 builds a playable URL from the download path and id, then
                            // opens LocalPlayActivity with the class's course and video ids.
                            val filePath = OfflineStorage.getInstance()
                                .buildVideoUrl(item.downloadPath, item.downloadId)
                            LocalPlayActivity.start(
                                itemView.context,
                                item.videoName,
                                filePath,
                                item.courseId,
                                item.videoId
                            )
                        } else {
                            showFileDeletedWarning(itemView.context)
                            presenter.deleteClass(item)
                            refreshData()
                        }
                    }
                    2 -> {
                        if (File(item.downloadPath).exists()) {
                            // Types 2 and 3 record the playing id and the selected id before
                            // refreshData, so the rebound rows pick them up. The presenter then
                            // receives the item with code 5 here and code 7 for type 3.
                            presenter.playingVideoId = item.videoId
                            selectedVideoIds.add(item.videoId)
                            refreshData()
                            presenter.updateClassItem(item, 5)
                        } else {
                            showFileDeletedWarning(itemView.context)
                            presenter.deleteClass(item)
                            refreshData()
                        }
                    }
                    3 -> {
                        if (File(item.downloadPath).exists()) {
                            presenter.playingVideoId = item.videoId
                            selectedVideoIds.add(item.videoId)
                            refreshData()
                            presenter.updateClassItem(item, 7)
                        } else {
                            showFileDeletedWarning(itemView.context)
                            presenter.deleteClass(item)
                            refreshData()
                        }
                    }
                }
            }
        }
    }

    /**
     * Empty title; the confirm button's listener does nothing, so tapping it only dismisses the
     * dialog.
     */
    private fun showPlayingWarning(context: Context) {
        AlertDialog.Builder(context)
            .setTitle("")
            .setMessage("音频正在播放，请暂停后删除！")
            .setPositiveButton(StringRes.confirm, PlayingWarningListener)
            .show()
    }

    /**
     * Same dialog shape as showPlayingWarning, shown when a cached file no longer exists on disk.
     */
    private fun showFileDeletedWarning(context: Context) {
        AlertDialog.Builder(context)
            .setTitle("")
            .setMessage("文件已被删除，请重新下载")
            .setPositiveButton(StringRes.confirm, FileDeletedListener)
            .show()
    }

    fun getEditMode() = editMode

    /**
     * Only stores the flag; rows keep their old layout until refreshData or reloadData rebinds
     * them.
     */
    fun setEditMode(enabled: Boolean) {
        editMode = enabled
    }

    /**
     * Replaces every group with the presenter's freshly built chapter groups and then rebinds all
     * rows.
     */
    fun reloadData() {
        dataTrees.clear()
        dataTrees.addAll(presenter.buildChapterGroups())
        refreshData()
    }

    inner class GroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindGroup(groupIndex: Int) {
            // The divider is hidden when the chapter is expanded and shown when it is folded, the
            // same rule setGroupExpanded applies.
            val item = dataTrees[groupIndex].chapter as DownloadChapter
            itemView.findViewById<TextView>(IdRes.video_cache_course_title_tv).text = item.title
            if (item.isExpand) {
                itemView.findViewById<View>(IdRes.video_cache_divider_v).gone()
            } else {
                itemView.findViewById<View>(IdRes.video_cache_divider_v).visible()
            }
        }
    }

    inner class ChildViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Uses one of three layouts. Edit mode shows a checkbox that mirrors item.checked. Outside
         * edit mode, types 2 and 3 show a play-status badge. Any other type hides the left column,
         * the tips icon and the checkbox.
         */
        fun bindChild(groupIndex: Int, childIndex: Int, flatPosition: Int) {
            val item = dataTrees[groupIndex].videoClasses[childIndex] as VideoClassModel
            itemView.findViewById<TextView>(IdRes.video_cache_class_title_tv).text = item.videoName
            if (getEditMode()) {
                itemView.findViewById<FrameLayout>(IdRes.fl_cache_class_left).visible()
                itemView.findViewById<CheckBox>(IdRes.video_cache_select_cb).visible()
                itemView.findViewById<TextView>(IdRes.tv_cache_play_status).gone()
                // In edit mode the tips icon appears only for type 2.
                if (item.type == 2) {
                    itemView.findViewById<ImageView>(IdRes.video_cache_tips_icon_iv).visible()
                } else {
                    itemView.findViewById<ImageView>(IdRes.video_cache_tips_icon_iv).gone()
                }
                itemView.findViewById<CheckBox>(IdRes.video_cache_select_cb).isChecked = item.checked
                itemView.findViewById<TextView>(IdRes.video_cache_class_title_tv).setTextColorRes(
                    Color2.color_333333
                )
            } else if (item.type == 2 || item.type == 3) {
                itemView.findViewById<FrameLayout>(IdRes.fl_cache_class_left).visible()
                itemView.findViewById<ImageView>(IdRes.video_cache_tips_icon_iv).visible()
                itemView.findViewById<TextView>(IdRes.tv_cache_play_status).visible()
                // The playing drawable needs both a match on playingVideoId and
                // presenter.allSelected.
                if (item.videoId == presenter.playingVideoId && presenter.allSelected) {
                    itemView.findViewById<TextView>(IdRes.tv_cache_play_status)
                        .setBackgroundRes(DrawableRes.list_playing)
                } else {
                    itemView.findViewById<TextView>(IdRes.tv_cache_play_status)
                        .setBackgroundRes(DrawableRes.list_pause)
                }
                // Runs after the check above, so when the presenter is not editing, the badge in
                // this branch always ends as list_pause.
                if (!presenter.isViewEditing()) {
                    itemView.findViewById<TextView>(IdRes.tv_cache_play_status)
                        .setBackgroundRes(DrawableRes.list_pause)
                }
                if (selectedVideoIds.contains(item.videoId)) {
                    itemView.findViewById<TextView>(IdRes.video_cache_class_title_tv).setTextColorRes(
                        Color2.color_999999
                    )
                } else {
                    itemView.findViewById<TextView>(IdRes.video_cache_class_title_tv).setTextColorRes(
                        Color2.color_333333
                    )
                }
                // This is the last colour step, so the playing class's purple title overrides the
                // grey or dark colour chosen above.
                if (item.videoId == presenter.playingVideoId && presenter.isViewEditing()) {
                    itemView.findViewById<TextView>(IdRes.video_cache_class_title_tv).setTextColorRes(
                        Color2.color_7c5dc7
                    )
                }
                itemView.findViewById<CheckBox>(IdRes.video_cache_select_cb).gone()
            } else {
                itemView.findViewById<FrameLayout>(IdRes.fl_cache_class_left).gone()
                itemView.findViewById<ImageView>(IdRes.video_cache_tips_icon_iv).gone()
                itemView.findViewById<CheckBox>(IdRes.video_cache_select_cb).gone()
            }
            // The subtitle is the formatted duration followed directly by the formatted file size.
            val durationTips = DateUtil.formatDurationChinese(item.videoDuration)
            itemView.findViewById<TextView>(IdRes.video_cache_class_size_tv).setTextOrEmpty(
                "$durationTips" + "" + FileUtils.formatSize(
                    item.videoSize
                )
            )
        }
    }
}
