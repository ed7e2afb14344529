/*
 * Tracks purchase, list-size and playability state for the audio play screen and reports changes
 * to an AudioPlayView. The three load methods subscribe to repository calls. On success each
 * stores a field and notifies the view; on error each returns true and changes nothing.
 * loadVideoClass and bindCourseClass instead use the download singletons, chosen by a class type
 * of 5 or 7.
 */
package cn.sylatec.idxyer.openclass.biz.audio.play

import app.download2.AudioDownloadManager
import app.download3.LiteratureDownloader
import app.error.ApiError
import app.openclass.OpenClassRepository
import errorcallback.DataCallback
import cn.sylatec.idxyer.openclass.data.model.AudioCourseHour
import cn.sylatec.idxyer.openclass.data.model.CoursePurchaseStatus
import cn.sylatec.idxyer.openclass.data.model.LiteratureListBean
import cn.sylatec.idxyer.openclass.data.model.VideoClassModel
import cn.sylatec.idxyer.openclass.data.model.VideoCourseModel
import presenter.BasePresenter

class AudioPlayPresenter(private val dataManager: OpenClassRepository) : BasePresenter<AudioPlayView>() {

    var purchased = false
    var modelPurchased = false
    /**
     * Shared by loadAudioHours and loadLiterature, so it holds the size from whichever of them
     * succeeded last.
     */
    var itemCount = 0
    /**
     * Written only by loadVideoClass; outside code can read it but not set it.
     */
    var canPlay = true
        private set

    fun loadPurchaseStatus(courseId: Int, classId: Int) {
        subscribe(dataManager.getCoursePurchaseStatus(courseId, classId),
                object : DataCallback<CoursePurchaseStatus>() {
                    override fun onSuccess(data: CoursePurchaseStatus) {
                        purchased = data.isPurchase
                        // purchased is assigned before this callback, so the view can read the new
                        // value from the presenter.
                        view?.showNextDialog()
                    }

                    override fun onError(error: ApiError?): Boolean {
                        return true
                    }
                })
    }

    fun loadAudioHours(courseId: Int) {
        subscribe(dataManager.getCourseHourFreeList(courseId, 5),
                object : DataCallback<List<AudioCourseHour>>() {
                    override fun onSuccess(data: List<AudioCourseHour>) {
                        itemCount = data.size
                        view?.onListLoaded()
                    }

                    override fun onError(error: ApiError?): Boolean {
                        return true
                    }
                })
    }

    fun loadLiterature(courseId: Int) {
        subscribe(dataManager.getLiteraturePlayList(courseId, 1),
                object : DataCallback<List<LiteratureListBean>>() {
                    override fun onSuccess(data: List<LiteratureListBean>) {
                        itemCount = data.size
                        view?.onListLoaded()
                    }

                    override fun onError(error: ApiError?): Boolean {
                        return true
                    }
                })
    }

    /**
     * Ends with canPlay false and modelPurchased true only when the downloader for the type holds
     * a class with status 2. For example, type 7 with a found model of status 1 falls through to
     * canPlay true and modelPurchased false, as does any type other than 5 or 7.
     */
    fun loadVideoClass(courseId: Int, classId: Int, classType: Int) {
        var videoClassModel: VideoClassModel? = null
        when (classType) {
            5 -> videoClassModel = AudioDownloadManager.getInstance().getVideoClass(courseId, classId)
            7 -> videoClassModel = LiteratureDownloader.getInstance().findClassModel(courseId, classId)
        }
        if (videoClassModel != null) {
            // This false survives only through the early return below; every other path overwrites
            // it at the end.
            canPlay = false
            if (videoClassModel.status == 2) {
                modelPurchased = true
                return
            }
        }
        canPlay = true
        modelPurchased = false
    }

    fun bindCourseClass(courseModel: VideoCourseModel, classModel: VideoClassModel) {
        // Types other than 5 and 7 start no download; the single class is wrapped in a one-item
        // mutable list.
        when (classModel.type) {
            5 -> AudioDownloadManager.getInstance().downloadCourse(courseModel, mutableListOf(classModel))
            7 -> LiteratureDownloader.getInstance().downloadCourse(courseModel, mutableListOf(classModel))
        }
    }
}
