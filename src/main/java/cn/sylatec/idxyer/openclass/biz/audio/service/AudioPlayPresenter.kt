/*
 * Fills videoCourse and videoClass either from a network response or from locally stored lesson
 * data, then uses them to fetch the last play position and save progress. loadAudioPlay or
 * checkAndSelectVideo must run first, because the progress methods do nothing while those fields
 * are null. Every repository call uses mode, either directly or as a derived local type. Results
 * reach the attached AudioPlayView.
 */
package cn.sylatec.idxyer.openclass.biz.audio.service

import cn.sylatec.idxyer.openclass.data.model.AudioPlayBean
import cn.sylatec.idxyer.openclass.data.model.LastPlayProgressBean
import cn.sylatec.idxyer.openclass.data.model.VideoClassModel
import cn.sylatec.idxyer.openclass.data.model.VideoCourseModel
import cn.sylatec.library.dxycore.model.ResponseDataUnsure
import errorcallback.DataCallback
import app.error.ApiError
import app.openclass.OpenClassRepository
import app.rx.RxHelper
import presenter.BasePresenter

class AudioPlayPresenter(private val mDataManager: OpenClassRepository) :
        BasePresenter<AudioPlayView>() {

    var videoCourse: VideoCourseModel? = null

    var videoClass: VideoClassModel? = null

    /**
     * The default is 5, and checkAndSelectVideo maps 5 to local type 2 and any other value to 3.
     */
    var mode = 5

    var lastPlayProgress: LastPlayProgressBean? = null

    /**
     *  拿音频播放信息
     */
    fun loadAudioPlay(courseId: Int, videoId: Int) {
        subscribe(mDataManager.getPlayAudioInfo(courseId, mode, videoId),
                object : DataCallback<AudioPlayBean>() {
                    override fun onSuccess(audioPlayBean: AudioPlayBean) {
                        // The course and lesson models are rebuilt from the response, so later
                        // progress calls use the ids the server returned.
                        videoCourse = VideoCourseModel().apply {
                            id = audioPlayBean.courseId
                            imageUrl = audioPlayBean.courseListPic
                            title = audioPlayBean.courseName
                            type = audioPlayBean.courseType
                        }

                        videoClass = VideoClassModel().apply {
                            this.videoId = audioPlayBean.courseHourId
                            videoName = audioPlayBean.name
                            videoDuration = audioPlayBean.duration
                            videoPosition = audioPlayBean.position
                            this.courseId = audioPlayBean.courseId
                            directoryId = audioPlayBean.chapterId
                            directoryName = audioPlayBean.chapterName

                        }

                        view?.showAudioPlay(audioPlayBean)
                    }
                })
    }

    /**
     * 本地拿课程信息，然后判断是否已经下载
     */
    fun checkAndSelectVideo(courseId: Int, videoId: Int): Boolean {
        // With the default mode 5 this yields 2, and mode 6 would yield 3.
        val localType = if (mode == 5) {
            2
        } else {
            3
        }

        // 没有下载完的课程视频不能播放
        val videoClass = mDataManager.getLocalVideoClass(courseId,
                videoId, localType) ?: return false
        // Only a local lesson with status 2 counts as playable; any other status returns false and
        // leaves both fields unchanged.
        if (videoClass.status != 2) {
            return false
        }

        videoCourse = mDataManager.getLocalVideoCourseDetail(courseId, localType)
        this.videoClass = videoClass
        return true
    }

    fun loadLastPlayProgress() {
        // Nothing is requested while no course has been loaded.
        videoCourse?.let {
            subscribe(mDataManager.getLastPlayProgress(it.id, mode),
                    object : DataCallback<LastPlayProgressBean>() {
                        override fun onSuccess(lastPlayData: LastPlayProgressBean) {
                            lastPlayProgress = lastPlayData

                            view?.showLastPlayProgress()
                        }

                        // A failure leaves lastPlayProgress unchanged and does not notify the
                        // view.
                        override fun onError(error: ApiError): Boolean {
                            return true
                        }
                    })
        }
    }

    /**
     *  播放记录更新
     */
    fun reportPlayProgress(progress: Long) {
        // The fields are copied into locals so the null checks can smart-cast them for the
        // request.
        val course = videoCourse
        val videoClass = videoClass
        // Progress is saved only when both a course and a lesson are selected; otherwise the call
        // is dropped without notice.
        if (course == null || videoClass == null) {
            return
        }

        // This call uses RxHelper.subscribe instead of the presenter's own subscribe, and the
        // course id, mode and lesson id identify the saved record.
        RxHelper.subscribe(mDataManager.saveCoursePlayProgress(course.id, mode, videoClass.videoId, progress),
                object : DataCallback<ResponseDataUnsure>() {
                    override fun onSuccess(t: ResponseDataUnsure) {
                        view?.showProgressSaved()
                    }

                    override fun onError(error: ApiError): Boolean {
                        // A failed save does not notify the view.
                        return true
                    }
                })
    }
}
