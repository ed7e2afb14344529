package cn.sylatec.idxyer.openclass.biz.audio.free

import app.error.ApiError
import app.message.api.MessageApi
import app.openclass.OpenClassRepository
import cn.sylatec.idxyer.openclass.data.model.AudioCourseHour
import errorcallback.DataCallback
import presenter.BasePresenter

/**
 * 音频课的免费试听课时
 */
class FreeAudioPresenter(private val mDataManager: OpenClassRepository,
                         private val mRemoteService: MessageApi) : BasePresenter<FreeAudioView>() {

    val mFreeAudioList = ArrayList<AudioCourseHour>()

    var courseId = 0

    fun loadFreeAudio() {
        // 5 is the audio course type
        subscribe(mDataManager.getCourseHourFreeList(courseId, 5), object : DataCallback<List<AudioCourseHour>>() {
            override fun onSuccess(hours: List<AudioCourseHour>) {
                mFreeAudioList.clear()
                mFreeAudioList.addAll(hours)
                view?.onDataLoaded()
            }

            override fun onError(error: ApiError): Boolean {
                view?.onLoadFailed()
                return true
            }
        })
    }
}
