package cn.sylatec.idxyer.openclass.biz.video.detail

import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.support.design.widget.AppBarLayout
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.Toast
import app.application.R
import app.download2.DownloadNotificationListener
import app.util2.ToastUtils2
import cn.sylatec.idxyer.openclass.biz.audio.BaseAudioActivity
import cn.sylatec.idxyer.openclass.biz.dialog.CourseCommentDialog
import cn.sylatec.idxyer.openclass.biz.mine.cache.play.LocalCacheServer
import cn.sylatec.idxyer.openclass.receiver.NetworkChangeListener
import cn.sylatec.idxyer.openclass.receiver.NetworkReceiver
import config.AppIconConfig
import kotlinx.android.synthetic.main.activity_video_detail.*
import io.reactivex.disposables.Disposable

class VideoDetailActivity : BaseAudioActivity<VideoDetailPresenter>(), AppBarLayout.OnOffsetChangedListener, View.OnClickListener,
        DownloadNotificationListener.CompletedListener, CourseCommentDialog.CommentCallback, CommentCallback, CourseDetailView {

    private var networkReceiver: NetworkReceiver? = null
    private var playCache: LocalCacheServer? = null // 视频课播放离线模式
    /**
     * -1 means nothing is playing yet.
     */
    private var currentIndex = -1 // 当前播放下标
    private var chapterAdapter: CourseCatalogAdapter? = null
    private var disposable: Disposable? = null

    companion object

    private fun setupToolbar(menuRes: Int) {
        // Clearing first keeps repeated calls from stacking duplicate menu items.
        toolbar_video_detail.menu.clear()
        toolbar_video_detail.inflateMenu(menuRes)
        toolbar_video_detail.setOnMenuItemClickListener {
            if (it?.itemId == R.id.menu_course_share) {
                renderCourseView()
            }
            // Every menu click is reported as handled, including items other than share.
            true
        }
    }

    /** 注册网络广播  */
    private fun registerNetworkReceiver() {
        if (networkReceiver == null)
            networkReceiver = NetworkReceiver()
        val intentFilter = IntentFilter()
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
        // Each call registers the same receiver instance again; the listener is set after
        // registration, so a broadcast arriving in between finds no listener.
        registerReceiver(networkReceiver, intentFilter)

        networkReceiver?.setListener(object : NetworkChangeListener {
            override fun onNetworkChanged(networkConnected: Boolean, networkType: Int) {
                // networkType 1 is treated as the mobile-data case here; Wi-Fi changes fall
                // through and neither pause nor warn.
                if (networkConnected && networkType == 1) {
                    if (AppIconConfig.getInstance().allowMobilePlay) {
                        // A null player layout counts as not playing, so no dialog is shown when
                        // the view is gone.
                        val isPlaying = player_layout?.isPlaying() ?: false
                        if (isPlaying) {
                            player_layout?.pause()
                            AlertDialog.Builder(this@VideoDetailActivity)
                                    .setTitle(R.string.video_alert)
                                    .setMessage(R.string.mobile_net_start_play_tips)
                                    .setPositiveButton(R.string.continue_play) { _, _ ->
                                        player_layout?.start()
                                        // Once the user agrees to continue on mobile data, the
                                        // flag is cleared so later mobile switches no longer pause
                                        // playback or ask again.
                                        AppIconConfig.getInstance().allowMobilePlay = false
                                    }
                                    .setNegativeButton(R.string.cancel) { dialog, _ -> dialog.dismiss() }
                                    .show()
                        }
                    }
                } else if (!networkConnected) {
                    // The reusable toast avoids stacking repeated error toasts when several
                    // disconnect broadcasts arrive together.
                    ToastUtils2.showReusable(
                            this@VideoDetailActivity,
                            getString(R.string.core_network_error),
                            Toast.LENGTH_SHORT
                    )
                }
            }
        })
    }
}
