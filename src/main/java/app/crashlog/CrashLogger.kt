/*
 * Records a crash as a text block (timestamp, app version, OS version, brand and model, encoded
 * session id, thread name, stack trace) and appends it to a per-day log file in logDir.
 * recordCrash builds the block and hands it to writeCrashFile through a blocking RxJava
 * subscription, so the calling thread waits until the write has finished. writeCrashFile picks the
 * file by today's date, caps the text length and appends it with Okio.
 */
package app.crashlog

import android.content.Context
import app.core.AppCore
import app.device.info.DeviceInfo
import cn.sylatec.library.dxycore.utils.TextTruncator
import cn.sylatec.sso.v2.util.DeviceInfoUtil
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okio.Okio
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class CrashLogger(private val context: Context?, private val logDir: String) {

    companion object CrashLogCompanion {
        val hourDateFormat = SimpleDateFormat("yyyy-MM-dd-HH", Locale.CHINA)
        /**
         * Names the log file, so all crashes from one day go to the same crash_yyyy-MM-dd.log.
         */
        private val dayDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
        private val dateTimeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
    }

    fun recordCrash(threadName: String, crashStackTrace: String) {

        val crashString = buildString {
            // 时间戳
            append("${dateTimeFormat.format(System.currentTimeMillis())}\n")

            // 版本号
            append("${DeviceInfo.getVersionName(context)}\n")
            // 操作系统版本
            append("${DeviceInfo.getOsVersion()}\n")
            // 设备品牌机型
            append("${DeviceInfo.getBrand()}  ${DeviceInfo.getModel()}\n")
            // session id
            append("${DeviceInfoUtil.getEncodedSessionId(context)}\n")
            // 线程名
            append("$threadName\n")
            // 堆栈
            append("$crashStackTrace")
            // 换行
            append("\n")
        }

        Observable.just(crashString)
            .observeOn(Schedulers.io())
            .blockingSubscribe(object : Observer<String> {
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(crashString: String) {
                    writeCrashFile(crashString)
                }

                override fun onError(e: Throwable) {
                }
            })
    }

    private fun writeCrashFile(crashString: String) {
        try {
            val logFileName = "crash_${dayDateFormat.format(Date(System.currentTimeMillis()))}"
            val logFile = File(logDir, "$logFileName.log")
            if (!logFile.exists()) {
                logFile.createNewFile()
            }
            val testEnv = AppCore.getInstance().isTestEnv
            // The length cap depends on the environment: 20,000 in test, 19,712 otherwise. A null
            // result from TextTruncator.truncate skips the write.
            val maxSize = if (testEnv) {
                20_000
            } else {
                19_712
            }
            TextTruncator.truncate(crashString, maxSize)?.let {
                // The block already ends with a newline, so the leading newline leaves a blank
                // line between entries in the same day's file.
                Okio.buffer(Okio.appendingSink(logFile)).writeUtf8("\n").writeUtf8(it).close()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
}
