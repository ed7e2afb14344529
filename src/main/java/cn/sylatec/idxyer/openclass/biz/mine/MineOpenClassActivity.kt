/*
 * Builds the open-class user center: learning stats, profile, member card, course strip, menu
 * grid, ad banner, badges and coupon tips. onCreate shows cached stats and asks the presenter for
 * ads, badges, courses and unread counts. Each onResume either sends a logged-out user to login
 * (at most once) or reloads stats, coupons, courses and plan status. The presenter answers through
 * the MineView show* callbacks. A 5-second timer drives the coin animation and is disposed in
 * onDestroy, while a sticky RefreshEvent on the EventBus redraws the menu grid.
 */
package cn.sylatec.idxyer.openclass.biz.mine

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import account.UserManager
import app.util.gone
import app.util.loadCircle
import app.util.loadRound
import app.util.setTextOrEmpty
import app.util.visible
import app.util2.StatusBarUtils
import app.util2.UrlJumper
import anim.AnimConfig
import anim.CoinAnimator
import cn.sylatec.core.base.data.db.ConfigPreferences
import cn.sylatec.core.base.data.db.PreferencesHelper
import cn.sylatec.core.base.ui.BaseBindPresenterActivity
import cn.sylatec.core.widget.ObservableScrollView
import cn.sylatec.idxyer.openclass.biz.mine.badge.BadgeUpgradeDialog
import cn.sylatec.idxyer.openclass.biz.mine.badge.MineBadgeActivity
import cn.sylatec.idxyer.openclass.biz.mine.course.MineCourseActivity
import cn.sylatec.idxyer.openclass.biz.mine.plan.PersonTrainPlanActivity
import cn.sylatec.idxyer.openclass.biz.mine.week.WeekLearningInfoActivity
import cn.sylatec.idxyer.openclass.data.model.AdvertiseInfo
import cn.sylatec.idxyer.openclass.data.model.BadgeTypeList
import cn.sylatec.idxyer.openclass.data.model.MineLearnDuration
import cn.sylatec.sso.v2.activity.SSOLoginActivity
import config.UrlConfig
import events.RefreshEvent
import analytics.PageEvent
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import kotlin.math.ceil
import kotlinx.android.synthetic.main.activity_mine_openclass.*
import openclass.R
import router.Router
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import prefs.SPConstants

/**
 * 用户中心的 mine activity
 */
class MineOpenClassActivity : BaseBindPresenterActivity<MinePresenter>(), MineView {

    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, MineOpenClassActivity::class.java))
        }
    }

    private var menuAdapter: MineMenuAdapter? = null
    private var courseAdapter: MineCourseAdapter? = null
    /**
     * Handle for the repeating coin-animation timer; it stays non-null after start and is disposed
     * in onDestroy so ticks stop hitting destroyed views.
     */
    private var progressSubscription: Disposable? = null
    /**
     * Records that the login screen was already launched while logged out, so the next logged-out
     * resume finishes instead of launching login again.
     */
    private var loginLaunched = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setTransparentStatusBar(this)
        setContentView(R.layout.activity_mine_openclass)
        // Registration pairs with the unregister in onDestroy; a sticky RefreshEvent already
        // posted is delivered as soon as this runs.
        EventBus.getDefault().register(this)
        initViews()
    }

    private fun initViews() {
        // 先显示缓存数据
        val cacheLearnDuration = ConfigPreferences.getObject("sp_mine_open_class_cache",
                MineLearnDuration::class.java)
        if (cacheLearnDuration != null) {
            // Durations are divided by 60 and rounded up, so 61 becomes 2 and 0 stays 0. Cached
            // values pass false as the second argument, while showLearnDuration passes true for
            // fresh values.
            ftv_today_study_time.setText("${ceil(cacheLearnDuration.presentLearnDuration / 60.0).toInt()}", false)
            ftv_continue_study_time.setText("${cacheLearnDuration.seriesLearnDay}", false)
            ftv_this_week_study_minutes.setText("${ceil(cacheLearnDuration.totalLearnDuration / 60.0).toInt()}", false)
        } else {
            ftv_today_study_time.setText("0", false)
            ftv_continue_study_time.setText("0", false)
            ftv_this_week_study_minutes.setText("0", false)
        }

        iv_top_back.setOnClickListener { finish() }
        civ_user_avatar.loadCircle(UserManager.getInstance().avatar)
        tv_user_nickname.text = UserManager.getInstance().nickname
        tv_user_badge.setOnClickListener { MineBadgeActivity.startBadgeList(this) }
        // Starts a timer only if none is active. The zero initial delay drops a coin at once, then
        // every 5 seconds, with ticks observed on the main thread.
        if (progressSubscription == null || progressSubscription?.isDisposed == true) {
            progressSubscription =
                    Observable.interval(0, 5, TimeUnit.SECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe { showStudyCurrencyAnimation() }
        }

        ll_this_week_study_minutes.setOnClickListener {
            PageEvent.newBuilder("app_e_click_week_duration", "app_p_openclass_usercenter").track()
            WeekLearningInfoActivity.launch(this)
        }

        ll_sijiao_plan.setOnClickListener {
            PageEvent.newBuilder("app_e_openclass_personal_training", "app_p_openclass_usercenter").track()
            PersonTrainPlanActivity.launch(this, presenter.trainPlanComplete)
        }

        iv_user_member_bg.loadRound(ContextCompat.getDrawable(this, R.drawable.member_bg), 8)
        // Only members load the expiry date and get a visible, clickable card; for others the card
        // keeps its layout default.
        if (UserManager.getInstance().isMember) {
            presenter?.loadMemberExpireTime()
            tv_open_member_url.text = "会员中心"
            csl_user_member_info.visible()
            csl_user_member_info.setOnClickListener {
                PageEvent.newBuilder("app_e_click_keyan_member", "app_p_openclass_usercenter").track()
                UrlJumper.openSchemeUrl(this, UrlConfig.memberAdvertiseUrl(0))
            }
        }
        with(rv_mine_course) {
            layoutManager = LinearLayoutManager(this@MineOpenClassActivity,
                    LinearLayoutManager.HORIZONTAL, false)
            isFocusableInTouchMode = false
            courseAdapter = MineCourseAdapter()
            adapter = courseAdapter
            tv_more_mine_course.setOnClickListener {
                PageEvent.newBuilder("app_e_click_all_class", "app_p_openclass_usercenter").track()
                MineCourseActivity.launch(this@MineOpenClassActivity)
            }
        }

        with(rv_menu_list) {
            layoutManager = GridLayoutManager(this@MineOpenClassActivity, 4)
            isFocusableInTouchMode = false
            menuAdapter = MineMenuAdapter()
            adapter = menuAdapter
            menuAdapter?.notifyDataSetChanged()
        }

        // The scroll offset at which the top bar becomes fully opaque and its shadow appears.
        val maxScrollDistance = resources.getDimensionPixelOffset(R.dimen.dp_13)
        sv_mine_open_class.setScrollViewListener(object : ObservableScrollView.ScrollViewListener {
            override fun onScrollChanged(scrollView: ObservableScrollView, x: Int, y: Int,
                                         oldX: Int, oldY: Int) {
                if (y < maxScrollDistance) {
                    iv_top_bar_shadow.gone()
                } else {
                    iv_top_bar_shadow.visible()
                }
                // Opacity grows linearly with scroll: if maxScrollDistance is 26 px and y is 13,
                // the ratio is 0.5 and white gets alpha 127. Past the threshold the ratio exceeds
                // 1 and colorWithAlpha caps it, while abs keeps a negative y from producing a
                // negative ratio.
                ll_top_bar.setBackgroundColor(colorWithAlpha(ContextCompat.getColor(this@MineOpenClassActivity, R.color.color_ffffff), abs(y * 1.0f) / maxScrollDistance))
            }
        })

        // These loads run once per creation; loadCourseList also runs on every logged-in resume.
        presenter?.apply {
            loadAdvertise()
            loadBadgeHighestList()
            loadBadgeCount()
            loadCourseList()
            loadUnreadQuestionCount()
        }

        tv_get_customer_service.setOnClickListener {
            PageEvent.newBuilder("app_e_click_openclass_feedback", "app_p_openclass_usercenter").track()
            presenter?.loadServiceUrl()
        }
    }

    /**
     * 获取指定透明度的颜色
     */
    private fun colorWithAlpha(color: Int, ratio: Float): Int {
        val newColor: Int
        val alpha: Int
        val red: Int
        val green: Int
        val blue: Int
        // Scales the source alpha by ratio, capped at 1, then truncates: alpha 255 with ratio 0.5
        // gives 127.5 and then 127, while ratio 3 keeps 255.
        alpha = (Color.alpha(color) * (if(ratio < 1) ratio else 1f)).toInt()
        red = Color.red(color)
        green = Color.green(color)
        blue = Color.blue(color)
        newColor = Color.argb(alpha, red, green, blue)
        return newColor
    }

    override fun onResume() {
        // Starts page tracking here; the matching pageEnd is in onPause.
        PageEvent.newBuilder("app_p_openclass_usercenter").pageStart()
        super.onResume()
        // The login screen is launched once; returning from it without logging in closes this
        // activity.
        if (UserManager.getInstance().isNotLogin) {
            if (loginLaunched) {
                finish()
            } else {
                loginLaunched = true
                SSOLoginActivity.launch(this)
            }
        } else {
            // Clearing the flag lets a later logout trigger one fresh login launch. Every
            // logged-in resume refreshes stats, coupons, courses and plan status.
            loginLaunched = false
            presenter?.apply {
                loadLearnDuration()
                loadCouponRemind()
                loadCourseList()
                loadTrainPlanStatus()
            }
        }
    }

    override fun onPause() {
        PageEvent.newBuilder("app_p_openclass_usercenter").pageEnd()
        super.onPause()
    }

    /**
     * 更新学习指标
     */
    override fun showLearnDuration(learnDuration: MineLearnDuration) {
        // Converts the same way as the cached path: 3599 becomes 60 and 3601 becomes 61.
        val newTodayStudyMinutes = "${ceil(learnDuration.presentLearnDuration / 60.0).toInt()}"
        val newWeekStudyMinutes = "${ceil(learnDuration.totalLearnDuration / 60.0).toInt()}"
        ftv_today_study_time.setText(newTodayStudyMinutes, true)
        ftv_continue_study_time.setText("${learnDuration.seriesLearnDay}", true)
        ftv_this_week_study_minutes.setText(newWeekStudyMinutes, true)
        // 缓存数据在本地
        ConfigPreferences.putObject("sp_mine_open_class_cache", learnDuration)
    }

    /**
     * 数字动效下面学习币也逐渐落下
     */
    private fun showStudyCurrencyAnimation() {
        // Each tick builds a new animator that drops the coin image by dp_7 over a 200 duration
        // with a 0.1 factor.
        CoinAnimator(iv_study_currency, CoinAnimator.DEFAULT_INTERPOLATOR)
                .setConfig(AnimConfig(0f)
                        .setFactor(0.1f)
                        .setDuration(200f))
                .setDistance(resources.getDimension(R.dimen.dp_7))
                .start()
    }

    override fun showCourseList() {
        // A null list changes nothing. An empty list shows the section header and "more" link but
        // hides the strip.
        presenter?.courseList?.let {
            tv_mine_course.visible()
            tv_more_mine_course.visible()
            if (it.isNotEmpty()) {
                rv_mine_course.visible()
                courseAdapter?.setCourses(it)
                courseAdapter?.notifyDataSetChanged()
            } else {
                rv_mine_course.gone()
            }
        }
    }

    /**
     * On failure the header and "more" link stay visible so the full course list can still be
     * opened.
     */
    override fun showCourseError() {
        tv_mine_course.visible()
        tv_more_mine_course.visible()
        rv_mine_course.gone()
    }

    override fun showAdvertise(adInfo: AdvertiseInfo) {
        // An empty picture hides the banner. Otherwise an exposure event is tracked on every call,
        // and a click with an empty link does nothing.
        if (!adInfo.pic.isNullOrEmpty()) {
            PageEvent.newBuilder("app_e_openclass_ad_expose", "app_p_openclass_usercenter").linkUrl(adInfo.linkUrl).track()
            iv_ad_banner.loadRound(adInfo.pic, 0)
            iv_ad_banner.visible()
            iv_ad_banner.setOnClickListener{
                if (!adInfo.linkUrl.isNullOrEmpty()) {
                    PageEvent.newBuilder("app_e_click_ad", "app_p_openclass_usercenter").linkUrl(adInfo.linkUrl).params(mapOf("location" to 30)).track()
                    UrlJumper.openSchemeUrl(this, adInfo.linkUrl)
                }
            }
        } else {
            iv_ad_banner.gone()
        }
    }

    override fun showAdvertiseError() {
        iv_ad_banner.gone()
    }

    /**
     * Sticky delivery catches events posted before or after registration; removing the event
     * afterwards keeps it from being replayed on a later registration.
     */
    @Subscribe(sticky = true)
    fun onEvent(event: RefreshEvent) {
        menuAdapter?.notifyDataSetChanged()
        EventBus.getDefault().removeStickyEvent(event)
    }

    override fun showCouponRemind(expiringCount: Int, couponCount: Int) {
        // Expiring coupons win over the plain count: expiringCount 1 with couponCount 3 shows
        // "即将过期", while 0 and 3 shows "3张", and 0 and 0 hides the tip.
        when {
            expiringCount > 0 -> {
                tv_new_coupon_tips.setTextOrEmpty("即将过期")
                tv_new_coupon_tips.visible()
            }
            couponCount > 0 -> {
                tv_new_coupon_tips.setTextOrEmpty("${couponCount}张")
                tv_new_coupon_tips.visible()
            }
            else -> {
                tv_new_coupon_tips.gone()
            }
        }
        // The menu grid is redrawn after every coupon update.
        menuAdapter?.notifyDataSetChanged()
    }

    /**
     * Each badge type 1–4 maps to a stored-level key and a tips-shown key. A type outside 1–4
     * reuses the keys from the previous iteration, or empty keys for the first badge.
     */
    override fun showBadges(badgeHighestList: List<BadgeTypeList>) {
        if (badgeHighestList.isNotEmpty()) {
            var levelKey = ""
            var tipsKey = ""
            // 一旦有徽章升级，后续徽章也按新成就处理
            var newAchievement = false
            badgeHighestList.forEach { badge ->
                when (badge.badgeType) {
                    1 -> {
                        levelKey = SPConstants.SP_USER_OPEN_CLASS_IDENTITY_BADGE_LV
                        tipsKey = "HaveShowReceiveBadgeUpgradeGiftTips"
                    }
                    2 -> {
                        levelKey = SPConstants.SP_USER_OPEN_CLASS_LEARNING_BADGE_LV
                        tipsKey = "sp_user_open_class_show_learning_badge_tips"
                    }
                    3 -> {
                        levelKey = SPConstants.SP_USER_OPEN_CLASS_CLOCK_IN_BADGE_LV
                        tipsKey = "sp_user_open_class_show_clock_in_badge_tips"
                    }
                    4 -> {
                        levelKey = SPConstants.SP_USER_OPEN_CLASS_NOTES_BADGE_LV
                        tipsKey = "sp_user_open_class_show_notes_badge_tips"
                    }
                }
                val levelVal = PreferencesHelper.getInstance().getInt(levelKey, 0)
                // A differing server level is always written back. Only a rise sets
                // newAchievement: stored 2 and server 3 gives true and stores 3, while stored 3
                // and server 2 stores 2 without setting the flag.
                if (badge.badgeLevel != levelVal) {
                    if (badge.badgeLevel > levelVal) {
                        newAchievement = true
                    }
                    PreferencesHelper.getInstance().putInt(levelKey, badge.badgeLevel)
                }
                val haveShowTips = PreferencesHelper.getInstance().getBoolean(tipsKey, false)
                // A status-2 badge queues its upgrade dialog if any badge so far rose in level or
                // its tips flag was never set. This method reads the tips flag but never writes
                // it.
                if (badge.bageStatus == 2 && (newAchievement || !haveShowTips)) {
                    enqueueDialog(BadgeUpgradeDialog.newInstance(badge.badgeType))
                }
            }
        }
    }

    override fun showBadgeCount(count: Int) {
        // With a count of 0 or less, the label keeps whatever text and visibility it already had.
        if (count > 0) {
            tv_user_badge.setTextOrEmpty("$count 枚徽章")
            tv_user_badge.visible()
        }
    }

    /**
     * Opens the given URL through the router's web route and asks it to sync cookies.
     */
    override fun showShareUrl(url: String) {
        Router.getInstance()
                .build(this, "nativejump/web")
                .withString("url", url)
                .withBoolean("isSyncCookie", true)
                .navigate()
    }

    override fun showMemberExpire(expirationTime: String) {
        tv_member_description.setTextOrEmpty("会员有效期至：$expirationTime")
    }

    /**
     * Statuses 1–3 map to not started, in progress and done this week; any other value shows the
     * plan's invitation slogan.
     */
    override fun showTrainPlanStatus(status: Int) {
        tv_sijiao_slogan.setTextOrEmpty(when (status) {
            1 -> "本周未开始，来学习吧！"
            2 -> "本周进行中，加油！"
            3 -> "本周已完成！超棒！"
            else -> "启动私教计划，成就更好的自己"
        })
    }

    /**
     * Passes the unread count to the menu adapter and redraws the grid so its badge updates.
     */
    override fun showStudyCount(count: Int) {
        menuAdapter?.setSelectedUnreadCount(count)
        menuAdapter?.notifyDataSetChanged()
    }

    override fun onDestroy() {
        // Unregistering and disposing the timer before super.onDestroy stops later events and coin
        // ticks from touching this activity.
        EventBus.getDefault().unregister(this)
        progressSubscription?.dispose()
        super.onDestroy()
    }

    override fun useBaseLayout() = true
}
