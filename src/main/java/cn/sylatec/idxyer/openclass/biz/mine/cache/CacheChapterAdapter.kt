/*
 * Shows one course's cached videos as an expandable list: each group holds a DownloadChapter and
 * each child a VideoClassModel. reloadData fills the inherited dataTrees from the presenter's
 * chapter groups for courseId. Child rows show the title, the progress and a tip and size that
 * depend on the download status; group rows show the chapter title and fold state. When the
 * presenter has no class directory, groups are blank views and all group binding and fold handling
 * is skipped. A tap on a child either toggles its selection in edit mode, syncing
 * presenter.checkedClasses, or is passed to the mobile-network callback.
 */
package cn.sylatec.idxyer.openclass.biz.mine.cache

import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView.ViewHolder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import cn.sylatec.core.widget.ProgressButton
import cn.sylatec.idxyer.openclass.biz.widget.ExpandableList
import cn.sylatec.idxyer.openclass.data.model.DownloadChapter
import cn.sylatec.idxyer.openclass.data.model.VideoClassModel
import res.R
import app.util2.FileUtils
import app.util.gone
import app.util.visible

class CacheChapterAdapter(
    private val courseId: Int,
    private val presenter: CourseCachePresenter
) : ExpandableList<CacheChapterAdapter.GroupViewHolder, CacheChapterAdapter.ChildViewHolder>() {

    /**
     * Used by bindChildItem outside edit mode, so setMobileNetCheck must be called before the
     * first such tap, or reading the lateinit field throws UninitializedPropertyAccessException.
     */
    private lateinit var mobileNetCheck:MobileNetCheckCallback

    /**
     * Read both when a child is tapped and when a child is bound, so it decides whether a tap
     * selects or opens a row and whether the checkbox shows.
     */
    private var editMode = false

    /** Set by the downloading list: its rows are downloads in progress. */
    var downloadingMode = false

    override fun createChildHolder(group: ViewGroup?): ViewHolder {
        LayoutInflater.from(group?.context).inflate(R.layout.video_cache_item_downloading_class, group, false)
            .let {
                return ChildViewHolder(it)
            }
    }

    override fun createGroupHolder(group: ViewGroup?): ViewHolder {
        // The chosen layout must match bindGroupHolder and setGroupExpanded, which check the same
        // presenter flag before looking up any view ids.
        if (presenter.hasClassDirectory) {
            LayoutInflater.from(group?.context).inflate(R.layout.subitem_course_list_group, group, false)
                .let {
                    return GroupViewHolder(it)
                }
        }
            // without a chapter directory the group row is an empty placeholder view
            View(group?.context).let {
                return GroupViewHolder(it)
            }

    }

    override fun bindChildHolder(holder: ViewHolder?, groupPosition: Int, childPosition: Int, payLoad: Int) {
        if (holder is ChildViewHolder) {
            holder.bindItem(groupPosition, childPosition, payLoad)
        }
    }

    override fun bindGroupHolder(holder: ViewHolder?, groupPosition: Int) {
        // Returning early keeps findViewById from running on the blank placeholder, which has none
        // of the group layout's views.
        if (!presenter.hasClassDirectory) {
            return
        }
        if (holder is GroupViewHolder) {
            holder.bindGroup(groupPosition)
        }
    }

    override fun setGroupExpanded(expand: Boolean?, holder: GroupViewHolder?, groupPosition: Int) {
        if (!presenter.hasClassDirectory) {
            return
        }
        if (expand == null || holder == null) {
            return
        }
            // The stored flag is set to the opposite of the argument: expand = false gives
            // isExpand = true, the list_close icon and a hidden divider; expand = true gives
            // isExpand = false, list_open and a visible divider. bindGroup reads the same flag, so
            // a rebind shows the divider the same way.
            val expandState = expand
            val group = dataTrees[groupPosition].data as DownloadChapter

            group.isExpand = !expandState
            if (!expandState) {
                holder.itemView.findViewById<ImageView>(R.id.video_cache_course_fold_iv)
                    .setImageDrawable(
                        ContextCompat.getDrawable(
                            holder.itemView.context,
                            R.drawable.list_close
                        )
                    )
                holder.itemView.findViewById<View>(R.id.video_cache_divider_v)
                    .gone()
            } else {
                holder.itemView.findViewById<ImageView>(R.id.video_cache_course_fold_iv)
                    .setImageDrawable(
                        ContextCompat.getDrawable(
                            holder.itemView.context,
                            R.drawable.list_open
                        )
                    )
                holder.itemView.findViewById<View>(R.id.video_cache_divider_v)
                    .visible()
            }

    }

    /**
     * Handles a tap on a child row, not its drawing; the item is found again by position in
     * dataTrees.
     */
    override fun bindChildItem(holder: ChildViewHolder?, groupPosition: Int, childPosition: Int) {
        val videoClassModel = dataTrees[groupPosition].subItems[childPosition] as VideoClassModel

        if (editMode) {
            videoClassModel.checked = !videoClassModel.checked

            // The list is redrawn before the model is added to or removed from
            // presenter.checkedClasses, so the selection list is updated only after the refresh
            // call returns.
            refreshData()
            presenter.updateSelectAllState(3)

            if (videoClassModel.checked) {
                presenter.checkedClasses.add(videoClassModel)
            } else {
                presenter.checkedClasses.remove(videoClassModel)
            }

        } else {
           mobileNetCheck.checkMobileNet(videoClassModel,presenter)
        }
    }

    /**
     * Clearing first means repeated calls replace the groups rather than appending duplicates.
     */
    fun reloadData() {
        dataTrees.clear()
        val data = presenter.buildChapterGroupsForCourse(courseId)
        dataTrees.addAll(data)
        refreshData()
    }

    /**
     * Scans every chapter in order and returns the first child whose downloadId matches, or null
     * when none does or the list is empty. Each child is cast to VideoClassModel, so any other
     * child type throws ClassCastException.
     */
    fun findByDownloadId(downloadId: Int): VideoClassModel? {
        for (group in dataTrees) {
            for (item in group.subItems) {
                val videoClassModel = item as VideoClassModel
                if (videoClassModel.downloadId == downloadId) {
                    return videoClassModel
                }
            }
        }

        return null
    }

    /**
     * Only stores the flag; rows already on screen keep their checkbox visibility until the list
     * is refreshed and they are rebound.
     */
    fun setEditMode(editMode: Boolean) {
        this.editMode = editMode
    }

    fun isEditMode(): Boolean {
        return editMode
    }

    interface MobileNetCheckCallback{
        fun checkMobileNet(classModel: VideoClassModel,presenter: CourseCachePresenter)
    }

    fun setMobileNetCheck(implMoblieNetCheck: MobileNetCheckCallback){
        this.mobileNetCheck = implMoblieNetCheck
    }

    inner class ChildViewHolder(itemView: View) : ViewHolder(itemView) {

        /**
         * payLoad is accepted but not read; every call rebinds the whole row from the model.
         */
        fun bindItem(groupPosition: Int, childPosition: Int, payLoad: Int) {
            val item = dataTrees[groupPosition].subItems[childPosition] as VideoClassModel
            itemView.findViewById<TextView>(R.id.video_cache_class_title_tv).text = item.videoName
            itemView.findViewById<ProgressButton>(R.id.video_cache_class_progress_pb)
                .setProgress(item.progress)
            // status: 0 waiting, 1 downloading, 3 failed, 4 paused
            when (item.status) {
                VideoClassModel.STATUS_WAIT -> {
                    itemView.findViewById<TextView>(R.id.video_cache_class_tips_tv).text =
                            itemView.context.getString(R.string.wait_download)
                    itemView.findViewById<TextView>(R.id.video_cache_class_size_tv).text = ""
                }

                // Only this status puts the live speed string in the tips view; waiting and failed
                // clear the size text, while paused still shows the formatted video size.
                VideoClassModel.STATUS_DOWNLOADING -> {
                    itemView.findViewById<TextView>(R.id.video_cache_class_tips_tv).text = item.speed
                    itemView.findViewById<TextView>(R.id.video_cache_class_size_tv).text =
                            FileUtils.formatSize(item.videoSize)
                }

                VideoClassModel.STATUS_DOWNLOAD_PAUSE -> {
                    itemView.findViewById<TextView>(R.id.video_cache_class_tips_tv).text =
                            itemView.context.getString(R.string.paused)
                    itemView.findViewById<TextView>(R.id.video_cache_class_size_tv).text =
                            FileUtils.formatSize(item.videoSize)

                }

                // Known error codes get their own message; any other code falls back to the
                // general failure text.
                VideoClassModel.STATUS_DOWNLOAD_FAILED -> {
                    itemView.findViewById<TextView>(R.id.video_cache_class_tips_tv).text =
                            when (item.errorCode) {
                                VideoClassModel.ERROR_CODE_NETWORK -> {
                                    itemView.context.getString(R.string.failure_download_network)
                                }

                                VideoClassModel.ERROR_CODE_OUT_OF_SPACE -> {
                                    itemView.context.getString(R.string.failure_download_out_of_space)
                                }

                                else -> {
                                    itemView.context.getString(R.string.failure_download)
                                }
                            }
                    itemView.findViewById<TextView>(R.id.video_cache_class_size_tv).text = ""
                }
            }

            // The checkbox is set on every bind because recycled views keep the state of the row
            // they last showed.
            if (isEditMode()) {
                itemView.findViewById<CheckBox>(R.id.video_cache_select_cb).visible()
                itemView.findViewById<CheckBox>(R.id.video_cache_select_cb).isChecked = item.checked
            } else {
                itemView.findViewById<CheckBox>(R.id.video_cache_select_cb).gone()
            }
        }
    }

    inner class GroupViewHolder(itemView: View) : ViewHolder(itemView) {

        fun bindGroup(position: Int) {
            val item = dataTrees[position].data as DownloadChapter
            itemView.findViewById<TextView>(R.id.video_cache_course_title_tv).text = item.title
            if (item.isExpand) {
                itemView.findViewById<View>(R.id.video_cache_divider_v).gone()
            } else {
                itemView.findViewById<View>(R.id.video_cache_divider_v).visible()
            }
        }
    }
}
