/*
 * Plays a downloaded course video full screen while a LocalCacheServer, built over the offline
 * download directories, runs for the life of the activity. Launcher.start packs the title, url and
 * two ids into the intent, and onCreate reads them back, starts the server, attaches a listener
 * that turns player callbacks into PageEvent tracking, then initialises and starts the player.
 * Lifecycle, configuration, key and back events are forwarded to player_view, and onDestroy stops
 * the server after the player is destroyed.
 */
package cn.sylatec.idxyer.openclass.biz.mine.cache.play

import analytics.PageEvent
import app.analytics.DebugConfig
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.KeyEvent
import android.view.WindowManager
import app.application.R
import app.offline.OfflineStorage
import cn.sylatec.core.base.ui.BaseActivity
import cn.sylatec.library.video.media.IjkPlayerView
import kotlinx.android.synthetic.main.activity_video_play.*
import java.io.IOException

class LocalPlayActivity : BaseActivity() {

    /**
     * Read from the "classId" extra in onCreate, 0 when that extra is absent, and sent with every
     * tracked event, as is videoId.
     */
    private var classId: Int = 0
    private var videoId: Int = 0

    /**
     * Assigned in onCreate before any other use and stopped in onDestroy, so it lives exactly as
     * long as the activity.
     */
    private lateinit var mServer: LocalCacheServer

    companion object Launcher {

        /**
         * The four extra keys written here must match the ones onCreate reads back.
         */
        fun start(context: Context, title: String, url: String, classId: Int, videoId: Int) {
            val intent = Intent(context, LocalPlayActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("url", url)
            intent.putExtra("classId", classId)
            intent.putExtra("videoId", videoId)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_play)

        // In non-debug builds, FLAG_SECURE keeps this window out of screenshots, screen recordings
        // and non-secure displays.
        if (!DebugConfig.isDebug) {
            window?.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }

        val files = OfflineStorage.getInstance().downloadDirectories
        mServer = LocalCacheServer(8080, files, false)
        // Any IOException from start is swallowed, so setup carries on and the player is still
        // given url whether or not the server came up.
        try {
            mServer.start(5000, true)
        } catch (e: IOException) {
        }

        // getStringExtra returns null for a missing key, and both values are passed to the player
        // unchanged, null included.
        val title = intent.getStringExtra("title")
        val url = intent.getStringExtra("url")
        classId = intent.getIntExtra("classId", 0)
        videoId = intent.getIntExtra("videoId", 0)

        // The listener is attached before the player is initialised and started, so it is already
        // in place for the first playback callbacks.
        player_view.setPlayerEventListener(object : IjkPlayerView.PlayerEventListener {
            override fun onPlayEnd(isCloseDot: Boolean, duration: Int) {
                val params = getCommonParams()
                params["isCloseDot"] = isCloseDot
                params["duration"] = duration
                // Every event here except play_time uses page "app_p_usercenter_video"; the
                // click_* events carry the camelCase map from getCommonParams, while the app_e_*
                // events carry only lowercase classid and videoid.
                PageEvent.newBuilder("click_end", "app_p_usercenter_video")
                        .params(params)
                        .track()
            }

            override fun onRateSwitched(currentTime: Int, rate: Float) {
                val params = getCommonParams()
                params["currentTime"] = currentTime
                params["rate"] = rate
                PageEvent.newBuilder("click_switch_rate", "app_p_usercenter_video")
                        .params(params)
                        .track()
            }

            override fun onPlayStart() {
                PageEvent.newBuilder("click_start", "app_p_usercenter_video")
                        .params(getCommonParams())
                        .track()
            }

            override fun onOttClick(currentTime: Int, flag: Int) {
                // A flag of 0 records nothing; any other flag logs click_ott with the current
                // position.
                if (0 == flag) {
                    return
                }
                val params = getCommonParams()
                params["currentTime"] = currentTime
                PageEvent.newBuilder("click_ott", "app_p_usercenter_video")
                        .params(params)
                        .track()
            }

            override fun onRestart(currentTime: Int) {
                val params = getCommonParams()
                params["currentTime"] = currentTime
                PageEvent.newBuilder("click_restart", "app_p_usercenter_video")
                        .params(params)
                        .track()
            }

            override fun onPauseClick(currentTime: Int, duration: Int) {
                val params = getCommonParams()
                params["currentTime"] = currentTime
                params["duration"] = duration
                PageEvent.newBuilder("click_pause", "app_p_usercenter_video")
                        .params(params)
                        .track()
            }

            // Builds a new map on each call so each handler can add its own keys without affecting
            // the others; classType is fixed at 2 and isOffline at true for this screen.
            fun getCommonParams(): MutableMap<String, Any> {
                val map = mutableMapOf<String, Any>()
                map["classId"] = classId
                map["classType"] = 2
                map["isOffline"] = true
                map["pilot"] = false
                map["videoId"] = videoId
                map["buttonLocation"] = "video"

                return map
            }

            override fun onFullScreenClick(fullScreen: Boolean) {
                // Only switching into full screen is tracked; leaving full screen sends no event.
                if (fullScreen) {
                    PageEvent.newBuilder("app_e_click_full_screen", "app_p_usercenter_video")
                            .params(mapOf(
                                    "classid" to classId,
                                    "videoid" to videoId))
                            .track()
                }
            }

            override fun onSpeedClick() {
                PageEvent.newBuilder("app_e_click_speed", "app_p_usercenter_video")
                        .params(mapOf(
                                "classid" to classId,
                                "videoid" to videoId))
                        .track()
            }

            override fun onToggleChanged(checked: Boolean) {
            }

            override fun onLockClick(locked: Boolean) {
                PageEvent.newBuilder("app_e_click_lock", "app_p_usercenter_video")
                        .params(mapOf(
                                "classid" to classId,
                                "videoid" to videoId))
                        .track()
            }

            override fun onFastForwardClick() {
                PageEvent.newBuilder("app_e_click_fast_forward", "app_p_usercenter_video")
                        .params(mapOf(
                                "classid" to classId,
                                "videoid" to videoId))
                        .track()
            }

            override fun onFastBackwardClick() {
                PageEvent.newBuilder("app_e_click_fast_backward", "app_p_usercenter_video")
                        .params(mapOf(
                                "classid" to classId,
                                "videoid" to videoId))
                        .track()
            }

            override fun onBackClick() {
                PageEvent.newBuilder("app_e_click_back", "app_p_usercenter_video")
                        .params(mapOf(
                                "classid" to classId,
                                "videoid" to videoId))
                        .track()
            }

            override fun onPlayTime(videoBegin: Long, videoEnd: Long) {
                // Unlike the other events, this one has an empty page name and reports the played
                // span as videobegin and videoend, with classtype 2 matching classType in
                // getCommonParams.
                PageEvent.newBuilder("play_time", "")
                        .params(mapOf(
                                "classid" to classId,
                                "videoid" to videoId,
                                "classtype" to 2,
                                "videobegin" to videoBegin,
                                "videoend" to videoEnd))
                        .track()
            }
        })

        player_view.setTitle(title)

        player_view.setPlayTipsEnable(false)
        player_view.initPlayer()
        player_view.setVideoUrl(url)
        player_view.start()
    }

    override fun onResume() {
        super.onResume()
        player_view.onResume()
    }

    override fun onPause() {
        super.onPause()
        player_view.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        player_view.onDestroy()
        mServer.stop()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        player_view.configurationChanged(newConfig)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Keys for which handleVolumeKey returns true are consumed here; all others fall through
        // to the default handling.
        if (player_view.handleVolumeKey(keyCode)) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onBackPressed() {
        // When the player reports that it handled back, the activity stays open; only otherwise
        // does the default back behaviour finish it.
        if (player_view.onBackPressed()) {
            return
        }
        super.onBackPressed()
    }

}
