/*
 * Hosts the course order list as tabbed pages in a view pager and reacts to results from screens
 * it started. On resume it consumes a sticky badge event from EventBus and compares its level with
 * the one stored in preferences. Depending on that and on a stored flag, it may queue a badge
 * upgrade dialog. A successful result for request code 1 opens CourseEvaluationDialog for that
 * course and asks the first fragment to refresh one order item.
 */
package cn.sylatec.idxyer.openclass.biz.mine.order

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import analytics.PageEvent
import cn.sylatec.core.base.data.db.PreferencesHelper
import cn.sylatec.core.base.ui.BaseBindPresenterActivity
import cn.sylatec.core.model.ShareInfoBean
import cn.sylatec.core.share.ShareHelper
import cn.sylatec.idxyer.openclass.biz.mine.badge.BadgeUpgradeDialog
import cn.sylatec.library.dxycore.model.BadgeInfo
import cn.sylatec.library.share.Platform
import kotlinx.android.synthetic.main.actvity_video_order_list.*
import org.greenrobot.eventbus.EventBus
import prefs.PreferenceKeys
import res.R
import app.util2.UrlMatcher
import app.util.gone
import app.util.visible

class CourseOrderActivity : BaseBindPresenterActivity<OrderListPresenter>() {

    private var pagerAdapter: CourseOrderPagerAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.actvity_video_order_list)

        detachView()
        showNextDialog()
    }

    /**
     * Connects the pager adapter to the view pager and binds the tab strip to it. It has to run
     * after setContentView so the synthetic views exist.
     */
    private fun detachView() {
        pagerAdapter = CourseOrderPagerAdapter(supportFragmentManager)
        order_list_view_page.adapter = pagerAdapter
        order_list_tab_layout.setViewPager(order_list_view_page)
    }

    /**
     * Only makes the toolbar's navigation button act as back.
     */
    private fun showNextDialog() {
        toolbar.setNavigationOnClickListener { onBackPressed() }
    }

    /**
     * Hiding the tabs also calls setScroll(false) on the pager, and showing them turns scrolling
     * back on.
     */
    fun setTabLayoutVisible(isShow: Boolean) {
        if (!isShow) {
            gone(order_list_tab_layout)
            order_list_view_page.setScroll(false)
        } else {
            visible(order_list_tab_layout)
            order_list_view_page.setScroll(true)
        }
    }

    override fun onResume() {
        // The page start here pairs with the page end sent in onPause.
        PageEvent.newBuilder("app_p_usercenter_order").pageStart()
        super.onResume()
        val badgeInfo = EventBus.getDefault().getStickyEvent(BadgeInfo::class.java)
        if (badgeInfo != null) {
            // 勋章等级提升或尚未提示过时，弹出勋章升级提示
            var isNewLevel = false
            // The stored level defaults to 0. For example, stored 1 and event level 2 gives
            // isNewLevel true and saves 2. Stored 2 and event level 1 saves 1 but leaves
            // isNewLevel false.
            val oldLevel = PreferencesHelper.getInstance().getInt(PreferenceKeys.openClassBadgeLevelKey, 0)
            if (badgeInfo.badgeLevel != oldLevel) {
                isNewLevel = badgeInfo.badgeLevel > oldLevel
                PreferencesHelper.getInstance().putInt(PreferenceKeys.openClassBadgeLevelKey, badgeInfo.badgeLevel)
            }
            // The flag is only read here, never written.
            val hasShow = PreferencesHelper.getInstance().getBoolean("HaveShowReceiveBadgeUpgradeGiftTips", false)
            if (badgeInfo.bageStatus == 2 && (isNewLevel || !hasShow)) {
                enqueueDialog(BadgeUpgradeDialog.newInstance(1))
            }
            // Removing the sticky event means each badge event is handled once rather than on
            // every resume.
            EventBus.getDefault().removeStickyEvent(badgeInfo)
        }
    }

    override fun onPause() {
        PageEvent.newBuilder("app_p_usercenter_order").pageEnd()
        super.onPause()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            // Missing extras fall back to courseId 0, courseType 2 and position -1.
            val courseId = data.getIntExtra("courseId", 0)
            val courseType = data.getIntExtra("courseType", 2)
            val courseName = data.getStringExtra("courseName")
            val listPic = data.getStringExtra("listPic")
            val position = data.getIntExtra("position", -1)
            val shareInfoBean = ShareInfoBean(courseName, UrlMatcher.buildContentUrl(courseId, courseType), getString(R.string.text_open_class_live_share_desc))
            CourseEvaluationDialog.Builder(shareInfoBean).setStatisticsCallback(CourseShareCallback(courseId)).build().show(supportFragmentManager, "share")
            // Treats the first fragment in the manager as the order list and updates the item at
            // the returned position.
            val fragment = supportFragmentManager.fragments[0] as CourseOrderFragment
            fragment.updateOrderItem(courseId, position)
        }
    }

    override fun onDestroy() {
        // Cancels countdowns before super.onDestroy. The call does nothing if the presenter or
        // listener is null.
        presenter?.listener?.cancelAllCountdowns()
        super.onDestroy()
    }

    /**
     * Reports each completed share to ShareHelper.reportShare, with the course id as a string.
     */
    class CourseShareCallback(private val courseId: Int) : CourseEvaluationDialog.StatisticsCallback {
        override fun onShared(platform: Platform) {
            ShareHelper.reportShare(platform, courseId.toString())
        }
    }

}
