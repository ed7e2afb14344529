/*
 * Holds the state behind the downloaded-video cache screen, filled from OpenClassRepository and
 * shared with two adapters that read its lists directly. An integer type picks the target list: 0
 * courses, 1 classCourses, 2 courseClasses, 3 selectedClasses. Selection lives both in each
 * model's checked flag and in the checkedCourses and checkedClasses lists, which deleteChecked
 * uses. Listeners registered per type get edit-mode, select-all and data-changed callbacks. Lists
 * must be loaded before the adapters are notified.
 */
package cn.sylatec.idxyer.openclass.biz.mine.cache

import android.util.SparseArray
import android.util.SparseBooleanArray
import app.error.ApiError
import errorcallback.DataCallback
import cn.sylatec.idxyer.openclass.biz.widget.ExpandableList
import cn.sylatec.idxyer.openclass.data.model.CoursePurchaseStatus
import cn.sylatec.idxyer.openclass.data.model.DownloadChapter
import cn.sylatec.idxyer.openclass.data.model.VideoClassModel
import cn.sylatec.idxyer.openclass.data.model.VideoCourseModel
import presenter.BasePresenter
import app.openclass.OpenClassRepository
import java.io.File

class CourseCachePresenter(val OCDataManager: OpenClassRepository) : BasePresenter<DownloadCacheView>() {

    var editMode = false
    /**
     * Compared with the videoId of each class deleted under type 2 to tell the view that the
     * playing video went away.
     */
    var playingVideoId = 0
    var allSelected = false

    val courses = ArrayList<VideoCourseModel>()
    /**
     * One course per distinct courseId among cached classes, filled by loadClasses.
     */
    val classCourses = ArrayList<VideoCourseModel>()

    val allClasses = ArrayList<VideoClassModel>()
    /**
     * Classes of the course last passed to selectCourse.
     */
    val courseClasses = ArrayList<VideoClassModel>()
    /**
     * Classes of the course given to buildChapterGroupsForCourse, rebuilt on each call.
     */
    val selectedClasses = ArrayList<VideoClassModel>()

    /**
     * Shared by types 0 and 1; setAllChecked and deleteChecked both rewrite it for either type.
     */
    val checkedCourses = ArrayList<VideoCourseModel>()
    val checkedClasses = ArrayList<VideoClassModel>()

    /**
     * CourseCacheAdapter reads courses while it is being built, so courses must be declared above
     * this line; property initializers run in order.
     */
    val adapter = CourseCacheAdapter(this)
    val classAdapter = CourseAdapter(this)

    /**
     * Keyed by type; callers that find no listener for a type simply do nothing.
     */
    private val listeners = SparseArray<CourseCacheActivity.CacheEditListener>(4)
    val checkStates = SparseBooleanArray(4)

    /**
     * Set only when the loaded class list is non-empty; otherwise it keeps its last value.
     */
    var hasCourseDirectory = true
        private set
    var hasClassDirectory = true
        private set

    fun resetCheckStates() {
        for (type in 0 until 3) {
            checkStates.get(type, false)
        }
    }

    fun loadCourses() {
        val cachedList = OCDataManager.localVideoCourses
        // Cleared and refilled in place so the adapter's reference to this list stays valid.
        courses.clear()
        courses.addAll(cachedList)
    }

    fun loadClasses() {
        val cachedClasses = OCDataManager.localVideoClasses
        allClasses.clear()
        allClasses.addAll(cachedClasses)

        // The set drops duplicate ids: classes with courseIds 5, 5, 7 lead to two course lookups,
        // in first-seen order.
        val courseIds = mutableSetOf<Int>()
        for (clazz in allClasses) {
            courseIds.add(clazz.courseId)
        }

        classCourses.clear()
        for (courseId in courseIds) {
            classCourses.add(OCDataManager.getLocalVideoCourse(courseId))
        }
    }

    // Consecutive classes with the same directory are grouped into one chapter
    fun buildChapterGroups(): List<ExpandableList.ChapterGroup<DownloadChapter, VideoClassModel>> {
        val groups = ArrayList<ExpandableList.ChapterGroup<DownloadChapter, VideoClassModel>>()

        // -1 makes the first class always start a group. Only neighbours merge, so directories A,
        // A, B, A give three groups.
        var lastDirectoryId = -1
        courseClasses.forEach {
            if (it.directoryId != lastDirectoryId) {
                lastDirectoryId = it.directoryId
                val chapter = DownloadChapter(it.directoryName, true)

                val children = ArrayList<VideoClassModel>().apply { add(it) }
                groups.add(ExpandableList.ChapterGroup(chapter, children))
            } else {
                // Adds to the most recent group, which exists because the first class always takes
                // the branch above.
                groups[groups.size - 1].children.add(it)
            }
        }

        return groups
    }

    fun loadPurchaseStatus() {
        // With no courses no request is made.
        if (courses.isNotEmpty()) {
            subscribe(OCDataManager.getCoursePurchaseStatusBatch(courses), object : DataCallback<List<CoursePurchaseStatus>>() {
                override fun onSuccess(list: List<CoursePurchaseStatus>) {
                    list.forEach {
                        // Only entries with a non-zero expireStatus and a positive expireTime are
                        // written back.
                        if (it.expireStatus != 0 && it.expireTime > 0L) {
                            OCDataManager.updateLocalProgress(it.courseId, it.courseType, it.expireTime)
                        }
                    }
                    // Reloads from the repository so the adapter sees the updated expire times.
                    loadCourses()
                    adapter.notifyDataSetChanged()
                }

                override fun onError(detail: ApiError): Boolean {
                    // Errors are left without any further action here.
                    return true
                }
            })
        }
    }

    fun isViewEditing(): Boolean {
        return view?.showNextDialog() ?: false
    }

    fun notifyDataChanged() {
        view?.hasGroups()
    }

    fun selectCourse(course: VideoCourseModel) {
        view?.showCourse(course)

        // The course's classes replace courseClasses before the view gets them, and the first
        // class's directory name decides hasCourseDirectory.
        courseClasses.clear()
        courseClasses.addAll(OCDataManager.getLocalClassesByType(course.id))
        if (courseClasses.isNotEmpty()) {
            val directoryName = courseClasses[0].directoryName
            hasCourseDirectory = !directoryName.isNullOrBlank()
        }

        // The view gets the presenter's own instance from courses; if the id is not there, no
        // classes are shown.
        findCourseById(course.id)?.let {
            view?.showCourseClasses(it, courseClasses)
        }
    }

    /**
     * Rereads every cached class, then groups only those of courseId, as buildChapterGroups does,
     * and rebuilds selectedClasses as a side effect.
     */
    fun buildChapterGroupsForCourse(courseId: Int): List<ExpandableList.ChapterGroup<DownloadChapter, VideoClassModel>> {
        val cachedClasses = OCDataManager.localVideoClasses
        allClasses.clear()
        allClasses.addAll(cachedClasses)

        if (allClasses.isNotEmpty()) {
            val directoryName = allClasses[0].directoryName
            // Judged from the first class of all cached classes, not the first one of this course.
            hasClassDirectory = !directoryName.isNullOrBlank()
        }

        val groups = ArrayList<ExpandableList.ChapterGroup<DownloadChapter, VideoClassModel>>()

        var lastDirectoryId = -1
        selectedClasses.clear()

        allClasses.forEach {
            if (it.courseId == courseId) {
                selectedClasses.add(it)

                if (it.directoryId != lastDirectoryId) {
                    lastDirectoryId = it.directoryId
                    val chapter = DownloadChapter(it.directoryName, true)

                    val children = ArrayList<VideoClassModel>().apply { add(it) }
                    groups.add(ExpandableList.ChapterGroup(chapter, children))
                } else {
                    groups[groups.size - 1].children.add(it)
                }
            }
        }

        return groups
    }

    fun clearCheckedItems(type: Int) {
        view?.updateSelectCount(type)
    }

    /**
     * Only the checked flags are reset; checkedCourses and checkedClasses keep their items.
     */
    fun setItemsUnchecked(type: Int) {
        when (type) {
            0 -> courses.forEach { it.checked = false }
            1 -> classCourses.forEach { it.checked = false }
            2 -> courseClasses.forEach { it.checked = false }
            3 -> selectedClasses.forEach { it.checked = false }
        }
    }

    /**
     * Linear scan of allClasses; returns the first match or null.
     */
    fun findClassByDownloadId(downloadId: Int): VideoClassModel? {
        allClasses.forEach {
            if (it.downloadId == downloadId) {
                return it
            }
        }
        return null
    }

    fun registerListener(type: Int, listener: CourseCacheActivity.CacheEditListener) {
        listeners.put(type, listener)
    }

    fun notifyEditModeChanged(type: Int, editing: Boolean) {
        listeners[type]?.onEditModeChanged(editing)
    }

    fun setAllChecked(checked: Boolean, type: Int) {
        when (type) {
            0 -> {
                courses.forEach {
                    // Types 2 and 3 below update the flags only and leave checkedClasses
                    // unchanged.
                    it.checked = checked
                }
                checkedCourses.clear()
                if (checked) checkedCourses.addAll(courses)
            }
            1 -> {
                classCourses.forEach {
                    it.checked = checked
                }
                checkedCourses.clear()
                if (checked) checkedCourses.addAll(classCourses)
            }
            2 -> {
                courseClasses.forEach {
                    it.checked = checked
                }
            }
            3 -> {
                selectedClasses.forEach {
                    it.checked = checked
                }
            }
        }
    }

    // Reports select-all as on when every item is checked, off when exactly one is not
    fun updateSelectAllState(type: Int) {
        val totalCount: Int
        var checkedCount = 0

        when (type) {
            0 -> {
                totalCount = courses.size
                courses.forEach { if (it.checked) checkedCount++ }
            }
            1 -> {
                totalCount = classCourses.size
                classCourses.forEach { if (it.checked) checkedCount++ }
            }
            2 -> {
                totalCount = courseClasses.size
                courseClasses.forEach { if (it.checked) checkedCount++ }
            }
            3 -> {
                totalCount = selectedClasses.size
                selectedClasses.forEach { if (it.checked) checkedCount++ }
            }
            else -> totalCount = 0
        }

        // With 5 items: 5 checked reports true, 4 reports false, and 3 or fewer sends nothing, so
        // the listener keeps its last state. An empty list reports true.
        when (checkedCount) {
            totalCount -> listeners[type]?.onSelectAllChanged(true)
            totalCount - 1 -> listeners[type]?.onSelectAllChanged(false)
        }
    }

    fun deleteChecked(type: Int) {
        when (type) {
            0 -> {
                // Type 0 deletes the courses from the repository and from courses; type 1 deletes
                // every class of each checked course and removes it only from classCourses.
                OCDataManager.deleteLocalCourses(checkedCourses)
                checkedCourses.forEach { courses.remove(it) }
                checkedCourses.clear()
            }
            1 -> {
                checkedCourses.forEach {
                    classCourses.remove(it)
                    val needToDelete = OCDataManager.getLocalClassesByCourse(it.id)
                    OCDataManager.deleteLocalClasses(needToDelete)
                }
                checkedCourses.clear()
            }
            2 -> {
                OCDataManager.deleteLocalClasses(checkedClasses)
                checkedClasses.forEach {
                    courseClasses.remove(it)
                    if (it.videoId == playingVideoId) {
                        notifyDataChanged()
                    }
                }
                checkedClasses.clear()

                // With classes left, the view is refreshed from the course of the first one; with
                // none, no updateCourse call is made.
                if (courseClasses.size > 0) {
                    val course = findCourseById(courseClasses[0].courseId)
                    if (course != null) {
                        view?.updateCourse(course)
                    }
                }
            }
            3 -> {
                // Type 3 deletes from the repository only; selectedClasses and the flags stay as
                // they are.
                OCDataManager.deleteLocalClasses(checkedClasses)
            }
        }

        // The type's listener and the view are notified even when nothing was checked.
        listeners[type]?.onDataChanged(null)
        view?.updateEditState(type)
    }

    fun onDownloadFinished(downloadId: Int) {
        val finishedClass = findClassByDownloadId(downloadId)
        courses.forEach {
            val courseId = it.id
            if (finishedClass != null && courseId == finishedClass.courseId) {
                // Raising size lets a course that had size 0 pass the adapter's size filter and
                // appear.
                it.size++
            }
            // Runs inside the loop, once per course, even when no class matched.
            listeners[0]?.onDataChanged(null)
        }

        if (finishedClass != null) {
            finishedClass.status = VideoClassModel.STATUS_DOWNLOADED
            // The finished class leaves allClasses, so later lookups by this downloadId return
            // null.
            allClasses.remove(finishedClass)

            val file = File(finishedClass.downloadPath)
            if (file.exists()) {
                // The size on disk is stored only if the file exists; otherwise the old videoSize
                // is saved.
                finishedClass.videoSize = file.length()
            }
            OCDataManager.saveLocalClass(finishedClass)
        }
        listeners[3]?.onDataChanged(null)
    }

    fun toggleDownloadStatus(videoClass: VideoClassModel) {
        // Waiting, failed and paused go to downloading, and downloading goes to paused; any other
        // status stays but is still saved and reported.
        when (videoClass.status) {
            VideoClassModel.STATUS_WAIT -> videoClass.status = VideoClassModel.STATUS_DOWNLOADING
            VideoClassModel.STATUS_DOWNLOADING -> videoClass.status = VideoClassModel.STATUS_DOWNLOAD_PAUSE
            VideoClassModel.STATUS_DOWNLOAD_FAILED -> videoClass.status = VideoClassModel.STATUS_DOWNLOADING
            VideoClassModel.STATUS_DOWNLOAD_PAUSE -> videoClass.status = VideoClassModel.STATUS_DOWNLOADING
        }
        OCDataManager.saveLocalClass(videoClass)
        listeners[3]?.onDataChanged(videoClass)
    }

    /**
     * Searches courses only, not classCourses.
     */
    fun findCourseById(courseId: Int): VideoCourseModel? {
        courses.forEach {
            if (it.id == courseId) {
                return it
            }
        }
        return null
    }

    fun deleteClass(videoClass: VideoClassModel) {
        OCDataManager.deleteLocalClass(videoClass)
    }

    fun updateClassItem(videoClass: VideoClassModel, position: Int) {
        view?.playClass(videoClass, position)
    }

    fun requestPermission(grantedAction: () -> Unit) {
        // The action is handed to the view, which decides when to run it.
        view?.onCompleted2(grantedAction)
    }

    companion object
}
