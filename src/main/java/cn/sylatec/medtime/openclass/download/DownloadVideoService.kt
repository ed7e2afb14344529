/*
 * Runs a queue of lesson downloads one at a time through the shared VideoDownloadAdapter, as a
 * bound service. enqueue and enqueueAll cache the course and items in DataManager and start the
 * downloader when the queue is idle. The downloader reports back through onLoadMessage, which
 * updates and stores the item at the head of mTasks, then posts a numbered message to
 * DownloadHandler. The handler tells the listener and, after completion or failure, calls
 * processQueue, which pops the head, drops skipped ids and starts the next entry or stops the
 * service. Every callback treats the queue head as the task in progress.
 */
package cn.sylatec.medtime.openclass.download

import android.annotation.SuppressLint
import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.Handler
import android.os.IBinder
import android.os.Message
import data.DataManager
import di.ComponentHolder
import app.util2.FileUtil
import load.LoadListener
import load.LoadMessage
import app.util2.NetworkUtils as NetworkUtil
import java.io.File

class DownloadVideoService : Service(), LoadListener {

    private val mDownloader = VideoDownloadAdapter.getInstance()

    private val binder = DownloadBinder()

    /**
     * 任务队列是否空闲
     */
    private var idle = true

    /**
     * Read only on a file error: when true, the handler clears it and advances the queue with
     * processQueue; when false, it only removes the failed head and starts nothing.
     */
    private var busy: Boolean = false

    /**
     * 是否允许回调
     */
    private var callbackEnabled: Boolean = true

    /**
     * Class ids that processQueue discards without starting once they reach the head; each id is
     * removed from this list when it is consumed.
     */
    private val skippedIds = ArrayList<Int>()

    var listener: DownloadListener? = null

    lateinit var mDataManager: DataManager

    private val handler = DownloadHandler()

    @SuppressLint("HandlerLeak")
    inner class DownloadHandler : Handler() {
        override fun handleMessage(msg: Message?) {
            when (msg?.what) {
                2 -> {
                    val entry = mDownloader.mTasks.peek()
                    entry?.classId?.let { classId -> listener?.onStart(classId) }
                }
                4 -> {
                    // A copy made with LoadMessage.obtain in onLoadMessage, because the original
                    // is recycled there; the copy is recycled here after use. Progress with a
                    // blank msg is not forwarded.
                    val info = msg?.obj as LoadMessage
                    val entry = mDownloader.mTasks.peek()
                    entry?.classId?.let { classId ->
                        if (!info.msg.isNullOrBlank()) {
                            listener?.onProgress(classId, info.progress, info.current, info.total, info.msg)
                        }
                    }
                    LoadMessage.recycle(info)
                }
                5 -> {
                    val result = msg?.obj as LoadMessage
                    val entry = mDownloader.mTasks.peek()
                    entry?.classId?.let { classId -> listener?.onFileError(classId, result.current) }
                    LoadMessage.recycle(result)
                    // After a file error idle is already true, so when not busy the queue stays
                    // stopped until the next enqueue starts it.
                    if (busy) {
                        busy = false
                        processQueue()
                    } else {
                        mDownloader.mTasks.poll()
                    }
                }
                6 -> {
                    // The listener is muted by callbackEnabled, but the queue always advances.
                    if (callbackEnabled) {
                        val entry = mDownloader.mTasks.peek()
                        entry?.classId?.let { classId -> listener?.onComplete(classId) }
                    }
                    processQueue()
                }
                7 -> {
                    if (callbackEnabled) {
                        val entry = mDownloader.mTasks.peek()
                        // obj is the current position boxed in case 244, passed to the listener as
                        // text.
                        entry?.classId?.let { classId -> listener?.onError(classId, (msg?.obj as Long).toString()) }
                    }
                    processQueue()
                }
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Fills mDataManager, which is lateinit, so this must happen before any enqueue call.
        ComponentHolder.getInstance().getComponent().inject(this)
        mDownloader.setLoadListener(this)
    }

    override fun onBind(intent: Intent?): IBinder? {
        return binder
    }

    override fun onUnbind(intent: Intent?): Boolean {
        // Returning true makes the system call onRebind for later bindings.
        return true
    }

    /**
     * 下载类，添加进队列中
     *
     * @param course     课程信息
     * @param videoClass 单节课信息
     */
    fun enqueue(course: DownloadTask, videoClass: DownloadItem) {
        // When offline, nothing is cached or queued.
        if (!NetworkUtil.isConnected(this)) {
            return
        }

        // 缓存
        mDataManager.insertCourse(course)

        val entry = TaskEntry(videoClass)
        videoClass.setStatus(0)

        // A new entry goes to the front only when idle, so it starts at once; otherwise it waits
        // at the tail. An entry already queued is moved to the front only when idle.
        val pos = mDownloader.indexOf(entry)
        if (pos == -1) {
            if (idle) {
                mDownloader.mTasks.addFirst(entry)
            } else {
                mDownloader.mTasks.add(entry)
            }
        } else if (idle) {
            mDownloader.mTasks.moveToFirst(pos)
        }

        if (idle && NetworkUtil.isConnected(this)) {
            idle = false

            // Marks the head item as downloading (1) before the downloader starts it.
            updateStatus(1)

            mDownloader.start(mDownloader.mTasks.peek())
        }

        mDataManager.insertClass(videoClass)
    }

    /**
     * 批量下载类，添加进队列中
     *
     * @param course  课程信息
     * @param classes 单节课信息
     */
    fun enqueueAll(course: DownloadTask, classes: List<DownloadItem>) {
        if (!NetworkUtil.isConnected(this) || classes.isEmpty()) {
            return
        }

        // 缓存
        mDataManager.insertCourse(course)
        // Entries are always appended to the tail, so a running download keeps the head.
        for (cItem in classes) {
            val entry = TaskEntry(cItem)
            cItem.setStatus(0)
            mDownloader.mTasks.add(entry)
        }

        // Unlike enqueue, this does not check connectivity a second time before starting.
        if (idle) {
            idle = false
            updateStatus(1)
            mDownloader.start(mDownloader.mTasks.peek())
        }

        mDataManager.insertClasses(classes)
    }

    inner class DownloadBinder : Binder() {
        // 返回Service
        fun getService(): DownloadVideoService {
            return this@DownloadVideoService
        }
    }

    fun cancelCurrent() {
        if (!idle) {
            mDownloader.stop()
        }
    }

    fun setBusy(busy: Boolean) {
        this.busy = busy
    }

    /**
     * 获取队列任务数量
     */
    fun getTaskCount(): Int {
        return mDownloader.mTasks.size()
    }

    /**
     * 更新课节状态。从下载器向主线程传递下载状态
     *
     * @param message 状态
     */
    override fun onLoadMessage(message: LoadMessage) {
        // Every branch reads the head of mTasks as the item concerned, and message is recycled at
        // the end, so anything handed to the handler is either a copy or a plain value.
        when (message.what) {
            // 记录文件总大小
            241 -> {
                val cItem = mDownloader.mTasks.peek().item
                cItem.setStatus(1)
                // The total is written only while it is still 0, so the first reported size is
                // kept.
                if (cItem.totalSize == 0L)
                    cItem.totalSize = message.total
                mDataManager.updateClass(cItem)
                handler.sendEmptyMessage(2)
            }
            // 下载进度
            242 -> {
                idle = false
                if (callbackEnabled) {
                    val handlerMessage = Message.obtain()
                    handlerMessage.what = 4
                    handlerMessage.obj = LoadMessage.obtain(message)
                    handler.sendMessage(handlerMessage)
                }
            }
            // 下载完成，保存文件
            243 -> {
                // Writes message.data to the head task's file, marks the item done (2), then
                // message 6 lets the handler pop it.
                saveFile(message.data.toString(), mDownloader.mTasks.peek().file)
                updateStatus(2)
                idle = true
                handler.sendEmptyMessage(6)

            }
            // 下载失败
            244 -> {
                // With an empty queue there is no item to update.
                if (mDownloader.mTasks.peek() == null) {
                    return
                }
                val cItem = mDownloader.mTasks.peek().item
                cItem.setStatus(3)
                cItem.currentSize = message.current
                mDataManager.updateClass(cItem)
                val handlerMessage = Message.obtain()
                handlerMessage.what = 7
                handlerMessage.obj = message.current
                handler.sendMessage(handlerMessage)
                idle = true
            }
            // 文件出错
            245 -> {
                val cItem = mDownloader.mTasks.peek().item
                cItem.setStatus(4)
                cItem.currentSize = message.current
                if (cItem.totalSize == 0L)
                    cItem.totalSize = message.total

                mDataManager.updateClass(cItem)

                val handlerMessage = Message.obtain()
                handlerMessage.what = 5
                handlerMessage.obj = LoadMessage.obtain(message)
                handler.sendMessage(handlerMessage)
                idle = true
            }
            else -> {

            }
        }
        LoadMessage.recycle(message)
    }

    /**
     * 更新下载任务每一节的状态
     */
    private fun updateStatus(status: Int) {
        val cItem = mDownloader.mTasks.peek().item
        cItem.setStatus(status)
        mDataManager.updateClass(cItem)
    }

    private fun saveFile(length: String, ccFile: File) {
        FileUtil.write(length, ccFile)
    }

    /**
     * Pops the finished head, stops the service when nothing is left, and leaves the next entry
     * waiting unstarted while offline. Example: queue [A, B, C] with B skipped; after A ends, A is
     * polled, B is seen as skipped and removed from skippedIds, and the recursive call polls B and
     * starts C.
     */
    private fun processQueue() {
        mDownloader.mTasks.poll()
        if (mDownloader.mTasks.isEmpty()) {
            stopSelf()
            return
        }

        if (!NetworkUtil.isConnected(this)) {
            return
        }

        val entry = mDownloader.mTasks.peek()
        entry?.let { entry1 ->

            entry1.classId.let { classId ->
                if (isSkipped(classId)) {
                    skippedIds.remove(classId)
                    processQueue()
                    return
                }


                if (callbackEnabled) {
                    listener?.onStart(classId)
                }
                idle = false
                mDownloader.start(mDownloader.mTasks.peek())


                skippedIds.remove(classId)

            }
        }
    }

    private fun isSkipped(classId: Int): Boolean {
        return skippedIds.contains(classId)
    }

    fun hasTasks(): Boolean {
        return mDownloader.mTasks.size() > 0
    }

    /**
     * Mutes start (from processQueue), progress, complete and failure callbacks; message 2 starts
     * and file errors still reach the listener.
     */
    fun setCallbackEnabled(enabled: Boolean) {
        this.callbackEnabled = enabled
    }

    /**
     * Ids are checked only when their entry reaches the head in processQueue, so the entry already
     * running is not affected.
     */
    fun addSkippedIds(classes: ArrayList<DownloadItem>) {
        for (cItem in classes) {
            skippedIds.add(cItem.id)
        }
    }
}
