/*
 * Runs a bound Android service that uploads a post's videos in the background. Each added media
 * entity is compressed if it is large enough, a signature is fetched over HTTP, and the file is
 * handed to an Uploader, with timed retries when an upload fails. Compressed entities wait in a
 * queue so that one signature-and-upload chain runs at a time, and finishTask starts the next
 * queued entity. Maps and lists keyed by video id and post id track live tasks, outcomes and which
 * videos belong to which post, and they are saved as JSON after changes. Outcomes go out as
 * EventBus progress events, failures are reported to the server and the presenter, and the service
 * stops itself once no uploader remains and onPostFinished has been called.
 */
package cn.sylatec.idxyer.post.biz.publish

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.text.TextUtils
import app.error.ApiError
import app.interceptor.HeaderInterceptor as ApiInterceptor
import app.interceptor.BaseParamsInterceptor
import app.interceptor.RetryInterceptor
import app.data.DataRepository
import app.stat.StatModels
import stat.Uploader
import app.subscriber.ErrorSubscriber
import app.util2.AppLogger
import app.common.GsonUtil
import cn.sylatec.core.model.ItemResponse
import cn.sylatec.idxyer.post.data.model.PublishVideoCache
import cn.sylatec.idxyer.post.data.model.VideoSignature
import cn.sylatec.library.compressor.CompressorOption
import cn.sylatec.library.compressor.MediaCompressor
import cn.sylatec.library.compressor.model.MediaEntity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import config.UrlConfig
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import rx.Observable
import rx.Observer
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import java.io.File
import java.io.IOException
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import rx.schedulers.Schedulers

class PublishVideoService : Service() {

    private val TAG = "PublishVideoService"
    private val encodedPayload = "TIbIo24t7cRzb1AJJuW+5ebMhNxzZWNyZXRJZD1BS0lEb1V4RktDd0lYYlQ3Wm9IZEZlcXFlRWFraFF3Q0R6VmwmY3VycmVudFRpbWVTdGFtcD0xNTI4Nzk5NTIzJmV4cGlyZVRpbWU9MTUyOTQwNDMyMyZyYW5kb209MTMyNjY0NzEzNA=="
    private val binder = LocalBinder()
    /**
     * Built in onCreate by initHttpClient; being lateinit, it must be assigned before any
     * signature request runs.
     */
    private lateinit var signatureClient: OkHttpClient
    private fun initHttpClient() {
        // Set to at most 3 retries with a delay of 1000 between attempts, as interpreted by
        // RetryInterceptor.
        val retryInterceptor = RetryInterceptor(RetryInterceptor
                .Builder()
                .setMaxRetries(3)
                .setRetryDelay(1000))
        // OkHttp application interceptors run in the order they are added, so the retry
        // interceptor wraps the header, base-params and logging interceptors, and each retried
        // call passes through them again.
        val httpClient = OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .addInterceptor(retryInterceptor)
                .addInterceptor(ApiInterceptor())
                .addInterceptor(BaseParamsInterceptor())
                .addInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC))
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build()
        signatureClient = httpClient
    }

    private var presenter: PublishPresenter? = null

    /**
     * Posted sticky by other code when a post is deleted, so that its pending video uploads are
     * cancelled.
     */
    class PostDeletedEvent(val postId: Long)

    //use Reflection to invoke this method
    @Subscribe(sticky = true)
    fun onEvent(event: PublishVideoService.PostDeletedEvent) {
        /**
         * Each video id of the deleted post is cancelled, which stops its uploader and drops it
         * from the live tasks.
         */
        postVideos[event.postId]?.forEach {
            AppLogger.verbose(TAG, "post is delete, so cancel this video task: " + it)
            cancelTask(it)
        }
        removePost(event.postId)
        /**
         * Removing the sticky copy stops EventBus from delivering the same deletion again on a
         * later registration.
         */
        EventBus.getDefault().removeStickyEvent(event)
    }

    override fun onCreate() {
        super.onCreate()
        initHttpClient()
        EventBus.getDefault().register(this)
        AppLogger.verbose(TAG, "PublishVideoService ---> onCreate")
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
        AppLogger.verbose(TAG, "PublishVideoService ---> onDestroy")
    }

    /**
     * Returning true makes Android call onRebind, not onBind, when clients bind again after all
     * have unbound.
     */
    override fun onUnbind(intent: Intent?): Boolean {
        return true
    }

    override fun onBind(intent: Intent?): IBinder? {
        return binder
    }

    /**
     * Lets an in-process client get the service instance directly from the IBinder returned by
     * onBind.
     */
    inner class LocalBinder : Binder() {
        fun getService() = this@PublishVideoService
    }

    /**
     * The type field is 2 for upload progress, 3 for a failed video (progress 0) and 4 for a
     * finished video (progress 100).
     */
    class VideoProgressEvent(val videoId: String, val progress: Int, val type: Int)
    /**
     * Compression work runs on a fixed pool with one thread per available processor.
     */
    private val scheduler = Schedulers.from(Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors()))
    /**
     * A video id present here is a live task; removing it marks the task as cancelled or done, and
     * requestSignature and uploadVideo check for it.
     */
    private val uploaders = mutableMapOf<String, Uploader>()//videoId uploader
    private val failedIds = mutableListOf<String>()
    private val successIds = mutableListOf<String>()
    /**
     * Maps a post id to its video ids; reportPostResults drops a post once every one of its videos
     * has an outcome.
     */
    private val postVideos = mutableMapOf<Long, List<String>>() //postId:videoIds
    /**
     * May hold the same id more than once, because addMedia appends on every call; removeVideo
     * counts these occurrences.
     */
    private val pendingIds = mutableListOf<String>()
    private val localSrcPath = mutableMapOf<String, String>()

    /**
     * True while a signature-and-upload chain is running; finishTask clears it only when the queue
     * is empty.
     */
    private var uploading = false
    private val taskQueue = LinkedBlockingQueue<MediaEntity>()

    /**
     * Registering an id already in pendingIds adds a second occurrence and returns, unless that id
     * previously failed, in which case the upload starts again. For example, adding "v1" twice
     * while its first upload runs leaves two "v1" entries and one task.
     */
    fun addMedia(mediaEntity: MediaEntity) {
        AppLogger.verbose(TAG, "add cache list " + mediaEntity.mediaId)
        localSrcPath[mediaEntity.mediaId] = mediaEntity.localPath
        if (pendingIds.contains(mediaEntity.mediaId)) {
            pendingIds.add(mediaEntity.mediaId)
            if (!failedIds.contains(mediaEntity.mediaId)) {
                return
            }
        } else {
            pendingIds.add(mediaEntity.mediaId)
        }
        AppLogger.verbose(TAG, "add task " + mediaEntity.mediaId)
        // Clears any old failure so that reportPostResults and noneFailed do not count it for the
        // new attempt.
        failedIds.removeAll { it == mediaEntity.mediaId }
        // Creating the uploader is what makes the task live for containsTask, hasTasks and the
        // cancellation checks.
        uploaders[mediaEntity.mediaId] = Uploader(applicationContext, "demo_test")
        saveCache()

        compressIfNeeded(mediaEntity)
    }

    private fun compressIfNeeded(mediaEntity: MediaEntity) {
        // Both sides must exceed 480: a 1280x720 video is compressed, while 640x360 skips
        // compression because 360 is not above 480.
        if (mediaEntity.width > 480 && mediaEntity.height > 480) {
            AppLogger.verbose(TAG, "start compress video")
            Observable.create(object : Observable.OnSubscribe<MediaEntity> {
                override fun call(subscriber: Subscriber<in MediaEntity>?) {
                    // Compression runs synchronously inside the subscription on the pool thread;
                    // the same entity is then emitted, and later steps read its isCompressed and
                    // compressPath.
                    MediaCompressor().compress(this@PublishVideoService, mediaEntity, CompressorOption())
                    AppLogger.verbose(TAG, Thread.currentThread().name)
                    subscriber?.onNext(mediaEntity)
                    subscriber?.onCompleted()
                }
            })
                    .subscribeOn(scheduler)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Observer<MediaEntity> {
                        override fun onNext(o: MediaEntity?) {
                            onCompressSuccess(o)
                        }

                        override fun onCompleted() {
                        }

                        // A compression failure counts as a failed video and removes the task
                        // without trying to upload.
                        override fun onError(e: Throwable?) {
                            AppLogger.error(TAG, e?.message)
                            recordFailure(mediaEntity.mediaId)
                            removeTask(mediaEntity.mediaId)
                        }

                        private fun onCompressSuccess(entity: MediaEntity?) {
                            AppLogger.verbose(TAG, "${entity?.compressPath} compress success")
                            if (entity != null) {
                                // The entity is queued first; it is polled at once only if no
                                // chain is running, otherwise finishTask picks it up later.
                                taskQueue.offer(entity)
                                if (!uploading) {
                                    requestSignature(taskQueue.poll())
                                }
                            }
                        }

                    }
                    )
        } else {
            AppLogger.verbose(TAG, "video width is shorter than 480，upload immediately")
            // Small videos go straight to requestSignature without being queued or checked against
            // the uploading flag.
            requestSignature(mediaEntity)
        }
    }

    private fun requestSignature(mediaEntity: MediaEntity) {
        // isUploaded is reset so that finishTask records a failure unless the upload callback
        // later sets it to true.
        uploading = true
        mediaEntity.isUploaded = false
        // A missing uploader means the task was cancelled; finishing it still frees the chain for
        // the next queued entity.
        if (!uploaders.containsKey(mediaEntity.mediaId)) {
            finishTask(mediaEntity)
            AppLogger.verbose(TAG, mediaEntity.mediaId + " task is canceled, do not need to get signature")
            return
        }
        val request = Request.Builder().url(UrlConfig.bbsApiHost + "/japi/platform/123120019?clientVideoId=${mediaEntity.mediaId}").build()
        signatureClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call?, e: IOException?) {
                AppLogger.verbose(TAG, e?.message)
                // OkHttp runs callbacks on its own thread, so task state is updated by posting to
                // the main looper.
                Handler(Looper.getMainLooper()).post { finishTask(mediaEntity) }
            }

            override fun onResponse(call: Call?, response: Response?) {
                val resp = response?.body()?.string() ?: return
                val type = VideoSignatureResponseType().type
                val videoSignatureResponse = try {
                    Gson().fromJson<ItemResponse<VideoSignature>>(resp, type)
                } catch (e: Exception) {
                    AppLogger.error(TAG, e.message)
                    null
                }
                // Both the parse result and any null outcome are handled on the main thread,
                // keeping task bookkeeping on one thread.
                Handler(Looper.getMainLooper()).post {
                    if (videoSignatureResponse != null && videoSignatureResponse.success) {
                        val signature = videoSignatureResponse.results?.item?.sign
                        if (signature != null) {
                            AppLogger.verbose(TAG, "signature received")
                            uploadVideo(signature, mediaEntity)
                            return@post
                        }
                    }
                    // Reached on a failed response, a parse error or a missing sign field, all
                    // recorded as a failed video.
                    finishTask(mediaEntity)
                }
            }

        })
    }

    private fun uploadVideo(signature: String, mediaEntity: MediaEntity) {
        AppLogger.verbose(TAG, "start upload video")
        val task = uploaders[mediaEntity.mediaId]
                ?: return finishTask(mediaEntity)
        // The callback keeps the signature so that retries can fall back to it if a new one cannot
        // be fetched.
        task.setCallback(UploadCallback(mediaEntity, signature))
        val uploadConfig = StatModels.UploadConfig()
        uploadConfig.signature = signature
        // The compressed copy is uploaded only when compression happened and left a non-empty
        // path; otherwise the original file is used.
        val srcPath = if (mediaEntity.isCompressed && !TextUtils.isEmpty(mediaEntity.compressPath)) {
            mediaEntity.compressPath
        } else {
            mediaEntity.localPath
        }
        uploadConfig.videoPath = srcPath
        // A non-zero code means the upload did not start, so the video is finished as failed at
        // once; a zero code leaves completion to UploadCallback.onComplete.
        val retCode = task.upload(uploadConfig)
        if (retCode != 0) {
            AppLogger.error(TAG, "upload failed, error code:$retCode")
            finishTask(mediaEntity)
        }
    }

    /**
     * Runs last in every chain, after success, failure or cancellation, so it both records the
     * outcome and starts the next queued upload.
     */
    private fun finishTask(mediaEntity: MediaEntity) {
        // Only the compressed copy is deleted; the original file at localPath is left alone.
        if (mediaEntity.isCompressed) {
            //delete the compressed copy of the video
            try {
                val compressPath = mediaEntity.compressPath
                val file = File(compressPath)
                if (file.exists()) {
                    val suc = file.delete()
                    AppLogger.verbose(TAG, "delete file: $compressPath ${if (suc) "succeed" else "failed"}")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        if (!mediaEntity.isUploaded) {
            recordFailure(mediaEntity.mediaId)
            EventBus.getDefault().post(VideoProgressEvent(mediaEntity.mediaId, 0, 3))
        } else {
            recordSuccess(mediaEntity.mediaId)
            EventBus.getDefault().post(VideoProgressEvent(mediaEntity.mediaId, 100, 4))
        }
        // Must follow the recording of the outcome, because removeTask can stop the service
        // through checkAllDone.
        removeTask(mediaEntity.mediaId)

        //start next task
        if (taskQueue.size == 0) {
            uploading = false
        } else {
            requestSignature(taskQueue.poll())
        }
    }

    /**
     * Fetches a fresh signature for a retry; if the request fails or the response has no sign, the
     * previous signature is reused.
     */
    private fun requestSignatureForRetry(lastSignature: String, mediaEntity: MediaEntity) {
        if(!uploaders.containsKey(mediaEntity.mediaId)){
            finishTask(mediaEntity)
            AppLogger.verbose(TAG, mediaEntity.mediaId + " task is canceled, do not need to get signature")
            return
        }
        val request = Request.Builder().url(UrlConfig.bbsApiHost + "/japi/platform/123120019?clientVideoId=${mediaEntity.mediaId}").build()
        signatureClient.newCall(request).enqueue(object : Callback {

            override fun onFailure(call: Call?, e: IOException?) {
                AppLogger.verbose(TAG, e?.message)
                retryUpload(lastSignature, mediaEntity)
            }

            override fun onResponse(call: Call?, response: Response?) {
                val resp = response?.body()?.string()
                resp?.let {
                    val type = VideoSignatureRetryType().type
                    val videoSignatureResponse = Gson().fromJson<ItemResponse<VideoSignature>>(resp, type)
                    if (videoSignatureResponse != null && videoSignatureResponse.success) {
                        val signature = videoSignatureResponse.results?.item?.sign
                        if (signature != null) {
                            AppLogger.verbose(TAG, "signature received")
                            retryUpload(signature, mediaEntity)
                            return
                        }
                    }
                }
                retryUpload(lastSignature, mediaEntity)
            }
        })

    }

    /**
     * Reuses the existing uploader, whose UploadCallback was set in uploadVideo, so the retry
     * count and the retry window carry over.
     */
    private fun retryUpload(signature: String, mediaEntity: MediaEntity) {
        AppLogger.verbose(TAG, "uplaod retry")
        val task = uploaders[mediaEntity.mediaId]
                ?: return finishTask(mediaEntity)
        val uploadConfig = StatModels.UploadConfig()
        uploadConfig.signature = signature
        val srcPath = if (mediaEntity.isCompressed && !TextUtils.isEmpty(mediaEntity.compressPath)) {
            mediaEntity.compressPath
        } else {
            mediaEntity.localPath
        }
        uploadConfig.videoPath = srcPath
        val retCode = task.upload(uploadConfig)
        if (retCode != 0) {
            AppLogger.error(TAG, "upload failed，error code：$retCode")
            finishTask(mediaEntity)
        }
    }

    /**
     * Removes every occurrence of the id from pendingIds, unlike removePendingId, which removes
     * only one.
     */
    private fun removeTask(mediaId: String) {
        AppLogger.verbose(TAG, "remove task " + mediaId)
        uploaders.remove(mediaId)
        val iterator = pendingIds.iterator()
        while (iterator.hasNext()) {
            if (iterator.next() == mediaId) {
                iterator.remove()
            }
        }
        saveCache()
        checkAllDone()
    }

    private fun checkAllDone() {
        AppLogger.verbose(TAG, "task count " + uploaders.size)
        // Both conditions are needed: no live uploader, and the publisher has called
        // onPostFinished.
        if (uploaders.isEmpty() && postFinished) {
            // Temporary files in the cache "outputs" directory are cleared before the service
            // stops.
            val dir = File(cacheDir, "outputs")
            clearDirectory(dir)
            stopSelf()
        }
    }

    private fun recordFailure(id: String) {
        failedIds.add(id)
        reportVideoFailure(id)
        presenter?.onVideoUploadError(id)
        reportPostResults()
    }

    private fun recordSuccess(id: String) {
        successIds.add(id)
        reportPostResults()
    }

    /**
     * For a post with videos [a, b, c] where a and b succeeded and c failed, the counts are 2 + 1
     * = 3, which equals the size, so the post is logged as a failure and removed; with c still
     * running, it stays.
     */
    private fun reportPostResults() {
        //skip posts whose postId is 0
        val map = mutableMapOf<Long, List<String>>()
        // Iterating over a copy lets removePost change postVideos during the loop without breaking
        // the iteration.
        postVideos.forEach {
            if (it.key != 0L) {
                map[it.key] = it.value
            }
        }
        //check every videos state
        map.forEach {
            var failedCount = 0
            var successCount = 0
            val videos = it.value
            videos.forEach {
                if (failedIds.contains(it)) {
                    failedCount++
                }
                if (successIds.contains(it)) {
                    successCount++
                }
            }
            if (successCount + failedCount == videos.size) {
                if (failedCount != 0) {
                    AppLogger.error(TAG, "post_" + it.key + " is failure")
                } else {
                    AppLogger.error(TAG, "post_" + it.key + " is success")
                }
                removePost(it.key)
            }
        }
    }

    private fun reportVideoFailure(id: String) {
        DataRepository.getInstance().reportVideoUploadFailure(id)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ErrorSubscriber<ItemResponse<Void>>(null) {
                    override fun onNext(i: ItemResponse<Void>?) {
                        handleResponse(i)
                    }

                    private fun handleResponse(i: ItemResponse<Void>?) {
                        i?.let {
                            AppLogger.verbose(TAG, "report upload video failed success")
                        }
                    }

                    // On an API error, the id is saved through PublishVideoReporter so the failure
                    // report can be sent later.
                    override fun shouldInterceptError(a: ApiError?): Boolean {
                        PublishVideoReporter.getInstance().saveFailedVideoId(id)
                        return true
                    }
                })
    }

    /**
     * Deletes the contents recursively, emptying subdirectories before deleting them; the top
     * directory itself is kept.
     */
    private fun clearDirectory(file: File) {
        if (!file.exists()) {
            return
        }
        file.listFiles()?.forEach {
            if (it.isDirectory) {
                clearDirectory(it)
                try {
                    it.delete()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else if (it.exists()) {
                try {
                    it.delete()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        AppLogger.verbose(TAG, "delete all cache file in outputs directory")
    }

    /**
     * Replaces any earlier list for the same post id and saves the new mapping.
     */
    fun setPostVideos(id: Long, videosId: List<String>) {
        postVideos[id] = videosId
        saveCache()
    }

    /**
     * Only the last remaining occurrence cancels the upload. With "v1" added twice, the first call
     * removes one entry and the second cancels the task.
     */
    fun removeVideo(videoId: String) {
        if (!pendingIds.contains(videoId)) return
        var count = 0
        pendingIds.forEach {
            if (it == videoId) {
                count++
            }
        }
        if (count <= 1) {
            cancelTask(videoId)
            removePendingId(videoId)
        }else{
            removePendingId(videoId)
        }
    }

    private fun cancelTask(id: String) {
        uploaders[id]?.cancel()
        removeTask(id)
    }

    private fun removePendingId(id: String) {
        // Removes a single occurrence, so duplicate registrations are undone one at a time.
        val i = pendingIds.indexOf(id)
        if (i > -1) {
            pendingIds.removeAt(i)
        }
    }

    private fun removePost(id: Long) {
        postVideos.remove(id)
        saveCache()
    }

    /**
     * Saves the live video ids and the post-to-videos mapping as JSON, so it must be called after
     * every change to either.
     */
    private fun saveCache() {
        val maps = mutableListOf<PublishVideoCache.PostVideoMap>()
        postVideos.forEach {
            maps.add(PublishVideoCache.PostVideoMap(it.key, it.value))
        }
        val pvc = PublishVideoCache(uploaders.keys.toList(), maps)
        PublishVideoReporter.getInstance().saveVideoCache(GsonUtil.objectToJson(pvc))
    }

    fun hasTasks() = uploaders.isNotEmpty()

    fun containsTask(videoId: String) = uploaders.containsKey(videoId)

    /**
     * Returns true for an empty list, and otherwise only when none of the given ids is in
     * failedIds.
     */
    fun noneFailed(list: List<String>): Boolean {
        if (list.isEmpty())
            return true
        list.forEach {
            if (failedIds.contains(it)) {
                return false
            }
        }
        return true
    }

    /**
     * Stays false until onPostFinished is called, which keeps the service alive even when no
     * uploads remain.
     */
    private var postFinished = false

    /**
     * Clears the presenter so later failures are not reported to it, then checks the post results
     * and whether the service can stop.
     */
    fun onPostFinished() {
        AppLogger.verbose(TAG, "post finished")
        postFinished = true
        presenter = null
        reportPostResults()
        checkAllDone()
    }

    /**
     * Paths remain here after their task ends, so a finished video's local path can still be
     * looked up.
     */
    fun getLocalPath(videoId: String): String? {
        if (localSrcPath.containsKey(videoId)) {
            return localSrcPath[videoId]
        }
        return null
    }

    fun onPostStart() {
        AppLogger.verbose(TAG, "start post")
        // Reset so that a new publish keeps the service running until it finishes.
        postFinished = false
    }

    fun setPresenter(presenter: PublishPresenter) {
        this.presenter = presenter
    }

    /**
     * The url parameter receives the signature used for the first upload attempt, and retries use
     * it as a fallback.
     */
    private inner class UploadCallback(
            private val entity: MediaEntity,
            private val url: String
    ) : StatModels.Callback2 {

        //post progress only when the percentage changes
        private var lastProgress = 0
        override fun onProgress(current: Long, total: Long) {
            // Integer division truncates: 512 of 2048 bytes gives 25, and an event is posted only
            // when that whole percentage changes.
            val percent = (current * 100 / total).toInt()
            if (lastProgress != percent) {
                lastProgress = percent
                EventBus.getDefault().post(VideoProgressEvent(entity.mediaId, percent, 2))
            }
        }

        /**
         * Set 60000 after the first failure; after that, the next failure ends the task instead of
         * scheduling another retry.
         */
        private var retryDisabled = false
        private var retryCount = 0
        /**
         * A priority of 0 on the log entry marks success, and any other value is a failed attempt.
         */
        override fun onComplete(logEntry: StatModels.LogEntry?) {
            //called when the upload ends; retcode 0 means success, anything else is an error
            AppLogger.verbose(TAG, "retcode is ${logEntry?.priority}${logEntry?.tag}")
            logEntry?.let {
                if (logEntry.priority == 0) {
                    AppLogger.verbose(TAG, entity.mediaId + " " + (retryCount + 1) + " th upload-> succeed")
                    entity.isUploaded = true

                    finishTask(entity)
                } else {
                    AppLogger.verbose(TAG, entity.mediaId + " " + (retryCount + 1) + " th upload-> failed")
                    if (retryCount == 0) {
                        // Handler() binds to the calling thread's Looper. For example, after
                        // failures at 0s and again about 10s later, each retry is scheduled 10000
                        // later, and retries continue until the 60000 window set at the first
                        // failure has passed.
                        Handler().postDelayed(EnableRetryDisabledTask(), 60000)
                    }
                    if (!retryDisabled) {
                        retryCount++
                        Handler().postDelayed(RetryUploadTask(), 10000)
                        // Returning here keeps the task live, so the chain stays busy until the
                        // retry finishes.
                        return
                    } else {
                        finishTask(entity)
                    }
                }
            }
        }

        private inner class EnableRetryDisabledTask : Runnable {
            override fun run() {
                retryDisabled = true
            }
        }

        private inner class RetryUploadTask : Runnable {

            override fun run() {
                // Starts the retry by requesting a fresh signature, passing the current one as the
                // fallback.
                requestSignatureForRetry(url, entity)
            }
        }
    }

    /**
     * Gson needs a TypeToken subclass to keep the generic type ItemResponse<VideoSignature> at
     * runtime.
     */
    private class VideoSignatureResponseType : TypeToken<ItemResponse<VideoSignature>>()
    private class VideoSignatureRetryType : TypeToken<ItemResponse<VideoSignature>>()
}
