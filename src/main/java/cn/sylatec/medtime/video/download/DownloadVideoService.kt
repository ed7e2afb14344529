/*
 * Runs queued video downloads in a bound service and passes their progress and outcome to one
 * listener. DownloadManager calls onMessage with codes 241, 242 and 243 for progress, success and
 * failure. onMessage turns these into handler messages 4, 6 and 7. The head of the task queue is
 * treated as the running download. On success or failure, the listener gets that head's id, then
 * processQueue drops it and starts the next one, or stops the manager and the service once the
 * queue is empty. Clients reach the instance through LocalBinder.
 */
package cn.sylatec.medtime.video.download

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.Handler
import android.os.IBinder
import android.os.Message
import load.LoadMessage
import load.MessageListener
import load.TaskQueue
import storage.FileStore
import java.io.File

class DownloadVideoService : Service(), MessageListener {

    private val binder = LocalBinder()
    private val manager: DownloadManager = DownloadManager.get()
    private val handler: ServiceHandler = ServiceHandler()

    private val tasks: TaskQueue<DownloadTask> = TaskQueue()
    private var ready = true
    // 是否更新界面
    private var notifying = true

    override fun onCreate() {
        super.onCreate()
        manager.register(this)
    }

    override fun onBind(intent: Intent?): IBinder? = binder

    /**
     * Returning true makes Android call onRebind when a client binds again after all clients have
     * unbound.
     */
    override fun onUnbind(intent: Intent?): Boolean = true

    inner class LocalBinder : Binder() {
        fun getService(): DownloadVideoService = this@DownloadVideoService
    }

    fun setNotifying (isNotifying: Boolean) {
        notifying = isNotifying
    }

    var listener: DownloadListener? = null

    /**
     * A no-argument Handler binds to the looper of the thread that constructs the service, so
     * listener callbacks run on that thread rather than on the manager's thread.
     */
    inner class ServiceHandler : Handler() {
        override fun handleMessage(msg: Message?) {
            when (msg?.what) {
                // 下载进度
                4 -> {
                    var task = (msg?.obj as LoadMessage)
                    val curTask = tasks.peek()
                    if (curTask != null) {
                        listener?.onProgress(curTask.id, task.progress, task.current, task.total, task.msg)
                    }
                    LoadMessage.recycle(task)
                }

                // 下载完成
                6 -> {
                    if (notifying) {
                        listener?.onComplete(tasks.peek().id)
                    }
                    processQueue()
                }

                // 下载失败
                7 -> {
                    if (notifying) {
                        listener?.onError(tasks.peek().id, "")
                    }
                    processQueue()
                }

            }
        }
    }

    override fun onMessage(message: LoadMessage) {
        when (message.what) {
            241 -> {
                ready = false
                if (notifying) {
                    val mMsg = Message.obtain().apply {
                        what = 4
                        // A copy is needed because onMessage recycles the original at its end,
                        // before the handler runs; case 4 recycles the copy.
                        obj = LoadMessage.obtain(message)
                    }
                    handler.sendMessage(mMsg)
                }
            }

            242 -> {
                // The file is written before message 6 is queued. The head is still the finished
                // task here, because processQueue polls only after the listener has been told.
                saveToFile(message.data.toString(), tasks.peek().file)
                handler.sendEmptyMessage(6)
                ready = true
            }

            243 -> {
                ready = true
                handler.sendEmptyMessage(7)
            }
        }
        LoadMessage.recycle(message)
    }

    private fun saveToFile(data: String, file: File) = FileStore.save(data, file)

    /**
     * Polls the finished head, then starts the new head. For example, with two tasks queued, the
     * first completion starts the second, and the second completion empties the queue and stops
     * the service.
     */
    private fun processQueue() {
        if (!tasks.isEmpty()) {
            tasks.poll()
        }
        if (!tasks.isEmpty()) {
            manager.download(tasks.peek())
        } else {
            manager.stop()
            stopSelf()
        }
    }

}
