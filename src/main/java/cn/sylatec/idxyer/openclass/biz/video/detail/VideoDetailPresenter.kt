/*
 * Backs a video course detail screen. It requests course detail, purchase and collection state,
 * video source URLs, comments, notes, groups, clock-in and badge data from OpenClassRepository,
 * keeps the results in public fields, and hands them to CourseDetailView. A successful
 * loadCourseDetail sets courseDetail and rebuilds the chapter trees, which it merges with records
 * from OfflineStorage. buildPlayableHours, hasVideoChapter, the position getters, submitClassCache
 * and loadServiceUrl all read courseDetail, so they return early or give defaults until that load
 * has succeeded. Download selection works on mPublishedDataTree, excludedHours and checkedHours,
 * and submitDownloadSelection hands its result to listener, which must be set first through
 * setVideoDetailListener.
 */
package cn.sylatec.idxyer.openclass.biz.video.detail

import account.UserManager
import app.error.ApiError
import app.message.api.MessageApi
import app.offline.OfflineStorage
import app.openclass.OpenClassRepository
import app.rx.RxHelper
import app.util2.NetworkUtils
import app.util3.PicSelector
import analytics.PageEvent
import errorcallback.DataCallback
import java.io.File
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import cn.sylatec.core.CoreApplicationLike
import cn.sylatec.core.model.CommonPageBean
import cn.sylatec.core.model.CourseOrderInfo
import cn.sylatec.core.model.DataList
import cn.sylatec.idxyer.openclass.biz.widget.ExpandableList.ChapterGroup
import cn.sylatec.idxyer.openclass.data.model.BadgeTypeList
import cn.sylatec.idxyer.openclass.data.model.Chapter
import cn.sylatec.idxyer.openclass.data.model.CollectionStatus
import cn.sylatec.idxyer.openclass.data.model.Comment
import cn.sylatec.idxyer.openclass.data.model.CommentDiggBean
import cn.sylatec.idxyer.openclass.data.model.CourseList
import cn.sylatec.idxyer.openclass.data.model.CoursePurchaseStatus
import cn.sylatec.idxyer.openclass.data.model.GroupListBean
import cn.sylatec.idxyer.openclass.data.model.Hour
import cn.sylatec.idxyer.openclass.data.model.HourClockInIsEnable
import cn.sylatec.idxyer.openclass.data.model.LastPlayProgressBean
import cn.sylatec.idxyer.openclass.data.model.LearningIsEnough
import cn.sylatec.idxyer.openclass.data.model.OrderUnpayStatus
import cn.sylatec.idxyer.openclass.data.model.UserClockInResult
import cn.sylatec.idxyer.openclass.data.model.UserNotesDetail
import cn.sylatec.idxyer.openclass.data.model.VideoClassModel
import cn.sylatec.idxyer.openclass.data.model.VideoCourseDetail
import cn.sylatec.idxyer.openclass.data.model.VideoCourseModel
import cn.sylatec.library.dxycore.model.ResponseDataUnsure
import presenter.BasePresenter

class VideoDetailPresenter(
        private val ocDataManager: OpenClassRepository
) : BasePresenter<CourseDetailView>() {

    lateinit var messageApi: MessageApi
    /**
     * lateinit, so submitDownloadSelection throws UninitializedPropertyAccessException if
     * setVideoDetailListener has not been called before it.
     */
    lateinit var listener: CommentCallback
    var sortType = 0
    var sortOrder = 0

    /**
     * Set only by loadUnpaidStatus, from the existUnpaid flag of the unpaid-order response.
     */
    var hasNewComments = false
    var commentKeyword: String? = null
    var noteCount = 0
    var noteLoaded = false

    var noteTotal = 0
    /**
     * Page cursor for loadNotes, with a page size of 10; the server's pageNum, pageSize and total
     * overwrite it after each successful page.
     */
    val notePage = CommonPageBean(10)
    /**
     * Holds every note page loaded so far. A refresh in loadNotes clears it, and a next-page load
     * appends to it.
     */
    val noteList = ArrayList<UserNotesDetail>()

    var shareTitle: String? = null
    var shareContent: String? = null
    var shareImage: String? = null
    var shareUrl: String? = null
    var shareLink: String? = null
    var posterUrl: String? = null
    var teacherName: String? = null
    var clockInStatus = 0
    var groupName: String? = null
    var groupCode: String? = null
    var orderCode: String? = null
    var serviceUrl: String? = null
    var courseTitle: String? = null
    var courseIntro: String? = null
    var noteText = ""
    var isFavorite = false
    var isLoading = false

    /**
     * Page cursor for loadComments, with a page size of 5; hasNoMoreComments reads its isLastPage.
     */
    private val commentPage = CommonPageBean(5)
    /**
     * Stays null until loadCourseDetail receives a detail whose courseId is not 0.
     */
    var courseDetail: VideoCourseDetail? = null
    /**
     * Set to true for a free course (currentPrice 0) whether or not the user is logged in or has
     * bought it.
     */
    var isPurchased = false
    /**
     * Changed only when the server returns a positive expireTime, so an earlier value survives a
     * later response of 0.
     */
    var vipExpireTime: Long = 0
        private set
    /**
     * Filled by loadComments. A refresh (status 1 or 2) replaces its contents, and any other
     * status appends to them.
     */
    val comments = ArrayList<Comment>()
    /**
     * Holds the status-equals-1 result of whichever of loadPurchaseStatus or loadCollectionStatus
     * finished last.
     */
    var collected: Boolean = false
    var courseId = 0
    var courseType = 0
    /**
     * Maps videoId to the stored offline model, and buildChapterTree rebuilds it from
     * OfflineStorage on each call.
     */
    var videoModelMap = mutableMapOf<Int, VideoClassModel>()
        private set
    var hourPosition = -1
    /** 上次学到的位置（毫秒）和课节，showLastPlayProgress 从服务器的播放记录设 */
    var playPosition = 0
    var currentHourId = 0
    /** 目录弹框展开的章（-1 未定）；单课程暂停时记下的秒数 */
    var lastPosition = -1
    /**
     * Set only when playHour succeeds or playVideo gets a non-null hour. getNextHour, the position
     * getters, reportPlayProgress and submitNote all read it.
     */
    var currentHour: Hour? = null
    /**
     * Owned by buildPlayableHours, which clears and refills it and returns this same instance, so
     * callers that keep the returned list see it change on the next build.
     */
    val hourList = ArrayList<Hour>()
    var playInfo: CommentAdapter? = null
    var chapterSelector: GroupListAdapter? = null
    /**
     * 所有课时
     */
    val chapterTreeAll = ArrayList<ChapterGroup<Chapter, Hour>>()
    /**
     * 发布课时
     */
    val mPublishedDataTree = ArrayList<ChapterGroup<Chapter, Hour>>()
    /**
     * Remembers the last value passed to checkAllHours.
     */
    private var flag = false
    var publishedHourCount = 0
        private set
    /**
     * Recomputed by countCheckedHours as the number of published hours that are not in
     * excludedHours.
     */
    var checkedHourCount = 0
        private set
    /**
     * Membership is tested with contains, so a Hour's equality decides whether it counts as a
     * duplicate.
     */
    val checkedHours = ArrayList<Hour>()
    val excludedHours = ArrayList<Hour>()
    /**
     * Replaced by each successful loadCourseGroupsList and left as it is when that request fails.
     */
    val groupsSelected = ArrayList<GroupListBean>()
    val groupsAll = ArrayList<GroupListBean>()
    /**
     * Replaced by each successful loadCourseGroups, just before the view is told to show
     * recommended courses.
     */
    var courseList: List<CourseList> = emptyList()

    /**
     * Runs inside the zip function, so only once both responses have arrived. For example, with
     * isPurchase false and currentPrice 0, isPurchased ends true. When courseDetail is still null,
     * the price check compares null with 0 and fails, so isPurchased stays as the server reported
     * it.
     */
    private fun onPurchaseStatus(purchaseStatus: CoursePurchaseStatus, collectionStatus: CollectionStatus) {
        isPurchased = purchaseStatus.isPurchase
        if (purchaseStatus.expireTime > 0) {
            vipExpireTime = purchaseStatus.expireTime
        }
        if (!isPurchased && courseDetail?.currentPrice == 0) {
            isPurchased = true
        }
        collected = collectionStatus.status == 1
    }

    fun loadPurchaseStatus() {
        val userManager = UserManager.getInstance()
        if (userManager.isLogin) {
            // zip emits only after both the purchase and collection requests succeed; the
            // BiFunction's Unit result is passed on as Any, and onSuccess just dismisses the
            // dialog.
            subscribe3(Observable.zip(
                    ocDataManager.getCoursePurchaseStatus(courseId, courseType),
                    ocDataManager.getCourseCollectStatus(courseId, null, courseType),
                    BiFunction<CoursePurchaseStatus, CollectionStatus, Any> { purchaseStatus, collectionStatus ->
                        onPurchaseStatus(purchaseStatus, collectionStatus)
                    }), object : DataCallback<Any>() {
                override fun onSuccess(data: Any) {
                    view?.dismissDialog()
                }
            })
        } else if (courseDetail?.currentPrice == 0) {
            isPurchased = true
        }
    }

    fun loadCourseDetail() {
        subscribe3(createCourseDetailObservable(), object : DataCallback<VideoCourseDetail>() {
            // A failed request and a detail with courseId 0 both lead to the login dialog, and
            // neither touches the current courseDetail.
            override fun onError(error: ApiError?): Boolean {
                view?.showLoginDialog()
                return true
            }

            override fun onSuccess(data: VideoCourseDetail) {
                if (data.courseId == 0) {
                    view?.showLoginDialog()
                    return
                }
                // courseDetail is set before buildChapterTree and before the view is notified, so
                // anything the view calls back already sees the new detail and trees.
                courseDetail = data
                buildChapterTree(data)
                view?.showCourseDetail(data)
            }
        })
    }

    /**
     * Clears videoModelMap, the count and both trees, but keeps checkedHours and excludedHours.
     * Each kept chapter gets two groups that share the same Chapter: one with all its hours, in
     * chapterTreeAll, and one with only its published hours, in mPublishedDataTree.
     */
    fun buildChapterTree(videoCourseDetail: VideoCourseDetail) {
        videoModelMap.clear()
        publishedHourCount = 0
        chapterTreeAll.clear()
        mPublishedDataTree.clear()
        OfflineStorage.getInstance().getVideoClasses(CoreApplicationLike.getInstance().application, videoCourseDetail.courseId).forEach {
            videoModelMap[it.videoId] = it
        }
        // If chapterList is null, the trees stay empty after being cleared, while videoModelMap
        // still holds the offline records.
        val chapterList = videoCourseDetail.chapterList ?: return
        chapterList.indices.forEach {
            val chapter = Chapter(chapterList[it].hourList, chapterList[it].id, chapterList[it].name, true)
            // Chapters with id -1 are left out of both groups and mPublishedDataTree.
            if (chapter.id != -1) {
                val courseList = mutableListOf<Hour>()
                val courseSubList = mutableListOf<Hour>()
                val courseHourList = chapter.hourList
                if (courseHourList != null) {
                    courseHourList.indices.forEach { j ->
                        val videoClassModel = videoModelMap[courseHourList[j].courseHourId]
                        // An hour counts as already downloaded only when a stored model exists for
                        // it and its file is still on disk. Such hours go into excludedHours,
                        // which is never cleared here, so rebuilding the tree can add the same
                        // hour again.
                        if (videoClassModel != null && File(videoClassModel.downloadPath).exists()) {
                            addExcludedHour(courseHourList[j])
                        }
                        courseList.add(courseHourList[j])
                        if (courseHourList[j].isPublished == true) {
                            // publishedHourCount is incremented only when the first hour of a chapter
                            // is published, so it counts chapters that open with a published hour
                            // rather than the total number of published hours.
                            if (j == 0) {
                                publishedHourCount++
                            }
                            courseSubList.add(courseHourList[j])
                        }
                    }
                }
                chapterTreeAll.add(ChapterGroup(chapter, courseList))
                mPublishedDataTree.add(ChapterGroup(chapter, courseSubList))
            }
        }
    }

    private fun createCourseDetailObservable(): Observable<VideoCourseDetail> {
        // A courseType of 2 selects the pack detail endpoint, and every other value selects the
        // single-course one.
        return if (courseType == 2) {
            ocDataManager.getPackCourseDetail(courseId)
        } else {
            ocDataManager.getSingleCourseDetail(courseId)
        }
    }

    /**
     * Returns an empty hourList when courseDetail or its chapterList is null. For example, take
     * hours A (published, hourType 1), B (published, hourType 2) and C (unpublished, hourType 1):
     * a purchased course gives [A, B] and an unpurchased one gives [A]. Chapter order and the hour
     * order inside each chapter are kept.
     */
    fun buildPlayableHours(): List<Hour> {
        hourList.clear()
        val courseChapters = courseDetail?.chapterList ?: return hourList
        if (isPurchased) {
            courseChapters.indices.forEach { i ->
                val courseHours = courseChapters[i].hourList ?: return@forEach

                courseHours.indices.filter { courseHours[it].isPublished }.forEach { j ->
                    hourList.add(courseHours[j])
                }
            }

        } else {
            courseChapters.indices.forEach { i ->
                val courseHours = courseChapters[i].hourList ?: return@forEach

                courseHours.indices
                        .filter { courseHours[it].isPublished && courseHours[it].hourType == 1 }
                        .forEach { j ->
                            hourList.add(courseHours[j])
                        }
            }

        }
        return hourList
    }

    fun playHour(hour: Hour?) {

        // When there is no network, no request is sent, and the hour is not recorded as
        // currentHour.
        if (!NetworkUtils.isNetworkConnected(CoreApplicationLike.getInstance().application)) {
            view?.refreshPrice()
            return
        }

        if (hour != null) {
            subscribe3(createVideoUrlObservable(hour.courseHourId), object : DataCallback<String>() {
                override fun onError(error: ApiError?): Boolean {
                    if (error != null) {
                        view?.onCompleted2(error)
                    }
                    return true
                }

                // An empty source response shows the hour's name as the hint, and currentHour is
                // left unchanged.
                override fun onEmpty() {
                    view?.setHintText(hour.name)
                }

                // currentHour moves to the requested hour only once a URL has arrived.
                override fun onSuccess(data: String) {
                    currentHour = hour
                    view?.setActionText(data)
                }
            })
        }
    }

    fun playVideo(url: String, hour: Hour?) {
        // The view receives the hour's courseHourId when an hour is given, otherwise the courseId;
        // only the first case changes currentHour.
        hour?.let {
            currentHour = it
            view?.showCourseInfo(url, it.courseHourId.toString())
        } ?: view?.showCourseInfo(url, courseId.toString())
    }

    private fun createVideoUrlObservable(courseHourId: Int?): Observable<String> {
        return ocDataManager.getVideoSource(courseId, courseType, courseHourId)
    }

    /**
     * A status of 1 or 2 resets to the first page and, on success, replaces comments and sets
     * isLoading to true. Any other status advances the page before the request, then appends the
     * results and sets isLoading to false. The server's page values overwrite the local cursor
     * after each response.
     */
    fun loadComments(status: Int) {
        if (status == 1 || status == 2) {
            commentPage.reset(false)
        } else {
            commentPage.nextPage()
        }

        subscribe3(ocDataManager.getCommentList(courseId, null, courseType,
                commentPage.pageNum, commentPage.pageSize), object : DataCallback<DataList<Comment>>() {
            override fun onSuccess(data: DataList<Comment>) {
                val dataList = data
                commentPage.pageNum = dataList.pageNum
                commentPage.pageSize = dataList.pageSize
                commentPage.total = dataList.total
                if (status == 1 || status == 2) {
                    this@VideoDetailPresenter.isLoading = true
                    comments.clear()
                } else {
                    this@VideoDetailPresenter.isLoading = false
                }
                val result = dataList.result
                // An empty or null result page adds nothing, but the view still receives the
                // status.
                if (result != null && result.isNotEmpty()) {
                    comments.addAll(result)
                }

                view?.setStatusTextRes(status)
            }
        })
    }

    fun loadCourseGroups() {
        subscribe3(ocDataManager.getRecommendCourseList(courseId, courseType), object : DataCallback<List<CourseList>>() {
            override fun onSuccess(data: List<CourseList>) {
                courseList = data
                view?.showRecommendCourses()
            }
        })
    }

    /**
     * The event name is picked from collected as it stands when the request starts: true gives the
     * cancel event and false gives the favorite event.
     */
    fun toggleFavorite() {
        loadCollectionStatus()
        PageEvent.newBuilder(if (collected) "app_e_openclass_fav_cancel" else "app_e_openclass_fav", "app_p_openclass_detail")
                .setItemId(courseId.toString())
                .setParams(mapOf("classType" to courseType))
                .track()
    }

    private fun loadCollectionStatus() {
        // The collectCourse response decides the new state, where a status of 1 means collected,
        // and the view is told through onFavoriteToggled.
        subscribe3(ocDataManager.collectCourse(courseId, courseType, null), object : DataCallback<CollectionStatus>() {
            override fun onSuccess(data: CollectionStatus) {
                collected = data.status == 1
                view?.onFavoriteToggled()
            }
        })
    }

    fun postComment(content: String, videoCourseHourId: Int?) {
        // A null hour id is sent as 0.
        subscribe3(ocDataManager.sendComment(content, videoCourseHourId ?: 0, courseId, null, courseType), object : DataCallback<ResponseDataUnsure>() {
            override fun onSuccess(data: ResponseDataUnsure) {
                view?.onCommentPosted()
            }
        })
    }

    /**
     * The praise count and state are written into the given Comment object itself, so the list
     * holding it shows the new values when the row at position is updated.
     */
    fun diggComment(comment: Comment, position: Int) {
        subscribe3(ocDataManager.supportComment(comment.id), object : DataCallback<CommentDiggBean>() {
            override fun onSuccess(data: CommentDiggBean) {
                comment.praiseNum = data.count
                comment.praiseStat = data.status
                view?.updateStatus(data.status, position)
            }
        })
    }

    /**
     * Returns isPurchased when there is no detail or chapterList is null, and false for an empty
     * chapter list even if the course is purchased. Otherwise it returns true when any hour in any
     * chapter has hourType 1, or when the course is purchased.
     */
    fun hasVideoChapter(): Boolean {
        val courseChapters = courseDetail?.chapterList ?: return isPurchased
        if (courseChapters.isEmpty()) {
            return false
        }

        var result = false
        courseChapters.indices.forEach { i ->
            val chapterHours = courseChapters[i].hourList ?: return@forEach

            chapterHours.indices.forEach {
                val hourType = chapterHours[it].hourType
                if (hourType != null && hourType == 1) {
                    result = true
                }
            }

        }
        return result || isPurchased
    }

    fun getNextHour(): Hour? {
        // Hours are matched by name, not by id, so when two hours share a name the hour after the
        // first of them is returned. A current hour that is last in the list, or that is not
        // found, gives null.
        if (!hourList.isEmpty()) {
            hourList.indices.forEach { i ->
                if (i < hourList.size - 1 && hourList[i].name == currentHour?.name) {
                    return hourList[i + 1]
                }
            }

        }
        return null
    }

    /**
     * The three lists are read in parallel by index over mList, so cList and mListGroupPosition
     * must be at least as long as mList. Each position string goes through parseInt, so "07"
     * becomes 7 and a non-numeric string throws NumberFormatException. The lists match the ones
     * submitDownloadSelection passes to listener.
     */
    fun submitClassCache(
            mList: List<Chapter>,
            cList: List<Hour>,
            mListGroupPosition: List<String>
    ) {
        val course = courseDetail ?: return

        val courseModel = VideoCourseModel()
        courseModel.id = course.courseId
        // The image falls back from the primary picture in picList, to listPic, to an empty
        // string.
        val primaryPic = PicSelector.findPrimaryPic(course.picList) ?: course.listPic ?: ""
        courseModel.imageUrl = primaryPic
        courseModel.title = course.courseName ?: ""
        courseModel.type = course.courseType
        // expireTime is filled only when expireType is not 0, and a missing extExpire gives 0.
        if (course.expireType != 0) {
            courseModel.expireTime = course.extExpire?.expireTime ?: 0L
        }

        val videoClassModels = mutableListOf<VideoClassModel>()

        mList.indices.forEach {
            val classModel = VideoClassModel()
            classModel.directoryId = mList[it].id
            classModel.directoryName = mList[it].name
            classModel.videoId = cList[it].courseHourId
            classModel.videoPosition = Integer.parseInt(mListGroupPosition[it])
            classModel.videoName = cList[it].name ?: ""
            classModel.videoDuration = cList[it].duration
            classModel.courseId = course.courseId
            classModel.type = 1
            videoClassModels.add(classModel)
        }
        view?.showCourseModel(courseModel,videoClassModels)
    }

    fun notifyChapterChanged() {
        view?.showEmptyState()
    }

    fun notifyHourChanged() {
        view?.showNetworkError()
    }

    /**
     * Only hours that are not in excludedHours have their isChecked flag set. Checking adds each
     * such hour to checkedHours once, while unchecking clears the whole of checkedHours.
     */
    fun checkAllHours(isCheck: Boolean) {
        flag = isCheck
        mPublishedDataTree.indices.forEach { index ->
            mPublishedDataTree[index].subItems.indices.forEach { j ->
                val subItem = mPublishedDataTree[index].subItems[j]
                if (!excludedHours.contains(subItem)) {
                    subItem.isChecked = flag
                    if (flag && !checkedHours.contains(subItem)) {
                        checkedHours.add(subItem)
                    }
                }
            }
        }
        if (!flag) {
            checkedHours.clear()
        }
    }

    /**
     * The returned index refers to courseDetail.chapterList, which still holds chapters with id
     * -1, whereas the trees drop them, so the two indexings can differ. Returns -1 when there is
     * no detail, no current hour or no match by courseHourId.
     */
    fun getCurrentChapterIndex(): Int {
        val chapter = courseDetail?.chapterList ?: return -1
        val hour = currentHour ?: return -1
        chapter.indices.forEach { i ->
            val chapterHours = chapter[i].hourList ?: return@forEach
            chapterHours.indices.forEach { j ->
                if (hour.courseHourId == chapterHours[j].courseHourId) {
                    return i
                }
            }
        }
        return -1
    }

    /**
     * Second example: if the first chapter has 3 hours, playedSize goes 1 → 2 → 5 after it, then 6
     * on entering the second chapter, so that chapter's first hour gives 6. Returns -1 when there
     * is no detail, no current hour or no match.
     */
    fun getCurrentHourPosition(): Int {
        var playedSize = 1
        val chapter = courseDetail?.chapterList ?: return -1
        val hour = currentHour ?: return -1
        chapter.indices.forEach { i ->
            val chapterHours = chapter[i].hourList ?: return@forEach
            playedSize++
            chapterHours.indices.forEach { j ->
                if (hour.courseHourId == chapterHours[j].courseHourId) {
                    // Returns a 1-based flat row index that counts one row per chapter header
                    // and one row per hour before the hour. For example, the first hour of the
                    // first chapter gives 0 + 2 = 2, because playedSize starts at 1 and is
                    // incremented once for that chapter. Chapters whose hourList is null are
                    // skipped and add no header row.
                    return j + playedSize
                }
            }
            playedSize += chapterHours.size
        }
        return -1
    }

    fun countCheckedHours() {
        // Counts every hour in the published tree that is not excluded, whatever its isChecked
        // state.
        checkedHourCount = 0
        mPublishedDataTree.indices.forEach { index ->
            mPublishedDataTree[index].subItems
                    .indices
                    .filterNot { excludedHours.contains(mPublishedDataTree[index].subItems[it]) }
                    .forEach {
                        checkedHourCount++
                    }
        }
    }

    /**
     * Collects the hours that are published, not excluded and in checkedHours, in tree order,
     * along with their chapters and position strings, and passes all three lists to listener.
     */
    fun submitDownloadSelection() {
        val chapters = mutableListOf<Chapter>()
        val courses = mutableListOf<Hour>()
        val positions = mutableListOf<String>()
        mPublishedDataTree.indices.forEach { f ->
            mPublishedDataTree[f].subItems
                    .indices
                    .filterNot { excludedHours.contains(mPublishedDataTree[f].subItems[it]) }
                    .filter { checkedHours.contains(mPublishedDataTree[f].subItems[it]) }
                    .forEach { j ->
                        // 处理position
                        val position = j + 1
                        // The position comes from the hour's index among all the published hours
                        // of its chapter, before any filtering, and is padded to two digits: index
                        // 0 gives "01", and index 9 gives "10" with no padding.
                        val classPosition = if (position > 9) position.toString() else "0$position"
                        chapters.add(mPublishedDataTree[f].chapter)
                        courses.add(mPublishedDataTree[f].subItems[j])
                        positions.add(classPosition)
                    }
        }
        listener.onDataLoaded(chapters, courses, positions)
    }

    /**
     * Both adders return the live excludedHours list, not a copy, and neither removes duplicates.
     */
    fun addExcludedHours(mList: List<Hour>): List<Hour> {
        excludedHours.addAll(mList)
        return excludedHours
    }

    fun addExcludedHour(course: Hour): List<Hour> {
        excludedHours.add(course)
        return excludedHours
    }

    /**
     * Sends the Int from getCourseDistributionPercent to setActionTextRes; a failure causes no
     * view update.
     */
    fun loadLastPlayPosition() {
        subscribe3(ocDataManager.getCourseDistributionPercent(courseId, courseType), object : DataCallback<Int>() {
            override fun onSuccess(data: Int) {
                view?.setActionTextRes(data)
            }

            override fun onError(error: ApiError?): Boolean {
                return true
            }
        })
    }

    fun loadLastPlayProgress() {
        // The server's playback record is passed straight to showLastPlayProgress, which sets
        // playPosition, and failures cause no view update.
        subscribe3(ocDataManager.getLastPlayProgress(courseId, courseType), object : DataCallback<LastPlayProgressBean>() {
            override fun onSuccess(data: LastPlayProgressBean) {
                view?.showLastPlayProgress(data)
            }

            override fun onError(error: ApiError?): Boolean {
                return true
            }
        })
    }

    /**
     * Saves currentMillis against currentHour's id, which is null when no hour has been set. This
     * is the only request here that goes through RxHelper.subscribe2 rather than subscribe3.
     */
    fun reportPlayProgress(currentMillis: Long) {
        RxHelper.subscribe2(ocDataManager.saveCoursePlayProgress(
                courseId, courseType, currentHour?.courseHourId, currentMillis), object : DataCallback<ResponseDataUnsure>() {
            override fun onSuccess(data: ResponseDataUnsure) {
                view?.showCoursePurchase()
            }

            override fun onError(error: ApiError?): Boolean {
                return true
            }
        })
    }

    fun loadServiceUrl() {
        // Sends nothing until courseDetail is loaded, and null text fields are sent as empty
        // strings.
        val course = courseDetail ?: return
        subscribe3(ocDataManager.getCourseServiceUrl(
            course.courseId, course.courseType, course.courseUrl.orEmpty(), course.courseName.orEmpty(),
            course.coverPic.orEmpty(), course.originalPrice, course.currentPrice,
            course.activityInfo?.activityPrice
        ), object : DataCallback<String>() {
            override fun onSuccess(data: String) {
                view?.showToast(data)
            }
        })
    }

    fun loadCourseGroupsList() {
        subscribe3(ocDataManager.getCourseGroupList(courseId, courseType, 3, 1), object : DataCallback<DataList<GroupListBean>>() {
            override fun onSuccess(data: DataList<GroupListBean>) {
                val groupData = data
                groupsSelected.clear()
                val result = groupData.result
                // groupsSelected is cleared before results are added, so an empty page leaves it
                // empty.
                if (result != null && result.isNotEmpty()) {
                    groupsSelected.addAll(result)
                }
                view?.onRefreshComplete()
            }

            override fun onError(error: ApiError?): Boolean {
                return true
            }
        })
    }

    fun loadClockInStatus(position: Int) {
        // The same position is sent to the server and passed to the view on success; on failure
        // the ApiError goes to showPromotionDetail.
        subscribe3(ocDataManager.joinGroupValidate(courseId, courseType, position), object : DataCallback<ResponseDataUnsure>() {
            override fun onSuccess(data: ResponseDataUnsure) {
                view?.setHintTextRes(position)
            }

            override fun onError(error: ApiError?): Boolean {
                view?.showPromotionDetail(error)
                return true
            }
        })
    }

    fun loadOrderInfo(orderNo: String) {
        // Only the order's groupInfo reaches the view.
        subscribe3(ocDataManager.getOrderInfoByOrderNo(orderNo, 1), object : DataCallback<CourseOrderInfo>() {
            override fun onSuccess(data: CourseOrderInfo) {
                view?.showOrderGroup(data.groupInfo)
            }
        })
    }

    fun loadUnpaidStatus() {
        subscribe3(ocDataManager.getCourseOrderUnPayStatus(courseId, courseType), object : DataCallback<OrderUnpayStatus>() {
            override fun onSuccess(data: OrderUnpayStatus) {
                // Only this field changes here, and the view is not notified.
                hasNewComments = data.existUnpaid
            }
        })
    }

    fun loadHourClockInEnable(courseHourId: Int?) {
        // The hour id may be null and is passed to the server as given; failures cause no view
        // update.
        subscribe3(ocDataManager.getHourClockInIsEnable(courseId, courseType, courseHourId), object : DataCallback<HourClockInIsEnable>() {
            override fun onSuccess(data: HourClockInIsEnable) {
                view?.showClockInEnable(data)
            }

            override fun onError(error: ApiError?): Boolean {
                return true
            }
        })
    }

    fun clockIn(courseHourId: Int?) {
        // Records a clock-in for the given hour and shows the server's result; no error handler is
        // overridden.
        subscribe3(ocDataManager.saveUserClockInData(courseId, courseType, courseHourId), object : DataCallback<UserClockInResult>() {
            override fun onSuccess(data: UserClockInResult) {
                view?.showClockInResult(data)
            }
        })
    }

    fun loadLearningEnough() {
        // The view is given the result; failures cause no view update.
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
     * The note is attached to currentHour's id, which is null when no hour is playing. On failure
     * the server's error content becomes the status text.
     */
    fun submitNote(content: String, mood: Int, partClock: Boolean, isOpen: Boolean,
                   gradePosition: Int, noteId: String) {
        subscribe3(ocDataManager.saveUserNotesData(null, courseId, courseType,
                currentHour?.courseHourId, mood, content, isOpen, partClock,
                gradePosition, noteId), object : DataCallback<ResponseDataUnsure>() {
            override fun onSuccess(data: ResponseDataUnsure) {
                view?.showNextDialog()
            }

            override fun onError(error: ApiError?): Boolean {
                view?.setStatusText(error?.content)
                return true
            }
        })
    }

    fun loadNotes(status: Boolean, courseHourId: Int) {
        // When status is true, the request loads the first page and its result replaces noteList;
        // when false, the request loads the next page and its result is appended. The same flag
        // goes to setLoadingVisible on success and to setRefreshing on failure.
        if (status) {
            notePage.reset(false)
        } else {
            notePage.nextPage()
        }

        subscribe3(ocDataManager.getHourNotesDetail(courseId, courseType,
                courseHourId, notePage.pageNum, notePage.pageSize), object : DataCallback<DataList<UserNotesDetail>>() {
            override fun onSuccess(data: DataList<UserNotesDetail>) {
                val dataList = data
                notePage.pageNum = dataList.pageNum
                notePage.pageSize = dataList.pageSize
                notePage.total = dataList.total
                if (status) {
                    noteList.clear()
                }
                val result = dataList.result
                if (result != null) {
                    noteList.addAll(result)
                }
                view?.setLoadingVisible(status)
            }

            override fun onError(error: ApiError?): Boolean {
                view?.setRefreshing(status)
                return true
            }
        })
    }

    fun loadBadgeList() {
        // The view is given the list; failures cause no view update.
        subscribe3(ocDataManager.getUserBadgeHighestLevel(), object : DataCallback<List<BadgeTypeList>>() {
            override fun onSuccess(data: List<BadgeTypeList>) {
                view?.showBadges(data)
            }

            override fun onError(error: ApiError?): Boolean {
                return true
            }
        })
    }

    fun setVideoDetailListener(listener: CommentCallback) {
        this.listener = listener
    }

    /**
     * Depends on the total and page values that the most recent loadComments response wrote into
     * commentPage.
     */
    fun hasNoMoreComments() = commentPage.isLastPage
}
