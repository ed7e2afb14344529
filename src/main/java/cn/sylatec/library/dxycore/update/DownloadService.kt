/*
 * Downloads an update APK and hands it to the installer. An intent carrying a URL under
 * "default_url" is handled on the IntentService worker thread. startDownload runs a blocking
 * OkHttp call, streams the body into a cache-directory file named by resolveFileName, reports
 * percent progress through the shared UpdateNotificationHelper, and then calls
 * ApkUtils.installApk. onCreate must run first so that the helper exists.
 */
package cn.sylatec.library.dxycore.update

import android.app.IntentService
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import cn.sylatec.library.dxycore.utils.ApkUtils
import app.device.info.DeviceInfo
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okio.Okio
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit

class DownloadService : IntentService("AppDownload") {
    private var notificationHelper: UpdateNotificationHelper? = null

    /**
     * Most bytes asked for per read: 10 × 1024 = 10240.
     */
    private val bufferSize = 10 * 1024L

    override fun onCreate() {
        super.onCreate()
        notificationHelper = UpdateNotificationHelper(this)
        // From Android O on, a service started through startForegroundService must call
        // startForeground promptly, so a placeholder notification goes up before any work.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            startForeground(1, notificationHelper?.buildPendingNotification())
        }
    }

    override fun onHandleIntent(intent: Intent?) {
        intent?.getStringExtra("default_url")?.let {
            startDownload(this, it)
        }
    }

    private fun startDownload(context: Context, url: String) {
        val call = createClient()
                .newCall(Request.Builder().url(url).addHeader("Connection", "close").build())
        val callback = object : Callback {

                    override fun onResponse(call: Call, response: Response) {
                        response.body()?.let { body ->
                            val length = body.contentLength()
                            try {
                                val file = File(cacheDir, resolveFileName(url))
                                val sink = Okio.buffer(Okio.sink(file))
                                val buffer = sink.buffer()
                                val source = body.source()

                                var totalBytesRead = 0L
                                // Reads straight into the sink's own buffer, so no extra copy is
                                // made; emit then writes those bytes to the file on each pass.
                                var bytesRead = source.read(buffer, bufferSize)
                                var preProcess = 0
                                while (bytesRead != -1L) {
                                    sink.emit()
                                    totalBytesRead += bytesRead
                                    // Whole-percent progress: for example, 2,500,000 of 10,000,000
                                    // bytes gives 25.
                                    val progress = (totalBytesRead * 100f / length).toInt()
                                    // Posts only when the percent changes, giving about one update
                                    // per percent instead of one per chunk.
                                    if (preProcess != progress) {
                                        notificationHelper?.showProgress(progress, file)
                                    }
                                    preProcess = progress

                                    bytesRead = source.read(buffer, bufferSize)
                                }
                                buffer.close()
                                sink.close()

                                ApkUtils.installApk(context, file)
                            } catch (e: Exception) {
                                //NO-OP
                            }
                        }
                    }

                    override fun onFailure(call: Call, e: IOException) {
                    }
                }
        try {
            // The callback is invoked directly on a blocking execute, so onHandleIntent returns
            // only after the download finishes.
            callback.onResponse(call, call.execute())
        } catch (e: IOException) {
            callback.onFailure(call, e)
        }
    }

    private fun resolveFileName(url: String): String {
        // Takes the text after the last slash. A URL ending in /files/app.apk yields app.apk. One
        // ending in /get yields get, which falls to the channel branch: channel xyz gives xyz.apk,
        // and an empty channel gives get.apk.
        val fileName = url.substring(url.lastIndexOf("/") + 1)
        return when {
            fileName.contains(".apk") -> fileName
            else -> {
                val channel = DeviceInfo.getChannel(this)
                when {
                    TextUtils.isEmpty(channel) -> "$fileName.apk"
                    else -> "$channel.apk"
                }
            }
        }
    }

    private fun createClient(): OkHttpClient {
        return OkHttpClient.Builder()
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .connectTimeout(30, TimeUnit.SECONDS)
                .build()
    }
}
