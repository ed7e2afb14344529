/*
 * Uploads one file to the monitoring upload endpoint, with the given parameters in the query
 * string. Progress, success and failure messages delivered to its MessageHandler become
 * UploadCallback calls.
 */
package app.upload

import app.urls.ServerUrls
import cn.sylatec.library.dxycore.utils.AlgorithmUtils
import java.io.File

class FileUploadTask(private val filePath: String, private val params: Map<String, String>) : BaseUploadTask() {

    var listener: UploadCallback? = null

    private val uploadUrl: String = ServerUrls.getTodBaseUrl() + "/app-monitor/app/client/file/upload"

    private val bizType: String = "uploadFile"

    init {
        //文件上传 任务回调监听
        messageHandler = object : MessageHandler {
            override fun handleMessage(msg: Message2) {
                // 243 means success and also triggers onAllComplete, because only the single file
                // at index 0 is sent. Every message is recycled after it is handled.
                if (msg.what == 243) {
                    //上传成功
                    listener?.onSuccess(msg.index, msg.data)
                    listener?.onAllComplete()
                } else if (msg.what == 244) {
                    //上传失败
                    listener?.onFailure(msg.index, msg.data)
                } else if (msg.what == 242) {
                    //进度改变
                    listener?.onProgress(msg.index, msg.progress)
                }
                Message2.recycle(msg)
            }
        }
    }

    override fun run() {
        val sortParams = AlgorithmUtils.sortParams(params)
        // Parameters follow in the order sortParams returns them, joined as key=value pairs with
        // &. The trailing & is then deleted, so a=1 and b=2 give "?a=1&b=2". With no parameters
        // the URL has no query string.
        val sb = StringBuilder(uploadUrl)
        if (sortParams.isNotEmpty()) {
            sb.append("?")
            for ((key, value) in sortParams) {
                sb.append(key)
                    .append("=")
                    .append(value.toString())
                    .append("&")
            }
            sb.deleteCharAt(sb.length - 1)
        }
        val file = File(filePath)
        uploadFile(0, bizType, sb.toString(), file, null)
    }
}
