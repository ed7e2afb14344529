/*
 * Manages locally cached courses on two pager tabs, downloaded and downloading, and connects them
 * to a background audio player. Both tab fragments and the opened sub-lists share one presenter,
 * which keeps the list data, the edit flags in checkStates, editMode and the playing video id.
 * Opening a course or a download group hides the tabs and lays a sub-list fragment over the
 * container; back press removes that fragment and reloads the list underneath. The service
 * returned by detachView() drives playback. The activity registers itself as that service's
 * controller, so its play, pause and stop callbacks refresh the class list.
 */
package cn.sylatec.idxyer.openclass.biz.mine.cache

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.Menu
import android.view.MenuItem
import analytics.PageEvent
import app.application.R
import app.util.gone
import app.util.visible
import cn.sylatec.core.widget.tablayout.DxyTabLayout
import cn.sylatec.idxyer.openclass.biz.audio.BaseAudioActivity
import cn.sylatec.idxyer.openclass.biz.audio.service.AudioPlayController
import cn.sylatec.idxyer.openclass.biz.audio.service.AudioPlayService
import cn.sylatec.idxyer.openclass.data.model.AudioPlayBean
import cn.sylatec.idxyer.openclass.data.model.VideoClassModel
import cn.sylatec.idxyer.openclass.data.model.VideoCourseModel
import com.yanzhenjie.permission.Action

class CourseCacheActivity : BaseAudioActivity<CourseCachePresenter>(), DownloadCacheView,
    AudioPlayController {

    /**
     * Index of the selected pager tab, 0 or 1. The edit menu and back press use it to decide which
     * list they act on.
     */
    private var currentTab = 0
    /**
     * Assigned in initViewPager, which onCreate calls after the presenter has started loading, so
     * it must not be read earlier.
     */
    private lateinit var pagerAdapter: CachePagerAdapter
    /**
     * Holds the last menu item passed to onOptionsItemSelected, so tab switches and
     * updateEditState can change the edit title later. It stays null until the user taps an item.
     */
    private var editMenuItem: MenuItem? = null

    private var courseListFragment: CourseListFragment? = null
    private var downloadingCourseFragment: DownloadingCourseFragment? = null
    private var classesListFragment: ClassesListFragment? = null
    private var downloadingFragment: DownloadingFragment? = null


    /**
     * Check states are reset before any list loads, so every list starts with editing off. The
     * pager is built last, after the load calls.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_local_video_manage)
        initToolbar()
        mPresenter.resetCheckStates()
        mPresenter.loadCourses()
        mPresenter.loadClasses()
        mPresenter.loadPurchaseStatus()
        initViewPager()
    }

    /**
     * The page-view event starts before super.onResume and ends in onPause, which brackets the
     * time the page is visible.
     */
    override fun onResume() {
        PageEvent.newBuilder("app_p_usercenter_video").start()
        super.onResume()
        // If the audio service is already bound, the presenter takes its current lesson id so the
        // playing row can be marked. The activity also becomes the controller again, because
        // another screen may have taken it over.
        val audioPlayService = detachView()
        if (audioPlayService != null) {
            mPresenter.playingVideoId = audioPlayService.courseHourId
            audioPlayService.setController(this)
        }
    }

    override fun onPause() {
        PageEvent.newBuilder("app_p_usercenter_video").end()
        super.onPause()
    }

    private fun initToolbar() {
        toolbar.setNavigationOnClickListener { onBackPressed() }
    }

    /**
     * Repeats the onResume hookup for the case where the service connects only after the activity
     * has resumed.
     */
    override fun onPlayServiceReady(audioPlayService: AudioPlayService) {
        super.onPlayServiceReady(audioPlayService)
        val playService = detachView()
        if (playService != null) {
            mPresenter.playingVideoId = playService.courseHourId
            playService.setController(this)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.video_menu_edit, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        editMenuItem = item
        when (item?.itemId) {
            R.id.menu_cache_edit -> {
                // edit states of the opened sub lists are kept at tab index + 2
                val tab = if (mPresenter.editMode) currentTab + 2 else currentTab
                // The flag is toggled in place. A false value means editing starts, so the title
                // changes to the "over" string and editing is passed on as true.
                val b = mPresenter.checkStates.get(tab)
                mPresenter.checkStates.put(tab, !b)
                if (!b) { //进入编辑模式
                    item?.title = getString(R.string.video_cache_over)
                } else {
                    item?.title = getString(R.string.video_cache_edit)
                }
                applyEditMode(!b)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * An open overlay fragment is told directly. Otherwise the presenter broadcasts the change for
     * the tab's own list fragment.
     */
    private fun applyEditMode(editing: Boolean) {
        if (mPresenter.editMode) {
            if (currentTab == 0) {
                classesListFragment?.onEditModeChanged(editing)
            } else {
                downloadingFragment?.onEditModeChanged(editing)
            }
        } else {
            mPresenter.notifyEditModeChanged(currentTab, editing)
        }
    }

    private fun initViewPager() {
        // With only two pages, this keeps both tab fragments in memory, so switching tabs does not
        // destroy a list or its edit state.
        findViewById<ViewPager>(R.id.video_cache_pager).offscreenPageLimit = 2
        pagerAdapter = CachePagerAdapter(supportFragmentManager)
        findViewById<ViewPager>(R.id.video_cache_pager).adapter = pagerAdapter
        findViewById<DxyTabLayout>(R.id.video_cache_tabs).setViewPager(findViewById(R.id.video_cache_pager))
        findViewById<DxyTabLayout>(R.id.video_cache_tabs).setTabSelectListener(object : DxyTabLayout.TabSelectListener {
            // The title is only synced when the menu item has been captured. It reads the base
            // keys 0 and 1, because the tabs are hidden while an overlay is open.
            override fun onTabSelected(position: Int) {
                currentTab = position
                editMenuItem?.let {
                    if (mPresenter.checkStates.get(position)) {
                        it.title = getString(R.string.video_cache_over)
                    } else {
                        it.title = getString(R.string.video_cache_edit)
                    }
                }
            }
        })
    }

    /**
     * Shows the classes of the chosen course on top of the pager with index 2, then sets editMode
     * so that menu and back actions target this overlay.
     */
    override fun showCourse(course: VideoCourseModel) {
        findViewById<DxyTabLayout>(R.id.video_cache_tabs).gone()
        classesListFragment = ClassesListFragment.newInstance().also {
            it.setPresenter(mPresenter, 2)
            supportFragmentManager?.beginTransaction()
                ?.add(R.id.video_cache_container, it, "fragment")
                ?.commitAllowingStateLoss()
        }
        mPresenter.editMode = true

        // Sends an analytics event with the course id and its type.
        PageEvent.newBuilder(
            "app_e_openclass_open_class",
            "app_p_usercenter_video"
        ).setItemId(course.id.toString())
            .params(mapOf("classType" to course.type))
            .send()
    }

    /**
     * Works like showCourse for the downloading tab: it overlays DownloadingFragment with index 3,
     * built with the given relateCount.
     */
    override fun updateSelectCount(relateCount: Int) {
        findViewById<DxyTabLayout>(R.id.video_cache_tabs).gone()
        downloadingFragment = DownloadingFragment.newInstance(relateCount).also {
            it.attachPresenter(mPresenter, 3)
            supportFragmentManager?.beginTransaction()?.add(R.id.video_cache_container, it, "downloading")?.commitAllowingStateLoss()
        }
        mPresenter.editMode = true
    }

    /**
     * Flips the flag for the given index and resets the title to "edit" whatever the new value is.
     */
    override fun updateEditState(position: Int) {
        val isShow = mPresenter.checkStates.get(position)
        mPresenter.checkStates.put(position, !isShow)

        editMenuItem?.title = getString(R.string.video_cache_edit)
    }

    /**
     * playPosition selects the entry in the service's list. If the service already has this
     * lesson, playback is paused or resumed; otherwise the lesson is loaded by course id and video
     * id.
     */
    override fun playClass(videoClassModel: VideoClassModel, playPosition: Int) {
        val playService = detachView()
        if (playService != null) {
            playService.selectIndex(playPosition)
            if (playService.courseHourId == videoClassModel.videoId) {
                playService.togglePlayback()
            } else {
                playService.loadAudioPlay(videoClassModel.courseId, videoClassModel.videoId)
            }
        }
    }

    override fun showCourseClasses(courseModel: VideoCourseModel, list: MutableList<VideoClassModel>) {
        val courseClasses = detachView()
        courseClasses?.setVideoCourse(courseModel, list, false)

    }

    /**
     * Returns true only when a service exists and is playing or paused. Without a service it
     * returns false.
     */
    override fun showNextDialog(): Boolean {
        val courseClasses = detachView()
        return courseClasses != null && (courseClasses.isPlaying() || courseClasses.isPaused())
    }

    override fun hasGroups() {
        val detachView = detachView()
        detachView?.startPlayback()
    }

    override fun updateCourse(courseModel: VideoCourseModel) {
        val courseClasses = detachView()
        // Passes the presenter's current courseClasses list with the new course model.
        courseClasses?.setVideoCourse(courseModel, mPresenter.courseClasses, false)
    }

    /**
     * Created fragments are stored in the activity's fields so that edit and back handling can
     * reach them. If the presenter is null, getItem returns null.
     */
    inner class CachePagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        private val tabTitles = arrayOf("已下载", "下载中")
        override fun getItem(position: Int): Fragment? {
            return when (position) {
                0 -> {
                    mPresenter?.let {
                        courseListFragment = CourseListFragment.create()
                        courseListFragment?.bindPresenter(it, 0)
                        courseListFragment
                    }
                }
                1 -> {
                    mPresenter?.let {
                        downloadingCourseFragment = DownloadingCourseFragment.create()
                        downloadingCourseFragment?.bindPresenter(it, 1)
                        downloadingCourseFragment
                    }
                }
                else -> null
            }
        }

        override fun getCount(): Int {
            return tabTitles.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return tabTitles[position]
        }
    }

    /**
     * Selected classes are cleared on every back press, even one that closes the activity.
     */
    override fun onBackPressed() {
        mPresenter.checkedClasses.clear()
        if (currentTab == 0) {
            // Closing the overlay shows the tabs, reloads the list underneath and refreshes its
            // adapter and empty view. It then clears editMode and the overlay's key 2 or 3, and
            // rebuilds the menu so the edit title comes from the menu resource again.
            if (classesListFragment?.isAdded == true) {
                findViewById<DxyTabLayout>(R.id.video_cache_tabs).visible()
                mPresenter.loadCourses()
                mPresenter.loadPurchaseStatus()
                mPresenter.adapter.notifyDataSetChanged()
                courseListFragment?.updateEmptyView()
                supportFragmentManager?.beginTransaction()?.remove(classesListFragment!!)?.commitAllowingStateLoss()
                mPresenter.editMode = false
                invalidateOptionsMenu()
                mPresenter.checkStates.put(2, false)
            } else {
                // With no overlay open on the current tab, back press falls through to the default
                // behavior.
                super.onBackPressed()
            }
        } else {
            if (downloadingFragment?.isAdded == true) {
                findViewById<DxyTabLayout>(R.id.video_cache_tabs).visible()
                mPresenter.loadClasses()
                mPresenter.classAdapter.notifyDataSetChanged()
                downloadingCourseFragment?.updateEmptyView()
                supportFragmentManager?.beginTransaction()?.remove(downloadingFragment!!)?.commitAllowingStateLoss()
                mPresenter.editMode = false
                invalidateOptionsMenu()
                mPresenter.checkStates.put(3, false)
            } else {
                super.onBackPressed()
            }
        }
    }

    /**
     * Stores the new lesson id so the class list can mark the playing row, then redraws that list.
     */
    override fun setAudioPlay(audio: AudioPlayBean) {
        mPresenter.playingVideoId = audio.courseHourId
        classesListFragment?.refresh()
    }

    /**
     * play, pause and stop all copy the service's playing flag into allSelected and redraw the
     * class list, so its playback indicator follows the service.
     */
    override fun play() {
        detachView()?.let {
            mPresenter.allSelected = it.isPlaying()
            classesListFragment?.refresh()
        }
    }

    override fun pause() {
        detachView()?.let {
            mPresenter.allSelected = it.isPlaying()
            classesListFragment?.refresh()
        }
    }

    override fun seekTo(position: Long) {

    }

    override fun stop() {
        detachView()?.let {
            mPresenter.allSelected = it.isPlaying()
            classesListFragment?.refresh()
        }
    }

    /**
     * Turns the Kotlin lambda into the Action type that the superclass expects.
     */
    override fun onCompleted2(grantedAction: () -> Unit) {
        super.onCompleted2(GrantedActionWrapper(grantedAction))
    }

    interface CacheEditListener {
        fun onDataChanged(courseArray: Any?)
        fun onEditModeChanged(isEditMode: Boolean)
        fun onSelectAllChanged(isSelectAll: Boolean)
    }

    /**
     * Adapts a no-argument lambda to Action<String>. The permission data is accepted but never
     * passed to the lambda.
     */
    private class GrantedActionWrapper(private val grantedAction: () -> Unit) : Action<String> {
        override fun onAction(data: String) {
            runGrantedAction(data)
        }

        fun runGrantedAction(data: String) {
            grantedAction()
        }
    }
}
