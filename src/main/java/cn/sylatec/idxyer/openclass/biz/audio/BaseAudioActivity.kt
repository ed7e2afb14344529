/*
 * Ties an activity to AudioPlayService by starting and binding the service in onCreate and
 * unbinding in onDestroy. When the connection arrives, the bound instance replaces the one created
 * when the field was initialised, and subclasses receive it through onPlayServiceReady. Until
 * then, detachView returns that initial instance.
 */
package cn.sylatec.idxyer.openclass.biz.audio

import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import cn.sylatec.core.base.ui.BaseBindPresenterActivity
import cn.sylatec.idxyer.openclass.biz.audio.service.AudioPlayService
import presenter.BasePresenter

/**
 * 音频基类
 */
open class BaseAudioActivity<T : BasePresenter<*>> : BaseBindPresenterActivity<T>() {

    private var playService: AudioPlayService = AudioPlayService()
    private var serviceConnection: ServiceConnection? = null

    /**
     * 获取播放服务
     */
    fun detachView(): AudioPlayService {
        return playService
    }

    fun setPlayService(service: AudioPlayService) {
        playService = service
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 初始化播放服务
        val serviceIntent = Intent(this, AudioPlayService::class.java)
        // The service is started as well as bound, so unbinding in onDestroy does not by itself
        // stop it while it is in the started state.
        startService(serviceIntent)
        serviceConnection = AudioServiceConnection()
        serviceConnection?.let {
            bindService(serviceIntent, it, BIND_AUTO_CREATE)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // 解绑服务
        serviceConnection?.let {
            unbindService(it)
        }
    }

    /**
     * 播放服务准备完成
     */
    open fun onPlayServiceReady(service: AudioPlayService) {
    }

    inner class AudioServiceConnection : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            // The binder must be an AudioPlayService.LocalBinder, or this cast throws
            // ClassCastException. playService is assigned before the callback, so detachView
            // already returns the bound instance inside onPlayServiceReady.
            playService = (service as AudioPlayService.LocalBinder).service
            onPlayServiceReady(detachView())
        }

        override fun onServiceDisconnected(name: ComponentName) {
        }
    }

}
