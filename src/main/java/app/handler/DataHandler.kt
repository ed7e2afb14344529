/*
 * Sends one delayed empty message (what 0) on the given looper: start posts the task after 2000
 * ms, and stop cancels it only while it is still pending.
 */
package app.handler

import android.os.Handler
import android.os.Looper
import android.os.Message
import app.util2.AppLogger

internal class DataHandler(looper: Looper, callback: Handler.Callback) : Handler(looper, callback) {
    companion object { private var delay = 2000 }

    fun start() {
        AppLogger.debug("DataHandler", "start")
        postDelayed(heartbeatTask, delay.toLong())
    }

    fun stop() {
        AppLogger.debug("DataHandler", "stop")
        removeCallbacks(heartbeatTask)
    }

    /**
     * Empty, so all message handling comes from the constructor's Handler.Callback.
     */
    override fun handleMessage(msg: Message) {}

    private val heartbeatTask = object : Runnable {
        override fun run() {
            AppLogger.debug("DataHandler", "make")
            sendEmptyMessage(0)
        }
    }
}
