/*
 * Shows the videos still being downloaded, binds to DownloadVideoService while started and mirrors
 * its callbacks into the items held by ClassesListPresenter. The presenter owns the data
 * (downloadingVideos and selectedVideos) and the adapter only redraws it, so each callback changes
 * presenter items and then calls notifyDataChanged. Edit mode shows a bottom bar with select-all
 * and delete. Deleting removes items locally and passes them to the service's addSkippedIds.
 * attachPresenter must run before onActivityCreated, because the adapter and the first refresh
 * read the presenter.
 */
package cn.sylatec.medtime.openclass.cache

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import cn.sylatec.idxyer.utils.AppConfig
import app.util2.NetworkUtils as NetworkUtil
import util.PreferenceUtils
import util.ToastUtils
import account.UserManager
import ui.ViewUtils
import router.Router2
import cn.sylatec.idxyer.util.ToastUtil
import res.R
import cn.sylatec.core.base.ui.fragment.BaseFragment
import cn.sylatec.medtime.openclass.download.DownloadItem
import cn.sylatec.medtime.openclass.download.DownloadListener
import cn.sylatec.medtime.openclass.download.DownloadVideoService

class DownloadingFragment : BaseFragment(), View.OnClickListener, VideoCacheActivity.VideoCacheCallback, DownloadListener {

    companion object {

        fun newInstance(): DownloadingFragment {
            return DownloadingFragment()
        }
    }

    /**
     * Set only by attachPresenter. Because it is lateinit, reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mPresenter: ClassesListPresenter
    private lateinit var mAdapter: DownloadingAdapter
    /**
     * Non-null only after onServiceConnected. Every use goes through a safe call, so service
     * actions are skipped while it is null.
     */
    private var service: DownloadVideoService? = null
    private var bound: Boolean = false
    /**
     * Toggle state of the select-all button, kept in step by onClick and setAllSelected.
     */
    private var selectAll: Boolean = false
    /**
     * Cached item that progress callbacks write into, so repeated updates for one id skip the
     * lookup. It is cleared on connect, removal and failure, which makes the next update look the
     * item up again.
     */
    private var downloadingVideo: DownloadItem? = null
    // Guards against overlapping progress updates
    private var updating: Boolean = true
    private val itemClickListener = ItemClickListener()
    private val serviceConnection = object : ServiceConnection {
        override fun onServiceDisconnected(name: ComponentName?) {
            bound = false
        }

        // On connect the fragment registers itself for callbacks and reloads the list. It then
        // drops the cached item so the next progress update finds it in the reloaded list.
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            service = (binder as DownloadVideoService.DownloadBinder).service
            bound = true
            service?.setCallbackEnabled(true)
            service?.setListener(this@DownloadingFragment)
            mPresenter.loadDownloadingVideos()
            mAdapter.notifyDataChanged()
            downloadingVideo = null
        }
    }

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View? {
        return inflater.inflate(R.layout.video_cache_downloading, group, false)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        requireView().findViewById<RecyclerView>(R.id.video_cache_downloadinglist_rv).layoutManager = LinearLayoutManager(view.context)
        requireView().findViewById<TextView>(R.id.video_cache_downloadinglist_bottom_all).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.video_cache_downloadinglist_bottom_delete).setOnClickListener(this)
    }

    override fun onActivityCreated(bundle: Bundle?) {
        super.onActivityCreated(bundle)
        // Built here rather than in onViewCreated, after attachPresenter has supplied mPresenter.
        mAdapter = DownloadingAdapter(mPresenter)
        requireView().findViewById<RecyclerView>(R.id.video_cache_downloadinglist_rv).adapter = mAdapter
        refresh()
        mAdapter.setOnItemClickListener(itemClickListener)
    }

    /**
     * Reloads the presenter's downloading list and toggles the empty-state text. It does not
     * notify the adapter, so callers that changed items also call notifyDataChanged.
     */
    fun refresh() {
        mPresenter.loadDownloadingVideos()
        updateEmptyView()
    }

    /**
     * type is passed to the presenter's bindView together with this fragment.
     */
    fun attachPresenter(presenter: ClassesListPresenter, type: Int) {
        this.mPresenter = presenter
        mPresenter.bindView(type, this)
    }

    override fun onClick(view: View?) {
        val id = view?.id
        // Select-all flips the flag and updates the presenter's per-item selection, passing 1 as
        // given. It then rebuilds selectedVideos as either the full downloading list or empty, and
        // swaps the check icon to match.
        if (id == R.id.video_cache_downloadinglist_bottom_all) {
            selectAll = !selectAll
            mPresenter.setSelectAll(selectAll, 1)
            mAdapter.notifyDataChanged()
            if (selectAll) {
                mPresenter.selectedVideos.clear()
                mPresenter.selectedVideos.addAll(mPresenter.downloadingVideos)
                requireView().findViewById<TextView>(R.id.video_cache_downloadinglist_bottom_all)
                        .setCompoundDrawablesWithIntrinsicBounds(R.drawable.detail_complete_sel, 0, 0, 0)
            } else {
                mPresenter.selectedVideos.clear()
                requireView().findViewById<TextView>(R.id.video_cache_downloadinglist_bottom_all)
                        .setCompoundDrawablesWithIntrinsicBounds(R.drawable.detail_complete, 0, 0, 0)
            }
        } else if (id == R.id.video_cache_downloadinglist_bottom_delete) {
            // Delete with nothing selected only shows a toast asking the user to pick lessons.
            if (mPresenter.selectedVideos.size > 0) {
                showDeleteDialog()
            } else {
                activity?.let {
                    ToastUtil.show(it, "请选择删除的课时")
                }
            }
        }
    }

    private fun showDeleteDialog() {
        val deleteView = LayoutInflater.from(activity).inflate(R.layout.alert_dialog, null)
        if (this.activity != null) {
            val dialog = AlertDialog.Builder(this.activity!!).create()
            deleteView.findViewById<TextView>(R.id.alert_title).text = "提示"
            deleteView.findViewById<TextView>(R.id.alert_message).text = "你确定删除这些课时?"
            val dialogPosition = deleteView.findViewById<TextView>(R.id.alert_positive)
            val dialogNegative = deleteView.findViewById<TextView>(R.id.alert_negative)
            dialogPosition.text = "确定"
            dialogNegative.text = "取消"
            // Confirm leaves edit mode (bar hidden, adapter editing off) before deleting. It then
            // redraws and updates the empty view once the list has shrunk.
            dialogPosition.setOnClickListener {
                mPresenter.setDownloadingState(1)
                requireView().findViewById<FrameLayout>(R.id.video_cache_downloadinglist_bottom_fl).visibility = View.GONE
                mAdapter.setEditing(false)
                deleteSelected()
                mAdapter.notifyDataChanged()
                dialog.dismiss()
                updateEmptyView()
            }
            // Cancel clears the whole selection, not just the dialog.
            dialogNegative.setOnClickListener {
                mPresenter.selectedVideos.clear()
                dialog.dismiss()
            }
            dialog.setView(deleteView)
            dialog.show()
        }
    }

    private fun updateEmptyView() {
        if (mPresenter.downloadingVideos.isEmpty()) {
            ViewUtils.show(requireView().findViewById<TextView>(R.id.video_cache_downloadinglist_empty_tv))
            requireView().findViewById<TextView>(R.id.video_cache_downloadinglist_empty_tv).text = "没有下载中的视频"
        } else {
            ViewUtils.hide(requireView().findViewById<TextView>(R.id.video_cache_downloadinglist_empty_tv))
        }
    }

    /**
     * Removes each selected item from the presenter list. For any item with status 1, the service
     * is marked busy and its current download is cancelled. All selected items are then handed to
     * addSkippedIds, and the selection is cleared before refresh so the empty view sees the final
     * list.
     */
    private fun deleteSelected() {
        for (videoClass in mPresenter.selectedVideos) {
            mPresenter.downloadingVideos?.remove(videoClass)
            if (videoClass.status == 1) {
                service?.setBusy(true)
                service?.cancelCurrent()
            }
        }
        service?.addSkippedIds(mPresenter.selectedVideos)
        mPresenter.selectedVideos.clear()
        refresh()
    }

    /**
     * Caches the item for the given id, or null if the presenter has none, so later progress
     * updates can write into it.
     */
    override fun onVideoSelected(videoId: Int) {
        this.downloadingVideo = mPresenter.getVideoById(videoId)
    }

    /**
     * Reuses the cached item when its id matches and otherwise looks it up; an unknown id changes
     * nothing. totalSize is filled only while it is 0, so the first reported size sticks: an
     * update with 5000000 followed by one with 5200000 keeps 5000000. The item is forced to status
     * 1 along with its new speed and progress.
     */
    override fun onProgressUpdate(videoId: Int, progress: Int, downloaded: Long, totalSize: Long, speed: String) {
        if (updating) {
            updating = false
            if (downloadingVideo == null || downloadingVideo!!.id != videoId) {
                downloadingVideo = mPresenter.getVideoById(videoId)
            }
            if (downloadingVideo != null) {
                if (downloadingVideo!!.totalSize == 0L) {
                    downloadingVideo!!.totalSize = totalSize
                }
                downloadingVideo!!.speed = speed
                downloadingVideo!!.progress = progress
                downloadingVideo!!.status = 1
                mAdapter.notifyDataChanged()
            }
            updating = true
        }
    }

    /**
     * Marks the item status 4 and stores the downloaded byte count in extra. The item is not
     * removed from the list here.
     */
    override fun onDownloadFinished(videoId: Int, downloaded: Long) {
        val download = mPresenter.getVideoById(videoId)
        if (download != null) {
            download.status = 4
            download.extra = downloaded
            mAdapter.notifyDataChanged()
        }
    }

    /**
     * Clears the cache first so later progress updates cannot write into the removed item. It then
     * drops the item from the presenter and redraws.
     */
    override fun onVideoRemoved(videoId: Int) {
        downloadingVideo = null
        mPresenter.removeVideo(videoId)
        mAdapter.notifyDataChanged()
        refresh()
    }

    /**
     * Marks status 3 and stores the message, parsed as a number, in extra. The cache is cleared
     * even when the id is unknown.
     */
    override fun onDownloadFailed(videoId: Int, message: String) {
        val download = mPresenter.getVideoById(videoId)
        if (download != null) {
            download.status = 3
            download.extra = message.toLong()
            mAdapter.notifyDataChanged()
        }
        downloadingVideo = null
    }

    /**
     * Enters or leaves edit mode. Leaving also resets the presenter's selection and the select-all
     * icon before the adapter redraws.
     */
    override fun setEditing(isShow: Boolean) {
        if (isShow) {
            requireView().findViewById<FrameLayout>(R.id.video_cache_downloadinglist_bottom_fl).visibility = View.VISIBLE
        } else {
            requireView().findViewById<FrameLayout>(R.id.video_cache_downloadinglist_bottom_fl).visibility = View.GONE
            mPresenter.setSelectionState(1)
            requireView().findViewById<TextView>(R.id.video_cache_downloadinglist_bottom_all).setCompoundDrawablesWithIntrinsicBounds(R.drawable.detail_complete, 0, 0, 0)
        }
        mAdapter.setEditing(isShow)
        mAdapter.notifyDataChanged()
    }

    /**
     * Only syncs the flag and the icon; the presenter's selection is left unchanged.
     */
    override fun setAllSelected(isSelected: Boolean) {
        selectAll = isSelected
        if (selectAll) {
            requireView().findViewById<TextView>(R.id.video_cache_downloadinglist_bottom_all).setCompoundDrawablesWithIntrinsicBounds(R.drawable.detail_complete_sel, 0, 0, 0)
        } else {
            requireView().findViewById<TextView>(R.id.video_cache_downloadinglist_bottom_all).setCompoundDrawablesWithIntrinsicBounds(R.drawable.detail_complete, 0, 0, 0)
        }
    }

    /**
     * Binding here and unbinding in onStop limit callbacks to the started period. BIND_AUTO_CREATE
     * creates the service if it is not already running.
     */
    override fun onStart() {
        super.onStart()
        val activity = activity
        if (activity != null) {
            activity.bindService(Intent(activity, DownloadVideoService::class.java), serviceConnection, Context.BIND_AUTO_CREATE)
        }
    }

    override fun onStop() {
        super.onStop()
        val activity = activity
        if (activity != null) {
            // The listener is removed and callbacks are disabled before unbinding, so callbacks
            // stop reaching the fragment after it stops.
            service?.setListener(null)
            service?.setCallbackEnabled(false)
            activity.unbindService(serviceConnection)
        }
    }

    /**
     * Status 1 enqueues the item's task and may also pull in waiting items. Status 4 cancels the
     * service's current download. Any other status returns without a redraw. A null argument goes
     * straight to the redraw.
     */
    override fun onStatusChanged(o: Any?) {
        if (o != null) {
            val videoClass = o as DownloadItem
            when (videoClass.status) {
                1 -> {
                    val task = mPresenter.getTaskById(videoClass.taskId)
                    if (task != null) {
                        service?.enqueue(task, videoClass)
                        startWaitingDownloads()
                    }
                }
                4 -> service?.cancelCurrent()
                else -> return
            }
        }
        mAdapter.notifyDataChanged()
    }

    // Enqueues the waiting items once the service holds a single task
    private fun startWaitingDownloads() {
        // For example, with 3 items listed and a taskCount of 1, every status-0 item whose task is
        // found gets enqueued. With a taskCount of 2, or only one item listed, nothing happens.
        if (service != null && service?.taskCount!! == 1 && mPresenter.downloadingVideos.size > 1) {
            for (item in mPresenter.downloadingVideos) {
                if (item.status == 0) {
                    val task = mPresenter.getTaskById(item.taskId)
                    if (task != null) {
                        service?.enqueue(task, item)
                    }
                }
            }
        }
    }

    inner class ItemClickListener : DownloadingAdapter.OnItemClickListener {
        override fun onItemClick(videoClass: DownloadItem, presenter: ClassesListPresenter) {
            // With no network, only a toast is shown. Network type 2 starts the download directly.
            // Any other type starts it only when the mobileNetDownloadSetting preference is true;
            // otherwise, unless the item already has status 1, a dialog offers to open settings.
            if (NetworkUtil.isNetworkAvailable(activity)) {
                if (NetworkUtil.getNetworkType(context) == 2) {
                    this@DownloadingFragment.mPresenter.startDownload(videoClass)
                } else {
                    if (PreferenceUtils.getBoolean("mobileNetDownloadSetting", false)) {
                        this@DownloadingFragment.mPresenter.startDownload(videoClass)
                    } else if (videoClass.status != 1) {
                        val mobileNetDownloadView = LayoutInflater.from(activity).inflate(R.layout.alert_dialog, null)
                        activity?.let {
                            val dialog = AlertDialog.Builder(it).create()
                            mobileNetDownloadView.findViewById<TextView>(R.id.alert_title).visibility = View.GONE
                            mobileNetDownloadView.findViewById<TextView>(R.id.alert_message).text = "您已关闭流量下载，是否现在更改设置？"
                            val dialogPosition = mobileNetDownloadView.findViewById<TextView>(R.id.alert_positive)
                            val dialogNegative = mobileNetDownloadView.findViewById<TextView>(R.id.alert_negative)
                            dialogPosition.text = "去更改"
                            dialogNegative.text = "取消"
                            dialogPosition.setOnClickListener {
                                // The settings route receives the user's nickname, avatar, and
                                // whether the user is authenticated or pending authentication.
                                Router2.getInstance().open(this@DownloadingFragment.activity, "nativejump/setting").withString("nick_name", UserManager.getInstance().getNickName()).withString("avatar", UserManager.getInstance().getAvatar()).withBoolean("is_auth", AppConfig.isAuth || AppConfig.isAuthPending).navigate()
                                dialog.dismiss()
                            }
                            dialogNegative.setOnClickListener { dialog.dismiss() }
                            dialog.setView(mobileNetDownloadView)
                            dialog.show()
                        }
                    }
                }
            } else {
                ToastUtils.show(this@DownloadingFragment.activity, "网络不可用")
            }
        }
    }
}
