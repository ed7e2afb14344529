/*
 * Drives the video study screen: it loads a course's detail, last play progress, grade and
 * purchase status in one zipped request, builds chapter trees from them, and reports each network
 * result to a StudyView. handlePackCourseData fills mCourse and videoMap, and most other methods
 * read those fields, so they do little until loadCourseData has succeeded. getNextHour and
 * findHourById search mChapterList, which only collectPublishedHours fills, so that call must come
 * first. For downloads, hours in publishedChapterTree are marked through checkedHours, skipped
 * when listed in lockedHours, and collected by collectCheckedSelections into three parallel lists.
 * Those lists have the same shape as the arguments of addToDownloadQueue.
 */
package cn.sylatec.idxyer.openclass.biz.video.study

import errorcallback.DataCallback
import cn.sylatec.core.CoreApplicationLike
import cn.sylatec.core.model.CommonPageBean
import cn.sylatec.core.model.DataList
import cn.sylatec.idxyer.openclass.biz.widget.ExpandableList
import cn.sylatec.idxyer.openclass.data.model.BadgeTypeList
import cn.sylatec.idxyer.openclass.data.model.Chapter
import cn.sylatec.idxyer.openclass.data.model.ClassHourModel
import cn.sylatec.idxyer.openclass.data.model.CourseGradeBean
import cn.sylatec.idxyer.openclass.data.model.CourseList
import cn.sylatec.idxyer.openclass.data.model.CoursePurchaseStatus
import cn.sylatec.idxyer.openclass.data.model.Hour
import cn.sylatec.idxyer.openclass.data.model.HourClockInIsEnable
import cn.sylatec.idxyer.openclass.data.model.LastPlayProgressBean
import cn.sylatec.idxyer.openclass.data.model.LearningIsEnough
import cn.sylatec.idxyer.openclass.data.model.NewUserFreeCouponReceive
import cn.sylatec.idxyer.openclass.data.model.UserClockInResult
import cn.sylatec.idxyer.openclass.data.model.UserCouponBean
import cn.sylatec.idxyer.openclass.data.model.UserNotesDetail
import cn.sylatec.idxyer.openclass.data.model.VideoClassModel
import cn.sylatec.idxyer.openclass.data.model.VideoCourseDetail
import cn.sylatec.idxyer.openclass.data.model.VideoCourseModel
import cn.sylatec.library.dxycore.model.ResponseDataUnsure
import app.openclass.OpenClassRepository
import app.error.ApiError
import io.reactivex.Observable
import java.io.File
import app.util2.NetworkUtils
import app.offline.OfflineStorage
import app.util3.PicSelector
import presenter.BasePresenter
import app.rx.RxHelper

/**
 * Keeps screen state in mutable fields that the view and the callbacks below read and write; every
 * view call is null-safe, so results that arrive after the view is gone are dropped.
 */
class VideoStudyPresenter(
    /** 开课数据管理器。 */
    private val ocDataManager: OpenClassRepository
) : BasePresenter<StudyView>() {
    /** 课程 id。 */
    var courseId = 0
    /** 正在学习的课节数据。 */
    var mFirstHour: Hour? = null
    /** 正在播放的课节数据。 */
    var mCurrentHour: Hour? = null
    /**
     * Last value passed to setAllChecked; no other method reads it.
     */
    private var mAllChecked = false
    /** 正在播放的课程信息。 */
    var mCourse: VideoCourseDetail? = null
        /**
         * Only handlePackCourseData assigns this, and it runs only after all four zipped requests
         * in loadCourseData succeed, so the field stays null until then.
         */
        private set
    /** 课程类型。 */
    var courseType = 2
        /**
         * No method here assigns it, so every request below sends 2.
         */
        private set
    var mSourcePage = ""
    /** 口号文案。 */
    var mSlogan = ""
    /** 推荐课程类表。 */
    val mRecommendCourseList = ArrayList<CourseList>()
    /** 课程购买状态。 */
    var mCourseLearningNote: CoursePurchaseStatus? = null
        /**
         * Set from the purchase-status response in the same zipped load as mCourse.
         */
        private set
    var mPurchased: Boolean = false
    /** 课节评分信息。 */
    var mHourGrade: CourseGradeBean? = null
        private set
    var mSortType: Int = 0
    var mPageType: Int = 0
    var mPublished: Boolean = false
    var mNoteCount: Int = 0
    var mHasNote: Boolean = false
    var mType: Int = 0
    /** 分页请求数据对象。 */
    val mPageRequest = CommonPageBean(10)
    /** 笔记本列表数据。 */
    val mNoteList = ArrayList<UserNotesDetail>()
    /** 已缓存课节信息：<视频 id, 缓存对象>。 */
    private var videoMap: MutableMap<Int, VideoClassModel> = mutableMapOf()
    /** 当前播放课节的下标值。 */
    var mPlayPosition = -1

    /**
     * buildChapterStructure adds one for each chapter whose first hour is published; nothing
     * resets it, so a second build adds to the old total.
     */
    var publishedChapterCount: Int = 0; private set
    /** 课程的最后学习进度。 */
    var mLearnProgress: LastPlayProgressBean? = null
        /**
         * Set from the zipped load together with mHourGrade and mCourseLearningNote.
         */
        private set
    /**
     * tab类型
     */
    var mSelectedTab: String = "detail"

    /**
     * 已发布的课节列表。
     */
    val mChapterList = ArrayList<Hour>()

    var publishedCount = 0
        /**
         * Recomputed only by updatePublishedCount, so it goes stale after lockedHours changes
         * until that method is called again.
         */
        private set

    /** 当前课程的全部章节。 */
    val mDownloadChapters = ArrayList<ExpandableList.ChapterGroup<Chapter, Hour>>()
    /** 当前发布课程的章节。 */
    val  publishedChapterTree= ArrayList<ExpandableList.ChapterGroup<Chapter, Hour>>()
    /** 选择下载的课节。 */
    val  checkedHours= ArrayList<Hour>()
    /** 已缓存的课节。 */
    val  lockedHours= ArrayList<Hour>()

    /**
     * Runs as the zip combiner, so all four responses are present. mCourse is set first and
     * videoMap is filled before buildChapterStructure because that method reads both to decide
     * which hours are already on disk.
     */
    private fun handlePackCourseData(response : VideoCourseDetail,
                                     progress: LastPlayProgressBean,
                                     grade: CourseGradeBean,
                                     purchaseStatus: CoursePurchaseStatus){
        mCourse = response
        // 课节列表。
        val cacheCourse = OfflineStorage.getInstance().getVideoClasses(CoreApplicationLike.getInstance().application,
                mCourse!!.courseId)
        // Keys offline records by videoId; a later record with the same videoId replaces an
        // earlier one, and the map is never cleared, so records from an earlier load remain.
        for (model in cacheCourse) {
            videoMap[model.videoId] = model
        }

        // Appends to mDownloadChapters, publishedChapterTree and lockedHours without clearing them
        // first, so each further successful load adds another full set of groups.
        buildChapterStructure()

        mLearnProgress = progress
        mHourGrade = grade
        mCourseLearningNote = purchaseStatus
    }

    /**
     * Builds two parallel groups per chapter that share the same Chapter object: one with every
     * hour, for downloads, and one with only published hours.
     */
    private fun buildChapterStructure(){
        val currentCourse = mCourse ?: return
        val chapters = currentCourse.chapterList ?: return
        val chapterCount = chapters.size
        for(i in 0 until chapterCount){
            val chapterBean = Chapter(chapters[i].hourList, chapters[i].id, chapters[i].name, true)
            // Chapters with id -1 are left out of both trees, although collectPublishedHours and
            // the position lookups still count them.
            if(chapterBean.id!=-1){
                val chapterHours = mutableListOf<Hour>()
                val filteredChapterHours = mutableListOf<Hour>()
                val hourList = chapterBean.hourList
                if(hourList !=null){
                    val hourTotal = hourList.size
                    for(j in 0 until hourTotal){
                        // Looks up the hour's courseHourId in a map keyed by videoId; this works
                        // because addToDownloadQueue stores courseHourId as videoId.
                        val  downloadedItem = videoMap[hourList[j].courseHourId]
                        val filePath = downloadedItem?.downloadPath
                        // An hour is locked only when a record exists and its file is still on
                        // disk, so a record whose file was deleted leaves the hour selectable.
                        if(downloadedItem != null && File(filePath).exists()){
                            addLockedHour(hourList[j])
                        }
                        // Added before the published check, so the full group also holds
                        // unpublished hours.
                        chapterHours.add(hourList[j])
                        val hour = hourList[j]
                        if(!hour.isPublished){
                            continue
                        }
                        // Counts the chapter only when index 0 gets past the check above. Example:
                        // hours [unpublished, published] add nothing to publishedChapterCount, but
                        // the published hour still goes into the filtered group.
                        if(j==0){
                            publishedChapterCount++
                        }
                        filteredChapterHours.add(hourList[j])
                    }
                }
                // A chapter with no published hours still gets an empty group in
                // publishedChapterTree.
                mDownloadChapters.add(ExpandableList.ChapterGroup(chapterBean, chapterHours))
                publishedChapterTree.add(ExpandableList.ChapterGroup(chapterBean, filteredChapterHours))
            }
        }
    }

    /** 加载课程信息（包括课程详情和播放进度）。 */
    fun loadCourseData() {
        // zip emits only when all four sources have emitted. The combiner returns Unit, which is
        // why the callback is typed Any. Success only tells the view to finish refreshing, and any
        // single failure shows the loading view.
        subscribe3(Observable.zip(ocDataManager.getPackCourseDetail(courseId),
                ocDataManager.getLastPlayProgress(courseId, courseType),
                ocDataManager.getCourseGrade(courseId, courseType),
                ocDataManager.getCoursePurchaseStatus(courseId, courseType),
                { courseResponse, progress, hourGrade, purchaseStatus ->
                    handlePackCourseData(courseResponse, progress, hourGrade, purchaseStatus)
                }), object : DataCallback <Any>() {
            override fun onSuccess(t: Any) {
                view?.onRefreshFinished()
            }

            override fun onError(error: ApiError?): Boolean {
                view?.showLoadingView()
                return true
            }
        })
    }

    fun loadSlogan() {
        // Errors are swallowed, so mSlogan keeps its previous value.
        subscribe3(ocDataManager.getCommentGiftSlogan(), object : DataCallback <String>() {
            override fun onSuccess(slogan: String) {
                mSlogan = slogan
            }

            override fun onError(error: ApiError?): Boolean {
                return true
            }
        })
    }

    /**
     * 加载推荐课程。
     */
    fun loadCourseList() {
        // The list is replaced as a whole on success and left untouched on error.
        subscribe3(ocDataManager.getRecommendCourseList(courseId, courseType),
                object : DataCallback<List<CourseList>>() {
                    override fun onSuccess(courseList: List<CourseList>) {
                        mRecommendCourseList.clear()
                        mRecommendCourseList.addAll(courseList)

                        view?.hideEmptyView()
                    }

                    override fun onError(error: ApiError?) : Boolean {
                        return true
                    }
                })
    }

    /**
     * Flattens the published hours of every chapter, in chapter order, into mChapterList after
     * clearing it, and returns that same list object rather than a copy. Example: chapters [[h1
     * published, h2 not], [h3 published]] give [h1, h3]. Unlike buildChapterStructure, chapters
     * with id -1 are included.
     */
    fun collectPublishedHours() : List<Hour> {
        mChapterList.clear()

        mCourse?.let {
            // With no course or no chapter list, the cleared, empty list is returned.
            val chapterList = mCourse!!.chapterList ?: return mChapterList
            for( i in chapterList.indices){
                val hourList = chapterList[i].hourList

               hourList?.let {
                   for(hour in hourList){
                       if(hour.isPublished) mChapterList.add(hour)
                   }
               }
           }
        }

        return mChapterList
    }

    /**
     * Offline first: when the course allows downloads and the hour's file exists, a local URL is
     * built and handed to the view at once, with no request made. Otherwise, with no network it
     * only hides the loading view; with a network it asks the server for the play source.
     */
    fun playHour(hour: Hour?) {
        if(hour == null) return

        mCourse?.let {
            if (it.allowedDownload) {
                val downloadedItem = videoMap[hour.courseHourId]
                if (downloadedItem != null && File(downloadedItem.downloadPath).exists()) {
                    val url = OfflineStorage.getInstance()
                            .buildVideoUrl(downloadedItem.downloadPath, downloadedItem.downloadId)
                    view?.onHourEvent(url, hour)
                    return
                }
            }
        }

        if (!NetworkUtils.isNetworkAvailable(CoreApplicationLike.getInstance().application)){
            view?.hideLoadingView()
            return
        }
        // The same hour fills both the hour and the playingHour slots of the callback.
        subscribe3(requestVideoUrl(hour.courseHourId), PlayUrlCallback(hour, this, hour))
    }

    /**
     * mFirstHour is set only on the first selection, while it is still null; after that, only a
     * successful reportStudyTime moves it. dataModel comes from local storage, and saveClassHour
     * writes it back, so saveClassHour does nothing until selectHour has run.
     */
    fun selectHour(hour: Hour) {
        mCurrentHour = hour
        if (mFirstHour == null) {
            mFirstHour = mCurrentHour
        }
        dataModel = ocDataManager.getLocalClassHour(courseId,hour.courseHourId, courseType)
    }

    fun saveClassHour() {
        dataModel?.let { ocDataManager.saveLocalClassHour(it) }
    }

    /**
     * 当前课节数据。
     */
    var dataModel: ClassHourModel? = null
        private set

    private fun requestVideoUrl(hourId: Int?): Observable<String> {
        return ocDataManager.getVideoSource(courseId, courseType, hourId)
    }

    /**
     * Nested class that keeps a reference to the presenter and reaches the view only through
     * presenter.view.
     */
    class PlayUrlCallback(private val hour: Hour,
                          private val presenter: VideoStudyPresenter,
                          private val playingHour: Hour) : DataCallback<String>() {
        override fun onError(error: ApiError?): Boolean {
            presenter.view?.showLearningAbility(error)
            return true
        }

        override fun onSuccess(videoUrl: String) {
            presenter.view?.onHourAction(videoUrl, playingHour)
        }

        override fun onComplete() {
            presenter.view?.showWarning(hour.name)
        }
    }

    /**
     * Searches only mChapterList, so it returns null until collectPublishedHours has run. Example:
     * ids [11, 12, 13] with current 12 give 13; with current 13 the guard i < size - 1 skips the
     * last entry and null is returned. A null or unpublished current hour also gives null.
     */
    fun getNextHour(): Hour? {
        val hourList: MutableList<Hour>
        if (mChapterList.isNotEmpty()) {
            hourList = mChapterList
        } else {
            return null
        }

        val count = hourList.size
        for (i in 0 until count) {
            if (i < hourList.size - 1) {
                val hourId = hourList[i].courseHourId
                if (mCurrentHour != null && hourId == mCurrentHour!!.courseHourId) {
                    return hourList[i + 1]
                }
            }
        }

        return null
    }

    /**
     * Linear search over the published hours from collectPublishedHours; returns the first match,
     * or null when the list is empty or nothing matches.
     */
    fun findHourById(hourId: Int): Hour? {
        val chapterList : MutableList<Hour>
        if (mChapterList.isNotEmpty()) {
            chapterList = mChapterList
        } else {
            return null
        }

       val count = chapterList.size
        for (i in 0 until count) {
            if (chapterList[i].courseHourId == hourId) {
                return chapterList[i]
            }
        }
        return null
    }

    /**
     * groups, children and videoNos are read by the same index, and the loop length comes from
     * groups, so the other two lists must be at least as long. Each videoNo goes through toInt, so
     * "03" becomes 3 and a non-numeric entry throws NumberFormatException.
     */
    fun addToDownloadQueue(
        groups: MutableList<Chapter>,
        children: MutableList<Hour>,
        videoNos: MutableList<String>) {

        val currentCourse = mCourse ?: return
        val course = VideoCourseModel().apply {
            id = currentCourse.courseId
            // Image falls back from the primary picture to listPic, then to an empty string.
            imageUrl = PicSelector.findPrimaryPic(currentCourse.picList) ?: currentCourse.listPic ?: ""
            title = currentCourse.courseName ?: ""
            type = currentCourse.courseType
            // expireTime is set only for a nonzero expireType, and a missing extExpire gives 0.
            if (currentCourse.expireType != 0) {
                expireTime = currentCourse.extExpire?.expireTime ?: 0
            }
        }

        val list = mutableListOf<VideoClassModel>()
        for (i in groups.indices) {
            val video = VideoClassModel()
            video.directoryId = groups[i].id
            video.directoryName = groups[i].name
            // Stores courseHourId as videoId, the key that buildChapterStructure and playHour use
            // to find a download.
            video.videoId = children[i].courseHourId
            video.videoPosition = videoNos[i].toInt()
            video.videoName = children[i].name ?: ""
            video.videoDuration = children[i].duration
            video.courseId = currentCourse.courseId
            video.type = 1
            list.add(video)
        }
        // Nothing is queued here; the course and its class records go only to the view.
        view?.showCourseDetail(course, list)
    }

    /**
     * Sets isChecked on each published hour that is not locked, and when checking adds each one to
     * checkedHours without duplicates. Locked hours keep their flag. Unchecking clears
     * checkedHours completely, including hours that were checked one by one. Membership uses
     * Hour's equals through contains.
     */
    fun setAllChecked(check: Boolean) {
        mAllChecked = check
        for(i in publishedChapterTree.indices){
            for(j in publishedChapterTree[i].subItems.indices){
                val hour =publishedChapterTree[i].subItems[j]
                if(lockedHours.contains(hour)) continue
                hour.isChecked = mAllChecked
                if(mAllChecked && !checkedHours.contains(hour)) checkedHours.add(hour)
            }
        }
        if(!mAllChecked) checkedHours.clear()
    }

    /**
     * 判断该课节视频是否已经下载过
     *
     * @return true 已缓存。
     */
    fun isVideoDownloaded(videoId: Int): Boolean {
        // Asks the local store by courseId instead of videoMap, and does not check that the file
        // still exists, unlike playHour.
        val classesByType = ocDataManager.getLocalClassesByType(courseId)
        return classesByType.any { it.videoId == videoId }
    }

    /**
     * 获取当前播放课节的章节下标值。
     *
     * @return 播放课节池所在的章节下标值。
     */
    fun getChapterIndexOfHour(): Int {
        // The index is taken from mCourse.chapterList, which includes chapters with id -1 and
        // unpublished hours, so it can differ from an index into publishedChapterTree. The method
        // returns -1 when the course, the chapters or the current hour is missing, or when nothing
        // matches.
        val chapterList = mCourse?.chapterList
        val currentHour = mCurrentHour

        if (chapterList != null && currentHour != null) {
            val chapterCount = chapterList.size
            for (i in 0 until chapterCount) {
                val hourList = chapterList[i].hourList
                if (hourList != null) {
                    val count = hourList.size
                    for(j in 0 until count){
                        if(currentHour.courseHourId == hourList[j].courseHourId){
                            return i
                        }
                    }
                }
            }
        }

        return -1
    }

    /**
     * 获取当前播放课节的播放位置。
     *
     * @return 播放课节在视频列表中的位置。
     */
    fun getHourPosition(): Int {
        // Counts every hour in chapterList, published or not, together with one header slot for
        // each chapter that has a non-null hourList.
        val chapterList = mCourse?.chapterList
        val currentHour = mCurrentHour

        if (chapterList != null && currentHour != null) {
            var position = 1
            val chapterCount = chapterList.size
            for (i in 0 until chapterCount) {
                val hourList = chapterList[i].hourList
                if (hourList != null) {
                    position++
                    val questionCount = hourList.size
                    for(j in 0 until questionCount)
                        if(currentHour.courseHourId == hourList[j].courseHourId){
                            // Worked example: with chapters A and B each holding three hours,
                            // position starts at 1 and becomes 2 on entering A, so A's hours map
                            // to 2, 3, 4. Leaving A adds its three hours and entering B makes it
                            // 6, so B's hours map to 6, 7, 8. Each chapter adds one slot for its
                            // header and one slot per hour.
                            // Chapters whose hourList is null add no slot.
                            return j+position
                        }
                    position += questionCount
                }
            }
        }

        return -1
    }

    /**
     * Counts the published hours that are not locked. Example: published groups of 3 and 2 hours
     * with one of them locked give 4.
     */
    fun updatePublishedCount() {
        var count = 0
        for(i in publishedChapterTree.indices){
            count += publishedChapterTree[i].subItems.indices.filter { !lockedHours.contains(publishedChapterTree[i].subItems[it]) }.size
        }
        publishedCount = count
    }

    /**
     * 收集被选中的视频。
     */
    fun collectCheckedSelections() {
        // Walks publishedChapterTree in order and keeps hours that are checked and not locked,
        // building three parallel lists in which the chapter repeats once for each selected hour.
        val selectedChapters = mutableListOf<Chapter>()
        val selectedHours = mutableListOf<Hour>()
        val selectedPositions = mutableListOf<String>()
        for (i in publishedChapterTree.indices) {
            for(j in publishedChapterTree[i].subItems.indices){
                val hour =  publishedChapterTree[i].subItems[j]
                if(lockedHours.contains(hour)||!checkedHours.contains(hour)) continue
                // A 1-based index within the chapter's published hours, padded to two digits: j =
                // 0 gives "01", j = 9 gives "10", and j = 99 gives "100" with no further padding.
                // Unpublished hours before it do not shift the number.
                val quePos = j + 1
                val position = if (quePos > 9) "$quePos" else "0$quePos"
                selectedChapters.add(publishedChapterTree[i].groupItem)
                selectedHours.add(hour)
                selectedPositions.add(position)
            }
        }
        view?.showChapterList(selectedChapters,selectedHours,selectedPositions)
    }

    /**
     * 添加缓存视频。
     */
    fun addLockedHours(mList : List<Hour>) : List<Hour>{
        // Appends without removing duplicates and returns the live list.
        lockedHours.addAll(mList)
        return lockedHours
    }

    /**
     * 添加缓存视频。
     */
    fun addLockedHour(course: Hour) : List<Hour> {
        // buildChapterStructure calls this for each hour whose file exists, so repeated builds add
        // the same hour again.
        lockedHours.add(course)
        return lockedHours
    }

    /** 上传学习进度。 */
    fun reportStudyTime(seconds: Long) {
        // Reports progress against mFirstHour, which is null if selectHour has never run, and
        // subscribes through RxHelper.subscribe2 instead of the presenter's subscribe3. On success
        // mFirstHour moves to mCurrentHour, so the next report covers the hour playing now. On
        // error it stays put and the next report repeats the same hour.
        RxHelper.subscribe2(ocDataManager.saveCoursePlayProgress(courseId, courseType, mFirstHour?.courseHourId, seconds),
                object : DataCallback<ResponseDataUnsure>() {
                    override fun onSuccess(t: ResponseDataUnsure) {
                        mFirstHour = mCurrentHour
                        view?.showNetworkError()
                    }

                    override fun onError(error: ApiError?): Boolean {
                        return true
                    }
                })
    }

    fun loadCourseServiceUrl() {
        // Runs only after the course is loaded; null text fields are sent as empty strings, and
        // the activity price goes in the activityCode argument.
        mCourse?.let {
            subscribe3(ocDataManager.getCourseServiceUrl(
                courseId = mCourse!!.courseId, courseType = mCourse!!.courseType,
                courseUrl = mCourse!!.courseUrl ?: "",
                courseName = mCourse!!.courseName ?: "",
                coursePic = mCourse!!.coverPic ?: "",
                originalPrice = mCourse!!.originalPrice,
                currentPrice = mCourse!!.currentPrice,
                activityCode = mCourse!!.activityInfo?.activityPrice),
                object : DataCallback<String>() {
                    override fun onSuccess(serviceUrl: String) {
                        view?.showTip(serviceUrl)
                    }
                })
        }
    }

    fun gradeCourse(grade: Int, comment: String?) {
        // A two-step chain started by a placeholder value: it saves the grade only when it is
        // above 0, then sends the comment only when it is not blank. A skipped step emits a
        // placeholder, so with both skipped the call still succeeds. A failed grade save ends the
        // chain before the comment is sent.
        subscribe3(Observable.just(ResponseDataUnsure()).flatMap {
            if (grade > 0) {
                return@flatMap ocDataManager.saveCourseGrade(courseId, courseType, grade)
            } else {
                return@flatMap Observable.just(ResponseDataUnsure())
            }
        }.flatMap {
            return@flatMap if (!comment.isNullOrBlank()) {
                ocDataManager.sendComment(comment, null, courseId, null, courseType)
            } else {
                Observable.just(ResponseDataUnsure())
            }
        }, object : DataCallback<ResponseDataUnsure>() {
            override fun onSuccess(t: ResponseDataUnsure) {
                // Updates the local flag without fetching the grade again; nothing happens if no
                // grade info was loaded.
                mHourGrade?.isGraded = true
                view?.hideNetworkError()
            }
        })
    }

    /**
     * 读取徽章列表。
     */
    fun loadBadgeList() {
        subscribe3(ocDataManager.getUserBadgeHighestLevel(), object : DataCallback<List<BadgeTypeList>>() {
            override fun onSuccess(badgeHighestList: List<BadgeTypeList>) {
                view?.showBadgeList(badgeHighestList)
            }

            override fun onError(error: ApiError?): Boolean {
                return true
            }
        })
    }

    /**
     * 保存学习笔记。
     */
    fun saveNote(pic: String, action: Int, isPublished: Boolean, isAnonymity: Boolean, duration: Int, notes: String) {
        // The note is tied to the current hour's id, or to null if no hour has been selected; on
        // failure the error's content goes to the view.
        subscribe3(ocDataManager.saveUserNotesData(null, courseId, courseType, mCurrentHour?.courseHourId, action, pic, isAnonymity, isPublished, duration, notes),
                object : DataCallback<ResponseDataUnsure>() {
                    override fun onSuccess(data: ResponseDataUnsure) {
                        view?.showEmptyView()
                    }

                    override fun onError(error: ApiError?): Boolean {
                        view?.showMessage(error?.content)
                        return true
                    }
                })
    }

    /**
     * 获取笔记列表。
     */
    fun loadNotes(loadMore: Boolean, objectType: Int) {
        // loadMore = true calls reset(false) and clears mNoteList on success; false advances to
        // the next page and appends to the list. Either way, pageNum, pageSize and total are then
        // overwritten with the values the server returns.
        if (loadMore) {
            mPageRequest.reset(false)
        } else {
            mPageRequest.nextPage()
        }
        subscribe3(ocDataManager.getHourNotesDetail(courseId, courseType, objectType, mPageRequest.pageNum, mPageRequest.pageSize),
                object : DataCallback<DataList<UserNotesDetail>>() {
                    override fun onSuccess(data: DataList<UserNotesDetail>) {
                        mPageRequest.pageNum = data.pageNum
                        mPageRequest.pageSize = data.pageSize
                        mPageRequest.total = data.total
                        if (loadMore) {
                            mNoteList.clear()
                        }

                        data.result?.let {
                            mNoteList += it
                        }
                        view?.setLoading(loadMore)
                    }

                    override fun onError(error: ApiError?): Boolean {
                        view?.setEnrolled(loadMore)
                        return true
                    }
                })
    }

    /**
     * Errors are swallowed; only success reaches the view.
     */
    fun loadClockInStatus(hourId: Int) {
        subscribe3(ocDataManager.getHourClockInIsEnable(courseId, courseType, hourId),
                object : DataCallback<HourClockInIsEnable>() {
                    override fun onSuccess(isEnable: HourClockInIsEnable) {
                        view?.showClockInEnable(isEnable)
                    }

                    override fun onError(error: ApiError?): Boolean {
                        return true
                    }
                })
    }

    /**
     * There is no onError override here, so failures fall to DataCallback's own handling.
     */
    fun clockIn(hourId: Int) {
        subscribe3(ocDataManager.saveUserClockInData(courseId, courseType, hourId),
                object : DataCallback<UserClockInResult>() {
                    override fun onSuccess(data: UserClockInResult) {
                        view?.showClockInResult(data)
                    }
                })
    }

    /**
     * Errors are swallowed; only success reaches the view.
     */
    fun loadLearningEnough() {
        subscribe3(ocDataManager.getUserLearningIsEnough(), object : DataCallback<LearningIsEnough>() {
            override fun onSuccess(data: LearningIsEnough) {
                view?.showLearningEnough(data)
            }

            override fun onError(error: ApiError?): Boolean {
                return true
            }
        })
    }

    /**
     * 获取新用户课程优惠券情况。
     */
    fun loadFreeCoupons() {
        // Errors are swallowed; only success reaches the view.
        subscribe3(ocDataManager.getNewUserFreeCouponReceiveStatus(), object : DataCallback<List<NewUserFreeCouponReceive>>() {
            override fun onSuccess(data: List<NewUserFreeCouponReceive>) {
                view?.showNewUserCoupons(data)
            }

            override fun onError(error: ApiError?): Boolean {
                return true
            }
        })
    }

    /**
     * There is no onError override here, so failures fall to DataCallback's own handling.
     */
    fun loadUserCoupons() {
        subscribe3(ocDataManager.getNewUserFreeNeedLockCoupon(courseId, courseType),
                object : DataCallback<List<UserCouponBean>>() {
                    override fun onSuccess(data: List<UserCouponBean>) {
                        view?.showUserCoupons(data)
                    }
                })
    }

    /**
     * reportSeconds is not used here; it is passed on to the view unchanged with the learning
     * time.
     */
    fun loadLearningDuration(reportSeconds: Boolean) {
        subscribe3(ocDataManager.getUserCourseLearningTime(courseId, courseType),
                object : DataCallback<Long>() {
                    override fun onSuccess(learningTime: Long) {
                        view?.updateHourProgress(learningTime, reportSeconds)
                    }
                })
    }

    /**
     * Only forwards to the view; no presenter state changes.
     */
    fun refreshView() {
        view?.onStudyFinished()
    }
}
