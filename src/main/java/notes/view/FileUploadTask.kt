/*
 * Uploads one file as a single task in a TaskPool and turns the task's messages into
 * UploadCallback calls. The init block submits the upload as soon as the object is built, so
 * setCallback can only be called afterwards. Any message handled before then finds listener null,
 * and its callback is skipped. handleMessage counts successes, reports onAllComplete when the
 * count reaches the pool's task count, and recycles every message it receives.
 */
package notes.view

import app.upload.BaseUploadTask
import app.upload.Message2
import app.upload.MessageHandler
import app.upload.TaskPool
import app.upload.UploadCallback
import app.upload.UploadTask
import config.UrlConfig
import java.util.concurrent.atomic.AtomicInteger

class FileUploadTask(imagePath: String, mParams: Map<String, String>) : TaskPool<BaseUploadTask>(), MessageHandler {

    private var listener: UploadCallback? = null
    /**
     * Counts success messages only; failures and progress messages never raise it.
     */
    private val completedCount = AtomicInteger(0)
    /**
     * Declared above the init block, so it is already assigned when uploadFile reads it, because
     * Kotlin runs property initializers and init blocks in textual order.
     */
    private val params = mParams

    init {
        uploadFile(imagePath)
    }

    fun setCallback(callback: UploadCallback) {
        listener = callback
    }

    private fun uploadFile(filePath: String) {
        val uploadTaskList = ArrayList<BaseUploadTask>()
        val url = "${UrlConfig.fileHost}/japi/platform/115020002"
        val hashMap = LinkedHashMap<String, String>()
        hashMap.putAll(params)

        val uploadTask = UploadTask(0, "file", filePath, url, params)
        // The task reports back through handleMessage on this object.
        uploadTask.setMessageHandler(this)
        uploadTaskList.add(uploadTask)
        super.submitAll(uploadTaskList)
    }

    override fun handleMessage(RHMessage: Message2?) {
        RHMessage?.let {
            // 243 上传成功，244 上传失败，242 上传进度
            when (RHMessage.what) {
                243 -> {
                    completedCount.getAndIncrement()
                    listener?.onSuccess(RHMessage.index, RHMessage.data)

                    // If the pool counts only the one task submitted here, its first success
                    // brings the count to 1 and fires onAllComplete. After a failure the count
                    // never matches, so onAllComplete is not called.
                    if (completedCount.toInt() == this.getTaskCount().toInt()) {
                        listener?.onAllComplete()
                    }
                }

                244 -> {
                    listener?.onFailure(RHMessage.index, RHMessage.data)
                }

                242 -> {
                    listener?.onProgress(RHMessage.index, RHMessage.progress)
                }
            }
            // Recycled only after every callback has read the message's fields.
            Message2.recycle(RHMessage)
        }
    }
}
