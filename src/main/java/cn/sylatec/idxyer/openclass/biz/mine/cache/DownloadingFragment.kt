/*
 * Shows the lessons of one course that are still downloading, in a list driven by a
 * CacheChapterAdapter and a CourseCachePresenter that owns the selectedClasses and checkedClasses
 * lists. attachPresenter must run before onActivityCreated, because the adapter and the download
 * listeners are only set up when a presenter is present. Callbacks from three download managers
 * find the matching VideoClassModel by download id, update its status, progress or error, and
 * redraw the list. Edit mode and select-all arrive from the host activity through
 * CacheEditListener. Deletion stops each checked task and removes its file through FileDownloader.
 */
package cn.sylatec.idxyer.openclass.biz.mine.cache

import android.content.DialogInterface
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import account.UserManager
import app.R
import cn.sylatec.core.base.data.db.PreferencesHelper
import cn.sylatec.core.base.ui.fragment.BaseFragment
import cn.sylatec.idxyer.openclass.data.model.VideoClassModel
import app.download2.AudioDownloadManager
import app.download2.DownloadNotificationListener
import downloader.DownloadTask
import downloader.FileDownloader
import app.util.gone
import app.util.setLeftDrawable
import app.util.visible
import app.util3.FileSizeFormatter
import kotlinx.android.synthetic.main.video_cache_downloading.*
import app.download3.LiteratureDownloader
import message.MessageUtils
import app.offline.DownloadManager
import router.Router
import app.util2.NetworkUtils
import app.util2.ToastUtils2

class DownloadingFragment : BaseFragment(), View.OnClickListener, DownloadNotificationListener.DownloadListener, CourseCacheActivity.CacheEditListener {

    companion object {
        /**
         * The course id goes into the arguments Bundle so it survives recreation; onCreate reads
         * it back.
         */
        fun newInstance(courseId: Int): DownloadingFragment =
            DownloadingFragment().apply {
                arguments = Bundle().apply { putInt("courseId", courseId) }
            }
    }

    private var presenter: CourseCachePresenter? = null
    private var adapter: CacheChapterAdapter? = null
    /**
     * Stays 0 when no courseId argument was supplied.
     */
    private var courseId: Int = 0
    /**
     * Select-all state: flipped by the bottom "all" button and overwritten by onSelectAllChanged.
     */
    private var isChecked = false

    /**
     * Chooses whether a lesson's download may be toggled. With no network it shows a toast. On
     * Wi-Fi it toggles. On another network it toggles only if the mobile-download preference is
     * on; otherwise it offers a settings dialog when the item is not downloading, and does nothing
     * when it is.
     */
    private val mobileNetInteraction = object : CacheChapterAdapter.MobileNetCheckCallback {
        override fun checkMobileNet(item: VideoClassModel, presenter: CourseCachePresenter) {
            if (NetworkUtils.isNetworkAvailable(activity)) {
                if (NetworkUtils.getNetworkType(context) == NetworkUtils.TYPE_WIFI) {
                    // Uses the fragment's own presenter rather than the presenter passed to the
                    // callback.
                    this@DownloadingFragment.presenter?.toggleDownloadStatus(item)
                } else {
                    // The preference defaults to false, so downloads over a mobile network stay
                    // blocked until the user enables them.
                    val allowMobile = PreferencesHelper.getInstance().getBoolean("mobileNetDownloadSetting", false)
                    if (allowMobile) {
                        this@DownloadingFragment.presenter?.toggleDownloadStatus(item)
                    } else if (item.status != VideoClassModel.STATUS_DOWNLOADING) {
                        activity?.let {
                            val userManager = UserManager.getInstance()
                            AlertDialog.Builder(it)
                                .setMessage("您已关闭流量下载，是否现在更改设置？")
                                .setPositiveButton("去更改") { _, _ ->
                                    Router.getInstance().build(it, "nativejump/setting")
                                        .withString("nick_name", userManager.nickName)
                                        .withString("avatar", userManager.avatar)
                                        .withBoolean("is_auth", userManager.isAuthenticated || userManager.isVerified)
                                        .navigate()
                                }
                                .setNegativeButton(R.string.cancel, SettingCancelListener)
                                .show()
                        }
                    }
                }
            } else {
                ToastUtils2.showShort(activity, "网络不可用")
            }
        }
    }
    private var pendingDownloadModel: VideoClassModel? = null
    /**
     * Set in onStarted and cleared on error or completion.
     */
    private var currentDownloadModel: VideoClassModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        courseId = arguments?.getInt("courseId", 0) ?: 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.video_cache_downloading, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The fragment handles taps on the "all" and "delete" buttons itself, in onClick.
        view.findViewById<RecyclerView>(R.id.video_cache_downloadinglist_rv).layoutManager = LinearLayoutManager(view.context)
        view.findViewById<TextView>(R.id.video_cache_downloadinglist_bottom_all).setOnClickListener(this)
        view.findViewById<TextView>(R.id.video_cache_downloadinglist_bottom_delete).setOnClickListener(this)
        view.findViewById<TextView>(R.id.video_cache_tip_tv).setOnClickListener {
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Both models are reset each time the activity is created.
        currentDownloadModel = null
        pendingDownloadModel = null
        // When no presenter is attached yet, no adapter is built and no listeners are registered.
        presenter?.let { p ->
            adapter = CacheChapterAdapter(courseId, p).also { localAdapter ->
                video_cache_downloadinglist_rv.adapter = localAdapter
                localAdapter.setDataTrees(p.buildChapterGroupsForCourse(courseId))
                updateEmptyState()
                localAdapter.downloadingMode = true
                localAdapter.setMobileNetCheck(mobileNetInteraction)
            }
            // The same fragment listens to all three managers; onDestroyView removes each
            // registration.
            AudioDownloadManager.getInstance().addListener(this)
            DownloadManager.getInstance().addListener(this)
            LiteratureDownloader.getInstance().addListener(this)
        }
    }

    /**
     * Asks the presenter to rebuild the course's groups, then refreshes the empty message from
     * selectedClasses.
     */
    private fun reloadData() {
        presenter?.buildChapterGroupsForCourse(courseId)
        updateEmptyState()
    }

    /**
     * Registers this fragment with the presenter for the given type, so presenter events reach the
     * CacheEditListener methods below.
     */
    fun attachPresenter(presenter: CourseCachePresenter, type: Int) {
        this.presenter = presenter
        presenter.registerListener(type, this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.video_cache_downloadinglist_bottom_all -> {
                isChecked = !isChecked
                // Selecting all copies every entry of selectedClasses into checkedClasses.
                // Deselecting empties checkedClasses. The icon then follows the new state.
                presenter?.apply {
                    setAllChecked(isChecked, 3)
                    this@DownloadingFragment.adapter?.reloadData()
                    if (isChecked) {
                        checkedClasses.clear()
                        checkedClasses.addAll(selectedClasses)
                        video_cache_downloadinglist_bottom_all.setLeftDrawable(R.drawable.detail_complete_sel)
                    } else {
                        checkedClasses.clear()
                        video_cache_downloadinglist_bottom_all.setLeftDrawable(R.drawable.detail_complete)
                    }
                }
            }
            R.id.video_cache_downloadinglist_bottom_delete -> {
                presenter?.let { p ->
                    if (p.checkedClasses.size > 0) {
                        showDeleteConfirmDialog()
                    } else {
                        activity?.let { MessageUtils.showToast(it, "请选择删除的课时") }
                    }
                }
            }
            else -> {}
        }
    }

    private fun showDeleteConfirmDialog() {
        activity?.let {
            AlertDialog.Builder(it)
                .setTitle("提示")
                .setMessage("你确定删除这些课时?")
                .setPositiveButton(R.string.confirm) { _, _ ->
                    presenter?.deleteChecked(3)
                    // The bottom bar is hidden and edit mode ends before the tasks are removed.
                    // The list and empty message are refreshed last, so they reflect the shrunken
                    // selectedClasses.
                    video_cache_downloadinglist_bottom_fl.gone()
                    adapter?.setEditMode(false)
                    removeSelectedTasks()
                    adapter?.reloadData()
                    updateEmptyState()
                }
                .setNegativeButton(R.string.cancel, DeleteCancelListener)
                .show()
        }
    }

    /**
     * The empty text appears when selectedClasses has no items. With no presenter, the text's
     * visibility is left as it was.
     */
    private fun updateEmptyState() {
        presenter?.apply {
            if (selectedClasses.isEmpty()) {
                video_cache_downloadinglist_empty_tv.visible()
                video_cache_downloadinglist_empty_tv.text = "没有下载中的课时"
            } else {
                video_cache_downloadinglist_empty_tv.gone()
            }
        }
    }

    /**
     * For each checked model, drops it from selectedClasses, stops its download and deletes the
     * file at its downloadPath, then empties checkedClasses. With nothing checked, nothing
     * happens.
     */
    private fun removeSelectedTasks() {
        presenter?.let { p ->
            p.checkedClasses?.let {
                if (it.size > 0) {
                    it.forEach { model ->
                        p.selectedClasses?.remove(model)
                        FileDownloader.getInstance().stop(model.downloadId)
                        FileDownloader.getInstance().deleteFile(model.downloadId, model.downloadPath)
                    }
                    it.clear()
                }
            }
        }
    }

    /**
     * These no-op listeners only let the dialog buttons close the dialog.
     */
    private object SettingCancelListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {}
    }

    private object DeleteCancelListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {}
    }

    override fun onStarted(task: DownloadTask?) {
        task?.let {
            // Becomes null when the adapter holds no model with this task id.
            currentDownloadModel = adapter?.findByDownloadId(it.id)
        }
    }

    override fun onProgress(task: DownloadTask?, soFarBytes: Int, totalBytes: Int) {
        task?.let {
            adapter?.findByDownloadId(it.id)?.also {
                // The size is filled in from totalBytes only when it is still unknown (0).
                if (it.videoSize == 0L) it.videoSize = totalBytes.toLong()
                // The task's speed is multiplied by 1024 before formatting, and "/s" is appended.
                it.speed = FileSizeFormatter.formatFileSize(task.speed * 1024L) + "/s"
                // Float division gives a percentage, e.g. 512 of 2048 bytes gives 0.25 * 100 = 25.
                val progress = (soFarBytes.toFloat() / totalBytes * 100).toInt()
                it.progress = progress
                it.status = VideoClassModel.STATUS_DOWNLOADING
                // The whole list is redrawn on every progress callback.
                adapter?.reloadData()
            }
        }
    }

    override fun onPending(task: DownloadTask?, soFarBytes: Int, totalBytes: Int) {
    }

    override fun onPaused(task: DownloadTask?, soFarBytes: Int, totalBytes: Int) {
        task?.let {
            adapter?.findByDownloadId(it.id)?.also {
                // The paused status lets the row show that the download can be resumed.
                it.status = VideoClassModel.STATUS_DOWNLOAD_PAUSE
                adapter?.reloadData()
            }
        }
    }

    override fun onError(task: DownloadTask?, e: Int) {
        task?.let { task ->
            adapter?.findByDownloadId(task.id)?.also { c ->
                c.status = VideoClassModel.STATUS_DOWNLOAD_FAILED
                // The manager's error code is kept on the model alongside the failed status.
                c.errorCode = e
                adapter?.reloadData()
            }
            task.let { currentDownloadModel = null }
        }
    }

    override fun onCompleted(task: DownloadTask?) {
        task?.let {
            currentDownloadModel = null
            // The presenter is told the finished download id before the adapter is redrawn.
            // reloadData then updates the empty message.
            presenter?.onDownloadFinished(it.id)
            adapter?.reloadData()
            reloadData()
        }
    }

    override fun onEditModeChanged(editing: Boolean) {
        // Entering edit mode only reveals the bottom bar. Leaving it clears checkedClasses,
        // unchecks the items through the presenter and resets the icon.
        if (editing) {
            video_cache_downloadinglist_bottom_fl.visible()
        } else {
            presenter?.checkedClasses?.clear()
            video_cache_downloadinglist_bottom_fl.gone()
            presenter?.setItemsUnchecked(3)
            video_cache_downloadinglist_bottom_all.setLeftDrawable(R.drawable.detail_complete)
        }
        // In both cases the adapter receives the new mode and redraws.
        adapter?.setEditMode(editing)
        adapter?.reloadData()
    }

    override fun onSelectAllChanged(selected: Boolean) {
        // Only the flag and the icon are synced here; checkedClasses is not changed.
        isChecked = selected
        if (isChecked) {
            video_cache_downloadinglist_bottom_all.setLeftDrawable(R.drawable.detail_complete_sel)
        } else {
            video_cache_downloadinglist_bottom_all.setLeftDrawable(R.drawable.detail_complete)
        }
    }

    override fun onDataChanged(data: Any?) {
        // Non-null data must be a VideoClassModel, or the cast throws. Unknown types and other
        // statuses start nothing, but the list is still redrawn.
        data?.let { value ->
            value as VideoClassModel
            // status 4 stops the task, status 1 starts it with the manager for its type
            when (value.status) {
                VideoClassModel.STATUS_DOWNLOAD_PAUSE -> FileDownloader.getInstance().stop(value.downloadId)
                VideoClassModel.STATUS_DOWNLOADING ->
                    when (value.type) {
                        // Type 1 goes to DownloadManager, type 2 to AudioDownloadManager and type
                        // 3 to LiteratureDownloader.
                        1 -> DownloadManager.getInstance().downloadClass(value)
                        2 -> AudioDownloadManager.getInstance().downloadItem(value)
                        3 -> LiteratureDownloader.getInstance().downloadClass(value)
                        else -> {}
                    }
            }
            adapter?.reloadData()
        } ?: run {
            // A null payload triggers a full refresh and an update of the empty message.
            adapter?.refreshData()
            updateEmptyState()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // These removals mirror the registrations made in onActivityCreated.
        AudioDownloadManager.getInstance().removeListener(this)
        LiteratureDownloader.getInstance().removeListener(this)
        DownloadManager.getInstance().removeListener(this)
    }
}
