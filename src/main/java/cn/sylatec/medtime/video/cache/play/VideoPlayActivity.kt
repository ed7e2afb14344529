/*
 * Plays one video in a full-screen player while a local HTTP proxy server runs over the download
 * cache directory. onCreate starts the proxy, reads title, url, classId and videoId from the
 * launching intent, and sets up the player. The lifecycle, configuration, key and back callbacks
 * then forward to the player. onDestroy releases the player and stops the proxy, so the server
 * runs from onCreate until onDestroy.
 */
package cn.sylatec.medtime.video.cache.play

import android.content.res.Configuration
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import cn.sylatec.core.base.ui.BaseBindPresenterActivity
import cn.sylatec.library.video.media.IjkPlayerView
import cn.sylatec.medtime.video.download.VideoDownloadManager
import java.io.IOException

class VideoPlayActivity : BaseBindPresenterActivity<VideoPlayPresenter>(), VideoPlayView {


    companion object {

        private const val PROXY_PORT = 8080
    }


    private lateinit var mPlayerView: IjkPlayerView
    private lateinit var server: VideoProxyServer
    private var classId: Int = 0
    private var videoId: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_play)

        //启动本地的http代理服务
        val cacheDir = VideoDownloadManager.instance.cacheDir
        // The proxy serves from the same cache directory the download manager uses; it is assigned
        // before start, so onDestroy can still call stop on it if start throws.
        server = VideoProxyServer(PROXY_PORT, cacheDir, false)
        try {
            // An IOException from start is caught and dropped, so the player setup below still
            // runs when the proxy did not start.
            server.start(5000, true)
        } catch (e: IOException) {
        }

        val videoTitle = intent.getStringExtra("title")
        val videoUrl = intent.getStringExtra("url")
        // Falls back to 0 when the intent carries no classId.
        classId = intent.getIntExtra("classId", 0)
        videoId = intent.getStringExtra("videoId")

        // 初始化视频播放器
        mPlayerView = findViewById<View>(R.id.player_view) as IjkPlayerView
        mPlayerView!!.setPlayerListener(PlayerEventListener())
        mPlayerView!!.setTitle(videoTitle)
        mPlayerView!!.setupControls()
        mPlayerView!!.setVideoPath(videoUrl)
        mPlayerView!!.start()
    }

    private class PlayerEventListener : IjkPlayerView.OnPlayerStateListener {

        override fun onPrepared() {

        }

        override fun onStateChanged(state: Int) {

        }

        override fun onBufferingProgress(duration: Int, position: Int) {

        }

        override fun onPlayProgress(duration: Int, position: Int) {

        }

        override fun onPlayingChanged(playing: Boolean, speed: Int) {

        }

        override fun onSpeedChanged(state: Int, speed: Float) {

        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Lifecycle
    ///////////////////////////////////////////////////////////////////////////

    override fun onResume() {
        super.onResume()
        mPlayerView!!.onResume()
    }

    override fun onPause() {
        super.onPause()
        mPlayerView!!.onPause()

    }

    override fun onDestroy() {
        super.onDestroy()
        mPlayerView!!.onDestroy()
        // 停止本地的http代理服务
        server.stop()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        mPlayerView!!.onConfigurationChanged(newConfig)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The player sees the key first; only keys it does not consume reach the default activity
        // handling.
        return if (mPlayerView!!.onKeyDown(keyCode)) {
            true
        } else super.onKeyDown(keyCode, event)

    }

    override fun onBackPressed() {
        // The default back handling runs only when the player reports it did not handle the press.
        if (!mPlayerView!!.onBackPressed()) {
            super.onBackPressed()
        }
    }

}
