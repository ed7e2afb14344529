/*
 * Runs the screen that manages cached course videos: a two-tab pager (downloaded, downloading)
 * plus an overlay list fragment that can replace it, all driven by the shared
 * ClassesListPresenter. Edit mode is stored per page as a Boolean in the presenter's statusList,
 * indexed by tab position, or by the last index while the overlay list is shown (presenter classes
 * mode). The options menu item, the tab listener and onItemToggle all read and flip those flags
 * and keep the menu title in step. showCacheList opens the overlay and onBackPressed closes it,
 * switching the presenter's editable state with it.
 */
package cn.sylatec.medtime.openclass.cache

import analytics.AnalyticsTracker
import ui.ViewUtils
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.text.TextPaint
import android.view.Menu
import android.view.MenuItem
import android.view.ViewGroup
import app.util2.DensityUtils
import cn.sylatec.core.base.ui.BaseBindPresenterActivity
import cn.sylatec.core.widget.TabIndicatorDrawable
import cn.sylatec.medtime.openclass.R
import com.module.common.annoation.Router
import kotlinx.android.synthetic.main.activity_local_video_manage.*

@Router(path = "nativejump/videoCache")
class VideoCacheActivity : BaseBindPresenterActivity<ClassesListPresenter>(), VideoCacheView {

    // Set only by showCacheList, and never cleared, so onBackPressed checks isAdded as well as
    // null.
    private var listFragment: ClassesListFragment? = null

    // Captured on the first options selection; until then, tab changes and item toggles leave the
    // title alone.
    private var menuItem: MenuItem? = null

    // Index of the current pager tab, used as the statusList key outside classes mode.
    private var selectedTab: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_local_video_manage)
        initToolbar()
        // Status flags are loaded before the pager is built, so the tab listener can read
        // statusList.
        mPresenter.loadStatus()
        mPresenter.loadData()
        initViewPager()
    }

    override fun onResume() {
        // The page tracker is told before super so the visit is timed from the start of the
        // resume.
        AnalyticsTracker.pageTracker("app_p_usercenter_video").onResume()
        super.onResume()
    }

    override fun onPause() {
        AnalyticsTracker.pageTracker("app_p_usercenter_video").onPause()
        super.onPause()
    }

    private fun initToolbar() {
        getToolbar().setNavigationOnClickListener({
            onBackPressed()
        })
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.video_menu_edit, menu)
        return super.onCreateOptionsMenu(menu)
    }

    // Toggles edit mode for the visible page. In classes mode the overlay's flag is the last
    // statusList entry, e.g. size 3 gives index 2; otherwise the selected tab's flag is used. The
    // flag is inverted, the title switches to the done text when entering edit mode and back to
    // the edit text when leaving, and setEditMode pushes the new state out.
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        menuItem = item
        if (item != null && item.itemId == R.id.menu_cache_edit) {
            var position = selectedTab

            if (mPresenter.isClassesMode()) {
                position = mPresenter.statusList().size() - 1
            }

            val editing = mPresenter.statusList().get(position) as Boolean
            mPresenter.statusList().setValueAt(position, !editing)
            if (!editing) {
                item.title = getString(R.string.video_cache_over)
            } else {
                item.title = getString(R.string.video_cache_edit)
            }
            setEditMode(!editing)
        }
        return super.onOptionsItemSelected(item)
    }

    private fun setEditMode(editing: Boolean) {
        // The overlay fragment is told directly, while pager pages are reached through the
        // presenter by their tab index.
        if (mPresenter.isClassesMode()) {
            listFragment?.setEditing(editing)
        } else {
            mPresenter.setStatus(selectedTab, editing)
        }
    }

    private var pagerAdapter: CachePagerAdapter? = null

    private fun initViewPager() {
        // A limit of 2 keeps both pages' fragments alive when switching tabs.
        video_cache_pager.offscreenPageLimit = 2
        pagerAdapter = CachePagerAdapter(supportFragmentManager)
        video_cache_pager.adapter = pagerAdapter
        video_cache_tabs.setupWithViewPager(video_cache_pager)
        // Styling runs after setupWithViewPager, because the tab views it measures exist only once
        // the tabs are created.
        styleTabs()

        video_cache_tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            // Keeps the menu title in step with the stored edit flag of the newly selected tab.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.position?.let {
                    selectedTab = it

                    menuItem?.let {
                        val editing = mPresenter.statusList().get(selectedTab) as Boolean
                        if (editing) {
                            it.title = getString(R.string.video_cache_over)
                        } else {
                            it.title = getString(R.string.video_cache_edit)
                        }
                    }
                }
            }

        })
    }

    private fun styleTabs() {
        try {
            val screenWidth = DensityUtils.getScreenWidth(this)
            val tabWidth = measureTabWidth()
            // centers each tab within its half of the screen
            val margin = (screenWidth / 2 - tabWidth) / 2
            // The tab layout's first child is the strip that holds one view per tab.
            val tabs = video_cache_tabs.getChildAt(0) as ViewGroup
            val count = tabs.childCount
            val tabList = (0..count - 1).map { tabs.getChildAt(it) }
            val layoutList = tabList.map { it.layoutParams as ViewGroup.MarginLayoutParams }
            layoutList.forEach {
                it.setMargins(margin, it.topMargin, margin, it.bottomMargin)
            }
            val tabStrip = video_cache_tabs.getChildAt(0)
            // The same strip also gets the indicator drawable, sized with 2, 2 and 1 dp values
            // converted to pixels.
            tabStrip.background = TabIndicatorDrawable(
                    tabStrip,
                    DensityUtils.dip2px(this, 2f),
                    DensityUtils.dip2px(this, 2f),
                    DensityUtils.dip2px(this, 1f)
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Estimates the tab width as the first tab title's text width at 15 dp, plus 30 px.
    private fun measureTabWidth(): Int {
        val paint = TextPaint()
        paint.textSize = DensityUtils.dip2px(this, 15f)
        val text = "已下载"
        return paint.measureText(text).toInt() + 30
    }

    // Opens the list overlay above the pager, adding a fresh fragment that gets the presenter with
    // index 3, marks the presenter editable and logs the opening with the position as its label.
    override fun showCacheList(position: Int) {
        ViewUtils.show(video_cache_tabs)
        listFragment = ClassesListFragment.newInstance()
        listFragment?.attachPresenter(mPresenter, 3)
        supportFragmentManager?.beginTransaction()?.add(R.id.video_cache_container, listFragment, "fragment")?.commit()
        mPresenter.setEditable(true)

        AnalyticsTracker.event("app_e_openclass_open_class", "app_p_usercenter_video").label("$position").params(mapOf<String, Any>(
                Pair("classType", 2),
                Pair("url", "")
        )).send()
    }

    // Inverts the edit flag stored at the given position and resets the menu title to the edit
    // text.
    override fun onItemToggle(position: Int) {
        val editing = mPresenter.statusList().get(position) as Boolean
        mPresenter.statusList().setValueAt(position, !editing)
        menuItem?.let {
            it.title = getString(R.string.video_cache_edit)
        }
    }

    // Back first closes the overlay: hides the tabs, removes the fragment, clears editable,
    // rebuilds the menu so the title is reset, and drops a statusList entry. Only when no overlay
    // is added does the activity finish.
    override fun onBackPressed() {
        val fragment = listFragment
        if (fragment != null && fragment.isAdded) {
            ViewUtils.hide(video_cache_tabs)
            supportFragmentManager?.beginTransaction()?.remove(fragment)?.commit()
            mPresenter.setEditable(false)
            invalidateOptionsMenu()
            mPresenter.statusList().remove(mPresenter.statusList().size())
        } else {
            super.onBackPressed()
        }
    }

    inner class CachePagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        private val titles = arrayOf("已下载", "下载中")

        /**
         * Each page fragment is bound to the presenter with its own tab position, 0 or 1, which
         * matches the statusList index the activity reads for that tab; any other position gives
         * null.
         */
        override fun getItem(position: Int): Fragment? {
            return when (position) {
                0 -> {
                    mPresenter?.let {
                        CourseListFragment.newInstance().apply {
                            bindPresenter(it, 0)
                        }
                    }
                }
                1 -> {
                    mPresenter?.let {
                        DownloadingFragment.newInstance().apply {
                            bindPresenter(it, 1)
                        }
                    }
                }
                else -> null
            }
        }

        override fun getCount(): Int {
            return titles.size
        }

        override fun getPageTitle(position: Int): CharSequence {
            return titles[position]
        }
    }

    companion object

    // Callbacks a page uses to receive a status, its edit mode and a select-all change.
    interface VideoCacheListener {
        fun onStatusChanged(status: Any)

        fun setEditing(editing: Boolean)

        fun setAllSelected(selected: Boolean)
    }
}
