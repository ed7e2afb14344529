/*
 * Loads an audio course's detail, last-play progress and purchase status together, then builds the
 * chapter and hour trees and local download lists that the view reads. loadCourseData zips the
 * three requests, and handleCourseData stores the detail and fills publishedVideos, publishedTree,
 * dataTree and reversedTree before reading local download records. checkAllHours, getVideoModel
 * and downloadVideo index dataTree, while downloadSelectedVideos reads checked flags from
 * publishedTree, so all of them depend on a completed load. courseId must be set before
 * loadCourseData. Collection and share actions report through the view and a callback from the
 * caller.
 */
package cn.sylatec.idxyer.openclass.biz.audio.list

import app.download2.AudioDownloadManager
import app.message.api.MessageApi
import app.openclass.OpenClassRepository
import app.util2.ToastUtils2
import app.util3.PicSelector
import app.error.ApiError
import errorcallback.DataCallback
import cn.sylatec.core.CoreApplicationLike
import cn.sylatec.core.model.ShareInfoBean
import cn.sylatec.idxyer.openclass.biz.widget.ExpandableList
import cn.sylatec.idxyer.openclass.data.model.AudioCourseDetail
import cn.sylatec.idxyer.openclass.data.model.Chapter
import cn.sylatec.idxyer.openclass.data.model.CollectionStatus
import cn.sylatec.idxyer.openclass.data.model.CoursePurchaseStatus
import cn.sylatec.idxyer.openclass.data.model.Hour
import cn.sylatec.idxyer.openclass.data.model.LastPlayProgressBean
import cn.sylatec.idxyer.openclass.data.model.VideoClassModel
import cn.sylatec.idxyer.openclass.data.model.VideoCourseModel
import config.UrlConfig
import io.reactivex.Observable
import io.reactivex.functions.Function3
import presenter.BasePresenter

class AudioListPresenter(ocDataManager: OpenClassRepository, mRemoteService: MessageApi) : BasePresenter<AudioCourseListView>() {

    /**
     * 堂主页基本数据
     */
    var courseDetail: AudioCourseDetail? = null
        private set
    /**
     * Must be set before loadCourseData, and is copied into each VideoClassModel built by
     * buildPublishedVideos and downloadSelectedVideos.
     */
    var courseId: Int = 0
    var isPurchased = false
    /**
     * Stays 0 unless the returned progress record belongs to this courseId.
     */
    var lastPlayedHourId = 0
        private set
    var lastPlayedPosition = 0

    /**
     * 仅含已发布小节的目录
     */
    val publishedTree: ArrayList<ExpandableList.ChapterGroup<Chapter, Hour>> = arrayListOf()

    /**
     * 堂主页 展开式目录
     */
    val dataTree: ArrayList<ExpandableList.ChapterGroup<Chapter, Hour>> = arrayListOf()

    /**
     * 倒序展开式目录
     */
    val reversedTree: ArrayList<ExpandableList.ChapterGroup<Chapter, Hour>> = arrayListOf()

    var isAllChecked = false

    /**
     * 本地数据缓存
     */
    var videoList: ArrayList<VideoClassModel> = arrayListOf()
        private set
    var downloadedVideos: ArrayList<VideoClassModel> = arrayListOf()
        private set

    private val selectedIds: ArrayList<Int> = arrayListOf()

    /**
     * Flat list of published hours in chapter order, rebuilt by buildPublishedVideos.
     */
    val publishedVideos: ArrayList<VideoClassModel> = arrayListOf()

    /**
     * Set from the collect-status response, and reset to false on an error whose status is 200.
     */
    var isCollected: Boolean = false
    private val remoteService: MessageApi = mRemoteService

    /**
     * 课程有效期
     */
    var expireTime: Long = 0
        private set

    /**
     * Source of both the remote requests and the local download records.
     */
    private val dataDelegate: OpenClassRepository = ocDataManager

    /**
     * zip waits until all three requests have emitted, so handleCourseData runs once with all
     * three results; the literal 5 is passed to the progress and status requests and is also set
     * as VideoCourseModel.type when downloading.
     */
    fun loadCourseData() {
        this.subscribe3(Observable.zip(dataDelegate.getAudioCourseDetail(courseId), dataDelegate.getLastPlayProgress(courseId, 5),
                dataDelegate.getCoursePurchaseStatus(courseId, 5), object : Function3<AudioCourseDetail, LastPlayProgressBean, CoursePurchaseStatus, Unit> {
            // Returns Unit, which is the value passed on to the DataCallback.
            override fun apply(t1: AudioCourseDetail, t2: LastPlayProgressBean, t3: CoursePurchaseStatus) {
                // 处理课程详情和播放进度

                handleCourseData(t1, t2, t3)
            }

        }), object : DataCallback<Any>() {
            override fun onSuccess(t: Any) {
                view2?.showLoading()
            }

            override fun onError(error: ApiError?): Boolean {
                view2?.hideLoading()

                return true
            }
        })
    }

    /**
     * courseDetail is stored first because buildPublishedVideos and buildChapterTree read it and
     * do nothing while it is null.
     */
    private fun handleCourseData(detail: AudioCourseDetail, bean: LastPlayProgressBean, status: CoursePurchaseStatus) {
        courseDetail = detail

        buildCourseModel()

        buildPublishedVideos()
        buildChapterTree()

        loadVideoList()

        loadDownloadedVideos()

        // Only chapters whose id is not -1 get a group; each hour list is a new list, but it holds
        // the same Hour objects as chapterList, publishedTree and reversedTree.
        if (courseDetail!!.chapterList != null) {
            courseDetail?.chapterList?.forEach {
                if (it.id != -1) {
                    val hourList = arrayListOf<Hour>()
                    it.hourList?.let { hours ->
                        hourList.addAll(hours)
                    }

                    dataTree.add(ExpandableList.ChapterGroup<Chapter, Hour>(it, hourList))
                }
            }

            // 原目录列表在此被就地倒序
            val reverseChapterList = courseDetail!!.chapterList as ArrayList<Chapter>
            // This runs after dataTree and buildChapterTree have read the forward order; anything
            // that reads chapterList later sees the last chapter first, and the cast above throws
            // if chapterList is not an ArrayList.
            reverseChapterList.reverse()
            reverseChapterList.forEach {
                if (it.id != -1) {
                    val hourList = arrayListOf<Hour>()
                    it.hourList?.let { hours ->
                        hourList.addAll(hours)
                    }

                    // Hours are reversed as well, so chapters A[a1,a2] and B[b1] give B[b1],
                    // A[a2,a1].
                    hourList.reverse()

                    reversedTree.add(ExpandableList.ChapterGroup<Chapter, Hour>(it, hourList))
                }
            }
        }

        if (bean.courseId == courseId) {
            lastPlayedHourId = bean.courseHourId
        }

        // A zero or negative expireTime keeps the earlier value, which starts at 0.
        if (status.expireTime > 0) {
            expireTime = status.expireTime
        }
    }

    /**
     * Returns null until courseDetail is loaded; the image falls back to listPic when
     * findPrimaryPic returns null.
     */
    fun buildCourseModel(): VideoCourseModel? {
        courseDetail?.let {
            return AudioDownloadManager.getInstance().buildVideoCourse(it.courseId, PicSelector.helper.findPrimaryPic(it.picList) ?: it.listPic, it.courseName)
        }

        return null
    }

    /**
     * Unlike dataTree, groups keep only published hours. A chapter with a null hourList gets no
     * group, and one whose hours are all unpublished gets an empty group.
     */
    fun buildChapterTree() {
        courseDetail?.let { detail ->
            detail.chapterList?.let { list ->
                for (j in list.indices) {
                    val chapterBean = list[j]

                    if (chapterBean.id != -1) {
                        val hourList = arrayListOf<Hour>()

                        chapterBean.hourList?.let {
                            for (k in it.indices) {
                                val hour = it[k]

                                if (hour.isPublished) {
                                    hourList.add(it[k])
                                }
                            }

                            val group = ExpandableList.ChapterGroup(chapterBean, hourList)
                            publishedTree.add(group)
                        }
                    }
                }
            }
        }
    }

    /**
     * Chapters with id -1 are included here, unlike in the trees. The list is cleared even when
     * null is returned because courseDetail or chapterList is missing.
     */
    fun buildPublishedVideos(): MutableList<VideoClassModel>? {
        publishedVideos.clear()

        courseDetail?.let { detail ->
            detail.chapterList?.let { list ->
                for (j in list.indices) {
                    list[j].hourList?.let {
                        for (k in it.indices) {
                            if (it[k].isPublished) {
                                publishedVideos.add(VideoClassModel().apply {
                                    directoryId = list[j].id
                                    directoryName = list[j].name

                                    videoId = it[k].courseHourId
                                    videoName = it[k].name ?: ""
                                    // Uses Hour.position, whereas both download methods store an
                                    // index into the group's list.
                                    videoPosition = it[k].position
                                    courseId = this@AudioListPresenter.courseId
                                    // A null size becomes 0.
                                    videoSize = it[k].size?.toLong() ?: 0

                                    type = 2
                                })
                            }
                        }

                    }
                }

                return publishedVideos
            }
        }

        return null
    }

    /**
     * clear empties the old list object before the field is replaced, so a caller still holding
     * that object sees it empty; the cast needs getLocalVideoClasses to return an ArrayList.
     */
    fun loadVideoList(): ArrayList<VideoClassModel> {
        videoList.clear()

        videoList = dataDelegate.getLocalVideoClasses() as ArrayList<VideoClassModel>

        return videoList
    }

    /**
     * Same replacement pattern as loadVideoList, limited to records for courseId.
     */
    fun loadDownloadedVideos(): ArrayList<VideoClassModel> {
        downloadedVideos.clear()

        downloadedVideos = dataDelegate.getLocalClassesByFlag(courseId) as ArrayList<VideoClassModel>

        return downloadedVideos
    }

    /**
     * Queries the repository on each call and returns a mutable copy.
     */
    fun getVideoClassList(): MutableList<VideoClassModel> {
        return dataDelegate.getLocalClassesByIds(courseId, 2).toMutableList()
    }

    /**
     * Linear scan over a fresh query, matching videoId against the given hour id.
     */
    fun isVideoDownloaded(videoId: Int): Boolean {
        val videoList = getVideoClassList()

        for (j in videoList.indices) {
            if (videoList[j].videoId == videoId) {
                return true
            }
        }

        return false
    }

    /**
     * A null targetId returns without a request, and the callback is never invoked.
     */
    fun toggleCollection(id: Int, targetId: Int?, callback: (Boolean) -> Unit) {
        if (targetId == null) {
            return
        }

        this.subscribe3(dataDelegate.getCourseCollectStatus(id, targetId, 5), object : DataCallback<CollectionStatus>() {
            override fun onSuccess(collection: CollectionStatus) {
                // Only status 1 counts as collected; any other value gives false.
                isCollected = collection.status == 1

                view2?.showEmpty()

                callback.invoke(isCollected)
            }

            override fun onError(error: ApiError?): Boolean {
                // Only an error with status 200 resets isCollected and answers the callback; a
                // null error or any other status invokes neither.
                if (error != null && error.getStatus() == 200) {
                    isCollected = false

                    view2?.showMessage(error.getContent())

                    callback.invoke(isCollected)
                }

                return true
            }
        })
    }


    /**
     * A null targetId also skips the callback. Otherwise the callback runs on success and on every
     * error.
     */
    fun cancelCollection(id: Int, targetId: Int?, callback: () -> Unit) {
        if (targetId == null) {
            return
        }

        this.subscribe3(dataDelegate.collectCourse(id, 5, targetId), object : DataCallback<CollectionStatus>() {
            override fun onSuccess(collection: CollectionStatus) {
                view2?.showCount(collection.status)

                callback.invoke()
            }

            override fun onError(error: ApiError?): Boolean {
                // Falls back to an empty title when the error is null.
                view2?.showTitle(error?.getContent() ?: "")

                callback.invoke()

                return true
            }
        })
    }


    /**
     * Refreshes downloadedVideos and copies it for the scan. Hours whose courseHourId matches a
     * downloaded videoId keep their flag, and the rest take checked. With hours 11, 12 and 13
     * where 12 is downloaded, checkAllHours(true) checks 11 and 13 and leaves 12 as it was.
     * publishedTree holds the same Hour objects, so downloadSelectedVideos sees these flags.
     */
    fun checkAllHours(checked: Boolean) {
        val downloadedList = ArrayList<VideoClassModel>()
        downloadedList.addAll(loadDownloadedVideos())

        for (j in dataTree.indices) {
            for (k in dataTree[j].subItems.indices) {
                // 已下载的小节不改变勾选状态
                var downloaded = false
                for (i in downloadedList.indices) {
                    if (downloadedList[i].videoId == dataTree[j].subItems[k].courseHourId) {
                        downloaded = true
                    }
                }
                if (!downloaded) {
                    dataTree[j].subItems[k].isChecked = checked
                }
            }
        }
    }

    /**
     * Both indices address dataTree, which skips chapters with id -1; invalid indices throw before
     * the null check on courseDetail.
     */
    fun getVideoModel(groupIndex: Int, hourIndex: Int): VideoClassModel? {
        val hour = dataTree[groupIndex].subItems[hourIndex]

        if (courseDetail == null) {
            return null
        }

        courseDetail?.let {
            return dataDelegate.getLocalVideoClass(it.courseId, hour.courseHourId, 2)
        }

        return null
    }

    /**
     * 直接下载单个小节
     */
    fun downloadVideo(groupItemIndex: Int, videoPosition: Int, callback: () -> Unit) {
        // groupItemIndex and videoPosition index dataTree, whose groups include unpublished hours.
        val group = dataTree[groupItemIndex]
        val chapter = group.chapter
        val hour = group.subItems[videoPosition]

        val course = VideoCourseModel()
        if (courseDetail != null) {
            course.id = courseDetail!!.courseId
            course.title = courseDetail!!.courseName
            course.imageUrl = PicSelector.helper.findPrimaryPic(courseDetail!!.picList) ?: courseDetail!!.listPic
            course.type = 5

            // An expireType of 0 leaves course.expireTime at its default; otherwise it takes
            // extExpire's time, or 0 when extExpire is null.
            if (courseDetail!!.expireType != 0) {
                course.expireTime = courseDetail!!.extExpire?.expireTime ?: 0
            }

            val item = VideoClassModel()
            item.directoryId = chapter.id
            item.directoryName = chapter.name

            item.videoId = hour.courseHourId
            item.videoName = hour.name ?: ""
            item.videoDuration = hour.duration
            // Index within the dataTree group.
            item.videoPosition = videoPosition
            item.courseId = courseDetail!!.courseId
            item.videoSize = 0
            item.type = 2

            AudioDownloadManager.getInstance().downloadCourse(course, mutableListOf(item))
        }

        // Runs whether or not a download was queued.
        callback.invoke()

        view2?.showError()
    }


    /**
     * 下载已勾选的小节
     */
    fun downloadSelectedVideos(callback: () -> Unit) {
        // Does nothing, with no toast or callback, when courseDetail is null.
        val course = VideoCourseModel()
        if (courseDetail != null) {
            course.id = courseDetail!!.courseId
            course.title = courseDetail!!.courseName
            course.imageUrl = PicSelector.helper.findPrimaryPic(courseDetail!!.picList) ?: courseDetail!!.listPic

            course.type = 5

            val downList = ArrayList<VideoClassModel>()

            // Only publishedTree is read, so an unpublished hour is never downloaded even if it is
            // checked.
            for (group in publishedTree) {
                val chapterBean = group.chapter

                for (i in group.subItems.indices) {
                    val hour = group.subItems[i]
                    if (hour.isChecked) {
                        val item = VideoClassModel().apply {
                            directoryId = chapterBean.id
                            directoryName = chapterBean.name

                            videoId = hour.courseHourId
                            videoName = hour.name ?: ""
                            videoDuration = hour.duration
                            // Index within the published-only group, so it can differ from
                            // downloadVideo's index for the same hour: in a chapter [unpublished
                            // u1, p2], p2 gets 0 here and 1 there.
                            videoPosition = i
                            this.courseId = this@AudioListPresenter.courseId
                            videoSize = 0
                            type = 2
                        }

                        downList.add(item)
                    }
                }
            }

            // The callback runs only when something was queued; an empty selection shows only a
            // toast.
            if (downList.size > 0) {
                AudioDownloadManager.getInstance().downloadCourse(course, downList)

                ToastUtils2.showShort(CoreApplicationLike.getInstance().application, app.R.string.add_downlaod_success)

                view2?.showError()


                callback.invoke()
            } else {
                ToastUtils2.showShort(CoreApplicationLike.getInstance().application, app.R.string.download_list_empty)
            }
        }
    }


    /**
     * Link is classHost + "/audio/" + courseId, so course 42 gives classHost/audio/42; the
     * description falls back to a string resource when shortIntro is null or blank.
     */
    fun shareCourse(callback: () -> Unit) {
        courseDetail?.let { detail ->
            val info = ShareInfoBean(detail.courseName, UrlConfig.classHost + "/audio/" + detail.courseId,
                    if (!detail.shortIntro.isNullOrBlank()) detail.shortIntro else CoreApplicationLike.getInstance().application.getString(app.R.string.text_open_class_live_share_desc))

            view2?.showShare(info, detail.courseId)
        }

        // Invoked even when courseDetail is null and nothing is shared.
        callback.invoke()
    }
}
