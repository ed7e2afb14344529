/*
 * Checks the server for a newer app version and, on automatic checks, asks whether a
 * log-collection task is pending. When a task is pending, it gathers hourly and "crash_" log files
 * from the log directory and zips them with a per-day password, which goes along in RSA-encrypted
 * form. It then uploads the archive and reports numeric task statuses back. init must run first:
 * it loads the log directory (appKey), the archive directory (appSecret) and the service, and
 * starts clearing old logs. Requests run on the io scheduler, and version results return to the
 * main thread for dialogs and toasts.
 */
package app.crashlog

import android.app.ProgressDialog
import android.content.Context
import android.text.TextUtils
import android.text.format.Time
import android.widget.Toast
import app.core.AppCore
import app.core.R
import app.device.info.DeviceInfo
import app.network4.ApiServiceManager
import sso.SSOAccountStore
import app.upload.FileUploadTask
import app.upload.UploadCallback
import cn.sylatec.library.dxycore.model.BaseResp
import cn.sylatec.library.dxycore.model.MonitorTaskState
import cn.sylatec.library.dxycore.model.ResponseDataUnsure
import cn.sylatec.library.dxycore.network.service.ToDPublicService
import cn.sylatec.library.dxycore.update.UpdateDialogShower
import cn.sylatec.library.dxycore.update.UpdateManager
import cn.sylatec.library.dxycore.utils.AlgorithmUtils
import cn.sylatec.library.dxycore.utils.ChannelUtil
import app.common.DeviceUtil
import cn.sylatec.idxyer.util.JsonUtils
import app.util2.NetworkUtils as NetworkUtil
import cn.sylatec.library.dxycore.utils.RoomUtil
import cn.sylatec.library.dxycore.utils.RsaUtils
import cn.sylatec.library.dxycore.utils.SpUtils
import cn.sylatec.library.dxycore.utils.ZipUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import java.io.File
import java.io.FileFilter
import java.io.IOException
import java.security.SecureRandom
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONException
import org.json.JSONObject

/**
 * The constructor is private, so the lazily created instance below is the only one.
 */
class AppMonitor private constructor() {

    private val tag = "AppMonitor"

    /**
     * Stays null until init; every request goes through ?. on it, so calls made earlier send
     * nothing.
     */
    private var publicService: ToDPublicService? = null
    /**
     * Holds the monitor log directory path from init; it is scanned for log files and pruned by
     * age.
     */
    private var appKey: String? = null
    /**
     * Holds the zip directory path from init; archives are written here as "<taskId>.zip" and its
     * contents are wiped on each init.
     */
    private var appSecret: String? = null
    /**
     * Replaced on every upload call.
     */
    private var logUploader: FileUploadTask? = null
    // 手动检测更新时的进度对话框
    private var progressDialog: ProgressDialog? = null

    companion object {
        @JvmStatic
        val instance: AppMonitor by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            return@lazy AppMonitor()
        }
    }

    /**
     * The directory fields are set synchronously, but cleanOldLogs deletes on an io thread, so
     * init returns before cleanup finishes.
     */
    fun init(context: Context) {
        this.appKey = AppCore.getInstance().getMonitorLogDir()
        this.appSecret = AppCore.getInstance().getMonitorZipDir()
        this.publicService = ApiServiceManager.getInstance().toDPublicService
        this.cleanOldLogs(context)
    }

    /**
     * 检测更新
     * @param context 上下文对象
     * @param userCheck 手动检查
     * @param dialogShower 提示更新的UI对话框，当为空时使用默认UI
     */
    fun checkUpdate(context: Context, userCheck: Boolean, dialogShower: UpdateDialogShower?) {
        //更新信息
        queryAppVersion(context, userCheck, dialogShower)
        if (!userCheck) {//手动检测不检测日志任务
            checkPendingTask(context)
        }
    }

    /**
     * 检测是否有新版本应用信息
     */
    private fun queryAppVersion(context: Context, userCheck: Boolean, dialogShower: UpdateDialogShower?) {
        // The same appCode value is also sent by checkPendingTask.
        val appCode = AppCore.getInstance().getDeviceModel()

        val mappint = HashMap<String, Any?>()
        mappint["brand"] = DeviceUtil.getManufacturer()
        mappint["model"] = DeviceUtil.getModel()
        mappint["uuid"] = AppCore.getInstance().getOsVersion()
        // imei, supportDiff and appMd5 are always sent as empty strings.
        mappint["imei"] = ""
        mappint["osVersion"] = "Android-" + DeviceUtil.getOSVersion()
        mappint["romVersion"] = RoomUtil.getRomInfo().version
        mappint["language"] = DeviceUtil.getLanguage()
        mappint["isRoot"] = DeviceUtil.isRoot()
        mappint["versionCode"] = AppCore.getInstance().getAppVersionCode()
        mappint["version"] = AppCore.getInstance().getAppVersionName()
        mappint["appChannel"] = ChannelUtil.getChannel()
        mappint["supportCompress"] = "zip"
        mappint["supportDiff"] = ""
        mappint["appCode"] = appCode
        mappint["appMd5"] = ""
        mappint["username"] = SSOAccountStore.getInstance(context).username
        mappint["network"] = NetworkUtil.getConnectivityStatusString(context)
        mappint["userCheck"] = userCheck

        // The fields travel only in the JSON body; the signing helper is given an empty map.
        val body = RequestBody.create(MediaType.parse("application/json"), JsonUtils.toJson(mappint))
        // The dialog is kept in a field so that both the success and the error callbacks can
        // dismiss it.
        if (userCheck) {
            progressDialog = ProgressDialog(context)
            progressDialog?.setMessage(context.getString(R.string.dxy_app_checking))
            progressDialog?.show()
        }
        // The call is made on io and the result is observed on the main thread, because the
        // callbacks touch dialogs and toasts.
        publicService?.postAppMonitorVersionQuery(body, AlgorithmUtils.signRequestParam(emptyMap()))?.subscribeOn(io.reactivex.schedulers.Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())?.subscribe({ response ->
            progressDialog?.dismiss()
            if (TextUtils.equals("success", response.code)) {
                response.data?.let {
                    // A response lacking either version or downloadUrl counts as up to date; the
                    // toast appears only when the user started the check.
                    if (TextUtils.isEmpty(it.version) || TextUtils.isEmpty(it.downloadUrl)) {
                        if (userCheck) {
                            Toast.makeText(context, R.string.dxy_app_has_latest_version, Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        // A caller-supplied shower takes precedence; UpdateManager's default
                        // dialog is used only when dialogShower is null.
                        dialogShower?.showUpdateDialog(it) ?: UpdateManager.showDialog(context, userCheck, it)
                    }
                } ?: run {
                    if (userCheck) {
                        Toast.makeText(context, R.string.dxy_app_has_latest_version, Toast.LENGTH_SHORT).show()
                    }
                }
            } else {
                // A non-"success" code toasts only for manual checks; network errors below only
                // print the stack trace.
                if (userCheck) {
                    Toast.makeText(context, R.string.dxy_app_check_not_success, Toast.LENGTH_SHORT).show()
                }
            }
        }, { throwable ->
            progressDialog?.dismiss()
            throwable.printStackTrace()
        })
    }

    /**
     * Returns early unless both directories were set by init.
     */
    private fun checkPendingTask(context: Context) {
        appKey ?: return
        appSecret ?: return

        val appCode = AppCore.getInstance().getDeviceModel()
        val requestParams = mutableMapOf<String, Any>("appCode" to appCode,
                "uuid" to AppCore.getInstance().getOsVersion(),
                "username" to AppCore.getInstance().getUuid())

        // Both subscribe and observe run on io, so the zipping started from this callback also
        // stays off the main thread.
        publicService?.getAppMonitorClientExist(AlgorithmUtils.signRequestParam(requestParams))?.subscribeOn(io.reactivex.schedulers.Schedulers.io())?.observeOn(io.reactivex.schedulers.Schedulers.io())
                ?.subscribe({
                    if (TextUtils.equals("success", it.code)) {
                        // Only the first returned task is examined; it is acted on only if its id
                        // is positive and its status is 0.
                        if (it.data.isNotEmpty()) {
                            val task = it.data[0]
                            //判断服务器返回数据是否满足下一步任务条件
                            if (task.id > 0 && task.status == 0) {
                                zipAndUploadLogs(context, task)
                            }
                        }
                    }
                }, {
                    it.printStackTrace()
                })

    }

    private fun zipAndUploadLogs(context: Context, task: MonitorTaskState) {
        // Status 2 is reported before any file work starts.
        postTaskStatus(task.id.toString(), 2)
        //zip logs
        Observable.create<String?> { emitter ->
            val logFiles = ArrayList<File>()
            var startTime = task.startTime
            val endTime = task.endTime
            // Steps one hour at a time from startTime through endTime inclusive; for example, a
            // span of exactly 3 hours checks 4 hourly names (0h, 1h, 2h, 3h), each formatted with
            // CrashLogger.hourDateFormat.
            while (startTime <= endTime) {
                val logName = CrashLogger.hourDateFormat.format(startTime)
                val file = File(appKey, "$logName.log")
                if (file.exists() && file.isFile) {
                    logFiles.add(file)
                }
                startTime += ((60 * 60) * 1000).toLong()
            }
            val file = File(appKey).also {
                if (it.isDirectory) {
                    // Every "crash_" file in the directory is added whatever its time, on top of
                    // the hourly files.
                    val fileArray = it.listFiles(CrashLogFilter)
                    logFiles.addAll(fileArray)
                }
            }
            if (logFiles.isEmpty()) {
                // An empty string marks "no logs"; the subscriber turns it into status 9.
                emitter.onNext("")
            } else {
                // For example, appSecret "/data/zip" and task id 42 give "/data/zip/42.zip".
                val zipPath = "$appSecret${File.separator}${task.id}.zip"
                val password = obtainPassword(context)
                val encryptedKey: String
                // The public key is chosen by whether AppCore reports a test environment.
                encryptedKey = if (AppCore.getInstance().isTestEnv()) {
                    "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCFSUl0U2PHdYZi4O2YK9ifRBv15QKC4NXAju9QY0QRw4HeJHGh92hzyxl8QfgCjb6XlcroUWHmXZM4IXBjLgkPHx4s9iMkGX/7K9Aaxs1pXGt7xdNq+l6w+sZGILSHvBYWmh7NNzOdMBbKmSyPSP5/YQD4HD6yXfEaLEfClrzCCQIDAQAB"
                } else {
                    "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCcSpdnbpca2pKMYSj3AzGTFIq6R8Lkd3m98STHk6+rbJnjCMcrRKEW8aMgJrbFqUO8kK+6jIyi2L39RnOF251um6t+ssn1Vxe+wrauG1g/Xf/UkXlfdI6T6Du4EOjJNm+frJB6phPh9EF/bwKgQxj9B/EoANxbfmkPZQqkjT2dMwIDAQAB"
                }
                // The plain password protects the archive and its RSA-encrypted form is handed to
                // zipFiles; a false result becomes an IOException and then status 9.
                if (ZipUtils.zipFiles(password, RsaUtils.encrypt(password, encryptedKey), logFiles, zipPath)) {
                    emitter.onNext(zipPath)
                    emitter.onComplete()
                } else {
                    emitter.onError(IOException("IOException "))
                }
            }
        }.observeOn(io.reactivex.schedulers.Schedulers.io()).subscribe({ zipPath ->
            if (zipPath.isNullOrBlank()) {
                postTaskStatus(task.id.toString(), 9, "任务期间无日志")
            } else {
                uploadLogFile(zipPath, task.id.toString())
            }
        }) {
            it.printStackTrace()
            postTaskStatus(task.id.toString(), 9, "生成日志压缩包失败")
        }
    }

    /**
     * Uploads the archive, deletes it after a "success" reply, and reports failures as status 9.
     */
    private fun uploadLogFile(filePath: String, taskId: String) {
        // A new uploader is built for each call, with that call's file path, task id and listener.
        logUploader = null
        if (logUploader == null) {
            val params = HashMap<String, String>()
            params["id"] = taskId
            // The uuid field here is the device id, not the value sent as uuid in the other
            // requests.
            params["uuid"] = DeviceInfo.getDeviceId(AppCore.getInstance().getAppContext())
            logUploader = FileUploadTask(filePath, params)
            logUploader?.listener = object : UploadCallback {
                override fun onSuccess(code: Int, response: String) {
                    if (TextUtils.isEmpty(response)) {
                        postTaskStatus(taskId, 9, "日志文件上传失败")
                    } else {
                        try {
                            val jsonObject = JSONObject(response)
                            // opt gives null for a missing key and Kotlin renders that as "null",
                            // so a reply without "code" counts as a failure.
                            val resCode = jsonObject.opt("code").toString()
                            val msg = jsonObject.opt("message").toString()
                            if (TextUtils.equals(resCode, "success")) {
                                // On success only the local zip is removed; no further status is
                                // posted here.
                                deleteFile(filePath)
                            } else {
                                postTaskStatus(taskId, 9, "日志文件上传失败:$msg")
                            }
                        } catch (e: JSONException) { }
                    }
                }

                override fun onFailure(code: Int, message: String) {
                    postTaskStatus(taskId, 9, "日志文件上传失败")
                }

                override fun onProgress(curLen: Int, totalLen: Int) { }

                override fun onAllComplete() { }
            }
        }
        // Status 3 is posted as soon as run() returns, whatever the callbacks later report.
        logUploader?.run()
        postTaskStatus(taskId, 3)
    }

    /**
     * Sends {id, status, otherInfo?} as JSON; the reply is discarded and errors are only printed.
     */
    private fun postTaskStatus(id: String, state: Int, otherInfo: String? = null) {
        val paramsMap = mutableMapOf("id" to id, "status" to state)
        // otherInfo is added only when a message is given.
        otherInfo?.let {
            paramsMap["otherInfo"] = otherInfo
        }
        val body = RequestBody.create(MediaType.parse("application/json"), JsonUtils.toJson(paramsMap))
        publicService?.postAppMonitorTaskStatus(body, AlgorithmUtils.signRequestParam(emptyMap()))?.subscribeOn(io.reactivex.schedulers.Schedulers.io())?.observeOn(io.reactivex.schedulers.Schedulers.io())
                ?.subscribe(ResponseIgnorer, ErrorReporter)
    }

    /**
     * Returns false for a missing path or a directory.
     */
    private fun deleteFile(path: String): Boolean {
        val file = File(path)
        return if (file.exists() && file.isFile) {
            file.delete()
        } else {
            false
        }
    }

    /**
     * Empties the directory recursively but keeps the root folder itself; it returns true whenever
     * the directory existed, even if some deletes failed.
     */
    private fun deleteDirectory(path: String?): Boolean {
        val file = File(path)
        return if (file.exists() && file.isDirectory) {
            for (item in file.list()) {
                val nd = File(path, item)
                if (nd.isDirectory) {
                    deleteDirectory(nd.absolutePath)
                    nd.delete()
                } else {
                    nd.delete()
                }
            }
            true
        } else {
            false
        }
    }
    /**
     * 一次性清除旧log:
     * 包含本地日志以及加密压缩包
     */
    private fun cleanOldLogs(context: Context) {
        // The emitted 7 is the retention in days: 7 × 86,400,000 gives a cutoff of 604,800,000 ms
        // past lastModified.
        Observable.just(7).observeOn(io.reactivex.schedulers.Schedulers.io()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe({ days ->
            appSecret?.let {
                // Every archive is removed, whatever its age.
                deleteDirectory(it)
            }
            appKey?.let {
                val file = File(it)
                if (file.exists() && file.isDirectory) {
                    val files = file.list()
                    for (item in files) {
                        val nd = File(it, item)
                        // Only plain files older than the cutoff are deleted; subfolders are left
                        // in place.
                        if (nd.isFile && System.currentTimeMillis() > nd.lastModified() + days * 24 * 60 * 60 * 1000) {
                            nd.delete()
                        }
                    }
                }
            }
        }) {
            it.printStackTrace()
        }
    }

    /**
     * Makes a 32-character hex string from 16 random bytes and keeps it for the rest of the
     * calendar day. It reuses the stored value while its timestamp is on the same day as now, and
     * otherwise stores the new one along with the current time. A stored time of 0 (never set)
     * always yields a new password.
     */
    private fun obtainPassword(context: Context): String {
        val SP_PASS_MODIFY_TIME = "sp_pass_modify_time"
        val SP_PASS_WORD_CONTENT = "sp_pass_word_content"
        val lastModifyTime = SpUtils.getLong(context, SP_PASS_MODIFY_TIME, 0)
        val password = ByteArray(16).also { SecureRandom().nextBytes(it) }.joinToString("") { "%02x".format(it) }
        return if (isSameDay(lastModifyTime, System.currentTimeMillis())) {
            SpUtils.getString(context, SP_PASS_WORD_CONTENT, password)
        } else {
            SpUtils.putString(context, SP_PASS_WORD_CONTENT, password)
            SpUtils.putLong(context, SP_PASS_MODIFY_TIME, System.currentTimeMillis())
            password
        }
    }

    /**
     * Compares year, month and day of month of both millisecond times in Time's default time zone;
     * the time of day is ignored.
     */
    private fun isSameDay(l1: Long, l2: Long): Boolean {
        val t = Time()
        t.set(l1)
        val y1 = t.year
        val m1 = t.month
        val d1 = t.monthDay
        t.set(l2)
        return y1 == t.year && m1 == t.month && d1 == t.monthDay
    }

    /**
     * 忽略响应
     */
    private object ResponseIgnorer : Consumer<BaseResp<ResponseDataUnsure>> {

        override fun accept(responseDataUnsureBaseResp: BaseResp<ResponseDataUnsure>) {
            //ignore
        }
    }

    /**
     * 简单异常打印
     */
    private object ErrorReporter : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    /**
     * Accepts plain files whose names start with "crash_".
     */
    private object CrashLogFilter : FileFilter {
        override fun accept(file: File): Boolean {
            return file.isFile && file.name.startsWith("crash_")
        }
    }
}
