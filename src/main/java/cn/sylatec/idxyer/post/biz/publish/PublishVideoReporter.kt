package cn.sylatec.idxyer.post.biz.publish

import android.content.Context
import app.data.DataRepository
import app.error.ApiError
import app.subscriber.ErrorSubscriber
import cn.sylatec.core.base.data.db.PreferencesHelper
import cn.sylatec.core.model.ItemResponse

/**
 * Keeps what PublishVideoService could not finish: the ids of videos whose failure report did not
 * reach the server (sent again by [report] once the network is back) and the service's pending
 * uploads (PublishVideoCache as JSON).
 */
class PublishVideoReporter private constructor() {

    companion object {
        private const val KEY_FAILED_IDS = "publish_video_failed_ids"
        private const val KEY_VIDEO_CACHE = "publish_video_cache"

        @get:JvmName("instanceOf")
        val instance: PublishVideoReporter by lazy { PublishVideoReporter() }

        @JvmStatic
        fun getInstance() = instance
    }

    private fun failedIds(): MutableSet<String> =
            PreferencesHelper.getInstance().getString(KEY_FAILED_IDS, "")
                    .split(",").filter { it.isNotEmpty() }.toMutableSet()

    @Synchronized
    fun saveFailedVideoId(id: String) {
        val ids = failedIds()
        ids.add(id)
        PreferencesHelper.getInstance().saveString(KEY_FAILED_IDS, ids.joinToString(","))
    }

    @Synchronized
    private fun removeFailedVideoId(id: String) {
        val ids = failedIds()
        ids.remove(id)
        PreferencesHelper.getInstance().saveString(KEY_FAILED_IDS, ids.joinToString(","))
    }

    fun saveVideoCache(json: String?) {
        PreferencesHelper.getInstance().saveString(KEY_VIDEO_CACHE, json ?: "")
    }

    fun getVideoCache(): String = PreferencesHelper.getInstance().getString(KEY_VIDEO_CACHE, "")

    /**
     * Sends each kept failure report again; one the server takes is forgotten, the others stay.
     */
    fun report(context: Context) {
        failedIds().forEach { id ->
            DataRepository.getInstance().reportVideoUploadFailure(id)
                    .subscribe(object : ErrorSubscriber<ItemResponse<Void>>(null) {
                        override fun onNext(i: ItemResponse<Void>?) {
                            removeFailedVideoId(id)
                        }

                        override fun shouldInterceptError(a: ApiError?): Boolean = true
                    })
        }
    }
}
