/*
 * Plays a video whose title and URL come from the launching intent, using an IjkPlayerView in the
 * layout. While the activity lives, it also runs a LocalVideoServer built over the download
 * manager's directory, starting it in onCreate and stopping it in onDestroy. Lifecycle,
 * configuration, key and back events are passed on to the player view, which may take them first.
 * The companion start method builds the intent with the extras that onCreate reads.
 */
package cn.sylatec.medtime.openclass.cache.play

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.KeyEvent
import cn.sylatec.core.base.ui.BaseBindPresenterActivity
import cn.sylatec.library.video.media.IjkPlayerView
import cn.sylatec.medtime.openclass.R
import cn.sylatec.medtime.openclass.download.DownloadManager
import kotlinx.android.synthetic.main.activity_video_play.*
import java.io.IOException

class VideoPlayActivity : BaseBindPresenterActivity<VideoPlayPresenter>(), VideoPlayView {

    private var classId: Int = 0
    private lateinit var videoId: String

    private lateinit var localServer: LocalVideoServer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_play)
        // local server that serves the downloaded videos to the player
        val dir = DownloadManager.getInstance().getDownloadDirectory()
        // The server is given port 8080, the download directory and false.
        localServer = LocalVideoServer(8080, dir, false)
        try {
            // Start is given a 5000 value and true; an IOException here is caught and the player
            // is still set up.
            localServer.start(5 * 1000, true)
        } catch (e: IOException) {
        }

        val title = intent.getStringExtra("title")
        val url = intent.getStringExtra("url")
        // Missing classId defaults to 0.
        classId = intent.getIntExtra("classId", 0)
        videoId = intent.getStringExtra("videoId")


        // Every callback is empty, so player events cause no action in this activity.
        player_view.setPlayerListener(object : IjkPlayerView.PlayerListener {
            override fun onPlayerReady() {

            }

            override fun onBufferingUpdate(percent: Int, rate: Int) {
            }

            override fun onPlayStateChanged(state: Int) {

            }

            override fun onVideoSizeChanged(width: Int, height: Int) {

            }

            override fun onPlayingChanged(isPlaying: Boolean) {

            }

            override fun onPlayWhenReadyChanged(playWhenReady: Boolean, state: Int) {

            }

            override fun onPlaybackSpeedChanged(state: Int, pitch: Float) {

            }

            override fun onFullScreenChanged(fullScreen: Boolean) {
            }
        })
        player_view.setTitle(title)
        player_view.setPlayTipsEnable(false)
        // The player is set up before the path is set and playback starts.
        player_view.setupPlayer()
        player_view.setVideoPath(url)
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
        // The server is stopped after the player view is destroyed.
        localServer.stop()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        player_view.configurationChanged(newConfig)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // A key the player reports as handled is consumed here.
        if (player_view.handleKeyDown(keyCode)) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onBackPressed() {
        // The player may handle back itself first; only otherwise does the activity close.
        if (!player_view.handleBackPressed()) {
            super.onBackPressed()
        }
    }

    companion object {
        /**
         * Puts the exact extra keys that onCreate reads and starts the activity from the given
         * context.
         */
        fun start(context: Context, title: String, url: String, classId: Int, videoId: String) {
            val intent = Intent(context, VideoPlayActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("url", url)
            intent.putExtra("classId", classId)
            intent.putExtra("videoId", videoId)
            context.startActivity(intent)
        }
    }
}
