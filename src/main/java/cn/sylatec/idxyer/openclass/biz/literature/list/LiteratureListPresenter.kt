/*
 * Loads a literature course's detail, its dated item list and the last play position by zipping
 * three requests, then derives from the item list the published, unlocked and signed subsets, a
 * playable media list and a per-position type list for a list view. Each item has a bindingDate,
 * and it unlocks once server time is past that date. The first and last items' dates set the
 * startTime/endTime window that the calendar helpers test days and months against. Download and
 * collect methods reuse the cached course fields and build downloader models with course type 7
 * and media type 3, and results reach the view through view2 callbacks.
 */
package cn.sylatec.idxyer.openclass.biz.literature.list

import errorcallback.DataCallback
import cn.sylatec.core.CoreApplicationLike
import cn.sylatec.idxyer.openclass.data.model.CollectionStatus
import cn.sylatec.idxyer.openclass.data.model.LastPlayProgressBean
import cn.sylatec.idxyer.openclass.data.model.LiteratureCourseDetailBean
import cn.sylatec.idxyer.openclass.data.model.LiteratureListBean
import cn.sylatec.idxyer.openclass.data.model.VideoClassModel
import cn.sylatec.idxyer.openclass.data.model.VideoCourseModel
import app.download3.LiteratureDownloader
import app.error.ApiError
import io.reactivex.Observable
import app.util3.PicSelector
import presenter.BasePresenter
import app.openclass.OpenClassRepository
import resource.R
import sdk.DxySdkManager
import app.util2.ToastUtils2
import cn.sylatec.idxyer.utils.CollectionUtils
import java.util.Calendar
import java.util.Date

class LiteratureListPresenter(private val ocDataManager: OpenClassRepository) : BasePresenter<LiteratureListView>() {
    /**
     * Must be set before loadData, which then overwrites it with the id from the course detail.
     */
    var courseId = 0
    lateinit var mListAdapter: CourseListAdapter
    var loaded = false

    var campId = 0
        private set
    private var courseName: String = ""
    private var imageUrl: String? = ""
    private var hourCount = 0
    var lastPlayHourId = 0
    var playIndex = 0
    /**
     * Both this list and courseVideos are replaced by new list objects on each reload, so a
     * reference held from before a reload goes stale.
     */
    var downloadedVideos = arrayListOf<VideoClassModel>()
        private set
    var courseVideos = arrayListOf<VideoClassModel>()
        private set
    var allSelected = false
    var collected = false
    val videoIds = ArrayList<Int>()
    val mediaList = arrayListOf<VideoClassModel>()

    var startTime: Long = 0L
        private set
    var endTime: Long = 0L
        private set
    /**
     * Holds UID_VIEWING_STATUS at index 0, followed by every item's courseHourId in mItemList
     * order; see rebuildItemTypes.
     */
    private val mItemType = ArrayList<Int>()
    /**
     * Keeps the server's order; sortedItems holds the same beans in CollectionUtils.sort order.
     */
    val mItemList = ArrayList<LiteratureListBean>()
    val sortedItems = ArrayList<LiteratureListBean>()
    val unlockedItems = ArrayList<LiteratureListBean>()
    private var publishedItems = ArrayList<LiteratureListBean>()
    private var signedItems = ArrayList<LiteratureListBean>()

    companion object {
        private const val UID_VIEWING_STATUS = Int.MIN_VALUE
    }

    fun loadData() {
        // zip emits only after all three sources emit, so the lambda runs once with all three
        // results, and an error from any source goes to onError.
        subscribe3(Observable.zip(ocDataManager.getLiteratureCourseDetail(courseId),
                ocDataManager.getLiteraturePlayList(courseId, 5),
                ocDataManager.getLastPlayProgress(courseId, 7)) { literatureCourseDetailBean, literatureListBeans, lastPlayProgressBean ->
            if (literatureCourseDetailBean != null) {
                courseId = literatureCourseDetailBean.courseId
                campId = literatureCourseDetailBean.extLiterature.campId
                courseName = literatureCourseDetailBean.courseName
                imageUrl = PicSelector.findPrimaryPic(literatureCourseDetailBean.picList)
                        ?: literatureCourseDetailBean.listPic
                hourCount = literatureCourseDetailBean.hourCount
            }
            if (literatureListBeans != null && literatureListBeans.isNotEmpty()) {
                mItemList.clear()
                mItemList.addAll(literatureListBeans)
                // Runs right after mItemList is refilled so item types match the new list.
                rebuildItemTypes()
                startTime = mItemList[0].bindingDate
                // The window starts at the first item's date and ends 86,400,000 − 1,000 ms after
                // the last item's date; for a last bindingDate of 0, endTime is 86,399,000. Both
                // ends use mItemList's server order, taken before the sort below.
                endTime = mItemList[mItemList.size - 1].bindingDate + 24 * 60 * 60 * 1000 - 1 * 1000
                // This sorts only the source list; mItemList already holds its own copy in the
                // original order.
                CollectionUtils.sort(literatureListBeans as ArrayList<LiteratureListBean>)
                sortedItems.clear()
                sortedItems.addAll(literatureListBeans)
                queryCourseModel()
                // Must run before filterUnlocked and getSignedItems, which read publishedItems
                // rather than mItemList.
                getPublishedItems()
                filterUnlocked()
                getSignedItems()
                buildMediaList()
                loadDownloadedVideos()
                loadCourseVideos(courseId)
            }
            // Compared against courseId after it may have been replaced by the detail's id, so
            // progress for another course is ignored.
            if (lastPlayProgressBean != null && lastPlayProgressBean.courseId == courseId) {
                lastPlayHourId = lastPlayProgressBean.courseHourId
            }
        }, object : DataCallback<Any>() {
            override fun onSuccess(model: Any) {
                view2?.onDataLoaded()
            }

            override fun onError(error: ApiError?): Boolean {
                view2?.onDataLoadFailed()
                return true
            }
        })
    }

    fun getPublishedItems(): List<LiteratureListBean> {
        publishedItems.clear()
        for (index in mItemList.indices) {
            if (mItemList[index].isPublished) {
                publishedItems.add(mItemList[index])
            }
        }
        return publishedItems
    }

    /**
     * An item is unlocked only if server time is strictly after its bindingDate; an item dated
     * exactly at server time stays locked. The result is empty until getPublishedItems has filled
     * publishedItems.
     */
    fun filterUnlocked(): List<LiteratureListBean> {
        unlockedItems.clear()
        for (index in publishedItems.indices) {
            if (publishedItems[index].isPublished) {
                val serverTime = Date(DxySdkManager.getInstance().serverTimeMillis)
                val date = Date(publishedItems[index].bindingDate)
                if (serverTime.after(date)) {
                    unlockedItems.add(publishedItems[index])
                }
            }
        }
        return unlockedItems
    }

    fun getSignedItems(): List<LiteratureListBean> {
        signedItems.clear()
        for (item in publishedItems) {
            // Only signStatus 1 counts as signed.
            if (item.signStatus == 1) {
                signedItems.add(item)
            }
        }
        return signedItems
    }

    /**
     * Uses the same published-and-past-bindingDate test as filterUnlocked, but reads mItemList
     * directly. It returns null for an empty mItemList after clearing mediaList, and each entry is
     * typed 3 with size 0.
     */
    fun buildMediaList(): List<VideoClassModel>? {
        mediaList.clear()
        if (mItemList.isNotEmpty()) {
            for (index in mItemList.indices) {
                if (mItemList[index].isPublished) {
                    val serverTime = Date(DxySdkManager.getInstance().serverTimeMillis)
                    val date = Date(mItemList[index].bindingDate)
                    if (serverTime.after(date)) {
                        val videoClassModel = VideoClassModel()
                        with(videoClassModel) {
                            videoId = mItemList[index].courseHourId
                            videoName = mItemList[index].name
                            videoPosition = mItemList[index].position
                            courseId = mItemList[index].courseId
                            videoSize = 0
                            type = 3
                        }
                        mediaList.add(videoClassModel)
                    }
                }
            }
        } else {
            return null
        }
        return mediaList
    }

    fun queryCourseModel(): VideoCourseModel? {
        return if (imageUrl != null && courseName != null) {
            LiteratureDownloader.getInstance().buildCourseModel(courseId, imageUrl!!, courseName)
        } else {
            null
        }
    }

    fun loadDownloadedVideos(): ArrayList<VideoClassModel> {
        downloadedVideos.clear()
        // clear() empties the previous list object before the field is pointed at the repository's
        // result.
        downloadedVideos = ocDataManager.getLocalVideoClasses() as ArrayList<VideoClassModel>
        return downloadedVideos
    }

    /**
     * setAllChecked reads videoIds, so this should run first to exclude items already stored
     * locally for the course.
     */
    fun buildVideoIds(): ArrayList<Int> {
        videoIds.clear()
        val courseVideoList = getCourseVideoList(courseId)
        for (videoClassModel in courseVideoList) {
            videoIds.add(videoClassModel.videoId)
        }
        return videoIds
    }

    /**
     * Matches year and day-of-year of server time against each published item's bindingDate in the
     * device's default time zone, returning the first match in server order or null.
     */
    fun findTodayItem(): LiteratureListBean? {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = DxySdkManager.getInstance().serverTimeMillis
        val todayYear = calendar[Calendar.YEAR]
        val todayDayOfYear = calendar[Calendar.DAY_OF_YEAR]

        for (index in publishedItems.indices) {
            val cal = Calendar.getInstance()
            cal.time = Date(publishedItems[index].bindingDate)
            val boundDateYear = cal[Calendar.YEAR]
            val boundDateDate = cal[Calendar.DAY_OF_YEAR]
            if (todayYear == boundDateYear && todayDayOfYear == boundDateDate) {
                return publishedItems[index]
            }
        }
        return null
    }

    // True once the server time has reached the start time.
    fun isBeforeStart(): Boolean {
        val serverTime = Date(DxySdkManager.getInstance().serverTimeMillis)
        return !serverTime.before(Date(startTime))
    }

    /**
     * True only once server time is strictly past endTime, the last second of the window.
     */
    fun isAfterEnd(): Boolean {
        val serverTime = Date(DxySdkManager.getInstance().serverTimeMillis)
        return serverTime.after(Date(endTime))
    }

    fun getItemTypeCount(): Int {
        return mItemType.size
    }

    /**
     * Position 0 yields UID_VIEWING_STATUS and position k yields mItemList[k-1]'s courseHourId.
     * For hour ids 11 and 12 the list is [MIN_VALUE, 11, 12], so getItemType(2) is 12 and
     * getItemType(3) is -1.
     */
    fun getItemType(position: Int): Int {
        val size = mItemType.size
        return if (position >= 0 && size > position) {
            mItemType[position]
        } else {
            -1
        }
    }

    private fun rebuildItemTypes() {
        mItemType.clear()
        for (item in mItemList) {
            mItemType.add(item.courseHourId)
        }
        // Inserted after the loop so the header slot precedes every item.
        mItemType.add(0, UID_VIEWING_STATUS)
    }

    /**
     * Queries the collect status for course type 7; status 1 means collected. Returns without a
     * request when uid is null.
     */
    fun collect(uid: Int?, callback: (Boolean) -> Unit) {
        uid ?: return
        subscribe3(ocDataManager.getCourseCollectStatus(courseId, uid, 7),
            object : DataCallback<CollectionStatus>() {
                override fun onSuccess(collection: CollectionStatus) {
                    collected = collection.status == 1
                    view2?.onCollectStatusLoaded()
                    callback.invoke(collected)
                }

                override fun onError(error: ApiError?): Boolean {
                    // Only errors carrying status 200 reset collected and invoke the callback; for
                    // other errors the callback is not invoked.
                    if (error != null && error.status == 200) {
                        collected = false
                        view2?.onCollectStatusError(error.content)
                        callback.invoke(collected)
                    }
                    return true
                }
            })
    }

    /**
     * Sends collectCourse and picks the view callback from the returned status (1 means
     * collected). The callback runs on both success and error.
     */
    fun uncollect(uid: Int?, callback: () -> Unit) {
        uid ?: return
        subscribe3(ocDataManager.collectCourse(courseId, 7, uid),
            object : DataCallback<CollectionStatus>() {
                override fun onSuccess(collection: CollectionStatus) {
                    if (collection.status == 1) {
                        view2?.onCollected()
                    } else {
                        view2?.onUncollected()
                    }
                    callback.invoke()
                }

                override fun onError(error: ApiError?): Boolean {
                    view2?.onCollectFailed(error?.content)
                    callback.invoke()
                    return true
                }
            })
    }

    /**
     * Queues one item as a single-entry download; the media takes its courseId from the bean, and
     * the callback runs before the view is notified.
     */
    fun downloadItem(bean: LiteratureListBean?, callback: () -> Unit) {
        bean ?: return
        val courseModel = VideoCourseModel()
        with(courseModel) {
            id = courseId
            title = courseName
            imageUrl = this@LiteratureListPresenter.imageUrl ?: ""
            type = 7
        }
        val media = VideoClassModel()
        with(media) {
            videoId = bean.courseHourId
            videoName = bean.name
            videoDuration = bean.duration
            videoPosition = bean.position
            courseId = bean.courseId
            videoSize = 0
            type = 3
        }
        LiteratureDownloader.getInstance().downloadCourse(courseModel, CollectionUtils.asList(media))
        callback.invoke()
        view2?.onDownloadAdded()
    }

    fun downloadSelected(callback: () -> Unit) {
        val localVideoList = getCourseVideoList(courseId)
        val downloadList = arrayListOf<VideoClassModel>()
        // When the count of unlocked items equals the count of locally stored videos for the
        // course, the method shows the nothing-to-download toast and stops before building any
        // models.
        if (unlockedItems.size == localVideoList.size) {
            ToastUtils2.showShort(CoreApplicationLike.getInstance().application, R.string.no_class_to_download_tips)
            return
        }
        val courseModel = VideoCourseModel()
        with(courseModel) {
            id = courseId
            title = courseName
            imageUrl = this@LiteratureListPresenter.imageUrl ?: ""
            type = 7
        }
        for (index in unlockedItems.indices) {
            // Only items the user has checked are queued; with none checked the empty-list toast
            // shows and the callback is not invoked.
            if (unlockedItems[index].isChecked) {
                val media = VideoClassModel()
                with(media) {
                    videoId = unlockedItems[index].courseHourId
                    videoName = unlockedItems[index].name
                    videoDuration = unlockedItems[index].duration
                    videoPosition = unlockedItems[index].position
                    courseId = this@LiteratureListPresenter.courseId
                    videoSize = 0
                    type = 3
                }
                downloadList.add(media)
            }
        }
        if (downloadList.size > 0) {
            LiteratureDownloader.getInstance().downloadCourse(courseModel, downloadList)
            ToastUtils2.showShort(CoreApplicationLike.getInstance().application, R.string.add_downlaod_success)
            view2?.onDownloadAdded()
            callback.invoke()
        } else {
            ToastUtils2.showShort(CoreApplicationLike.getInstance().application, R.string.download_list_empty)
        }

    }

    fun cancelSelection(callback: () -> Unit) {
        view2?.onSelectionCancelled()
        callback.invoke()
    }

    fun findVideoModel(courseId: Int, videoId: Int): VideoClassModel? {
        return ocDataManager.getLocalVideoClass(courseId, videoId, 3)
    }

    /**
     * Items whose courseHourId is in videoIds keep their checked state, so already-downloaded
     * items are never toggled.
     */
    fun setAllChecked(enable: Boolean) {
        for (item in unlockedItems.indices) {
            if (!videoIds.contains(unlockedItems[item].courseHourId)) {
                unlockedItems[item].isChecked = enable
            }
        }
    }

    fun loadCourseVideos(courseId: Int): ArrayList<VideoClassModel> {
        courseVideos.clear()
        courseVideos = ocDataManager.getLocalClassesByStatus(courseId) as ArrayList<VideoClassModel>
        return courseVideos
    }

    fun getCourseVideoList(courseId: Int): List<VideoClassModel> {
        return ocDataManager.getLocalClassesByIds(courseId, 3)
    }

    /**
     * m is a zero-based Calendar month, and the built date keeps the current time of day. If
     * startTime is midnight of day X and endTime is 23:59:59 of day Y, any day from X to Y passes.
     */
    fun isDateInRange(y: Int, m: Int, d: Int): Boolean {
        val dateCal = Calendar.getInstance()
        dateCal[y, m] = d
        return startTime <= dateCal.timeInMillis && endTime >= dateCal.timeInMillis
    }

    /**
     * Compares the first of month m, at the current time of day, against the first day of
     * startTime's month and the last day of endTime's month. With a start on March 10 and an end
     * on May 5, March through May pass.
     */
    fun isMonthInRange(y: Int, m: Int): Boolean {
        val target = Calendar.getInstance()
        target[y, m] = 1

        val minCal = Calendar.getInstance()
        minCal.time = Date(startTime)
        minCal[minCal[Calendar.YEAR], minCal[Calendar.MONTH]] = minCal.getActualMinimum(Calendar.DAY_OF_MONTH)

        val maxCal = Calendar.getInstance()
        maxCal.time = Date(endTime)
        maxCal[maxCal[Calendar.YEAR], maxCal[Calendar.MONTH]] = maxCal.getActualMaximum(Calendar.DAY_OF_MONTH)

        return target.compareTo(minCal) >= 0 && target.compareTo(maxCal) <= 0
    }

    /**
     * Returns the day of month of each item bound in year y and zero-based month m, in mItemList
     * order; two items on one day give that day twice.
     */
    fun getBoundDaysInMonth(y: Int, m: Int): List<Int> {
        val days = arrayListOf<Int>()
        for (index in mItemList.indices) {
            val calendar = Calendar.getInstance()
            calendar.time = Date(mItemList[index].bindingDate)
            val year = calendar[Calendar.YEAR]
            val month = calendar[Calendar.MONTH]
            val day = calendar[Calendar.DAY_OF_MONTH]
            if (y == year && m == month) {
                days.add(day)
            }
        }
        return days
    }

    /**
     * Linear scan in mItemList order; returns the first match or null.
     */
    fun findItemByHourId(hourId: Int): LiteratureListBean? {
        for (index in mItemList.indices) {
            if (hourId == mItemList[index].courseHourId) {
                return mItemList[index]
            }
        }

        return null
    }
}
