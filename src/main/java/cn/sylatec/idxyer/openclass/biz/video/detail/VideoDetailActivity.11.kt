package cn.sylatec.idxyer.openclass.biz.video.detail

import android.content.DialogInterface
import android.graphics.drawable.AnimationDrawable
import android.os.Handler
import android.support.constraint.Group
import android.support.design.widget.AppBarLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.util.loadCircle
import app.util.setTextOrEmpty
import app.util.gone
import app.util.visible
import app.util2.AppLogger
import app.util2.ToastUtils2
import cn.sylatec.core.base.data.db.PreferencesHelper
import cn.sylatec.core.widget.CircleImageView
import cn.sylatec.idxyer.openclass.biz.audio.BaseAudioActivity
import cn.sylatec.idxyer.openclass.biz.dialog.CourseCommentDialog
import cn.sylatec.idxyer.openclass.biz.mine.badge.BadgeUpgradeDialog
import cn.sylatec.idxyer.openclass.biz.mine.cache.play.LocalCacheServer
import cn.sylatec.idxyer.openclass.biz.widget.CountDownTimer2
import cn.sylatec.idxyer.openclass.biz.widget.VideoThumbView
import cn.sylatec.idxyer.openclass.data.model.BadgeTypeList
import cn.sylatec.idxyer.openclass.data.model.LastPlayProgressBean
import cn.sylatec.idxyer.openclass.receiver.NetworkReceiver
import cn.sylatec.library.dxycore.model.OCOrderType
import cn.sylatec.library.video.media.IjkPlayerView
import cn.sylatec.sso.v2.util.WechatUtil
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import app.util3.DateUtil
import app.util3.PicSelector
import config.UrlConfig as DxyUrl
import prefs.SPConstants
import analytics.PageEvent
import app.download2.DownloadNotificationListener
import misc.EmptyMarker
import manager.ActivityManager
import account.UserManager
import org.greenrobot.eventbus.EventBus
import res.R
import router.Router
import java.text.DecimalFormat
import java.util.ArrayList

class VideoDetailActivity : BaseAudioActivity<VideoDetailPresenter>(), AppBarLayout.OnOffsetChangedListener,
        View.OnClickListener, DownloadNotificationListener.CompletedListener, CourseCommentDialog.CommentCallback,
        CourseDetailView, CourseDetailCallback {

    companion object {
        const val takeNumber = 2
    }

    private var networkReceiver: NetworkReceiver? = null

    private var playCache: LocalCacheServer? = null

    private var chargeMode: Int = 0

    private var memberPrice: String? = null

    private var hasShownBadgeTips: Boolean = false

    private var loadingAnimation: AnimationDrawable? = null

    private val floatingViews: ArrayList<CountDownTimer2> = arrayListOf()

    private var spellGroupDialog: SpellGroupListDialog? = null

    private var chapterAdapter: CourseCatalogAdapter? = null

    private fun afterHandleOrderResult(uri: String?, orderType: OCOrderType, memoryPersonTheGroup: Int, groupUrl: String?) {
        val presenter = mPresenter ?: return
        // A group order does not mark the course as purchased yet; it only loads the order info
        // for the returned uri, and a null uri does nothing.
        if (orderType == OCOrderType.ORDER_GROUP) {
            if (uri != null) {
                presenter.loadOrderInfo(uri)
            }
        } else {
            presenter.isPurchased = true

            updateBottomActions(presenter.isPurchased)

            presenter.courseDetail?.run {
                // expireType 0 means permanent, 1 means a fixed end date and 2 means a number of
                // days after purchase. Any other type, or a missing extExpire, gives an empty
                // validity text.
                val validityPeriod = when (expireType) {
                    0 -> {
                        "永久有效"
                    }
                    1 -> {
                        val period = extExpire

                        period?.let { "有效期至${DateUtil.formatDateTimeWithPattern(period.expireTime, "yyyy.MM.dd")}" }
                                ?: ""
                    }
                    2 -> {
                        val period = extExpire

                        period?.let { "购买后${period.expireDays}天有效" } ?: ""
                    }
                    else -> {
                        ""
                    }
                }

                // saleCount is copied and bumped locally so the header counts this purchase
                // without waiting for a reload; for example 120 shows "121 人加入学习".
                var original = saleCount
                original++
                val courseParams = findViewById<TextView>(R.id.tv_course_params)
                courseParams.setTextOrEmpty("$original 人加入学习 · $validityPeriod")
            }


            when (orderType) {
                OCOrderType.ORDER_COURSE -> {

                    /***
                     * 跳转到购买完成页面
                     */
                    if (memoryPersonTheGroup == 2) {
                        Router.getInstance().build(this, "nativejump/examPurchaseComplete")
                                .withString("orderCode", uri)
                                .withString("orderType", orderType.value().toString())
                                .withString("groupJoinUrl", groupUrl)
                                .navigate()
                    } else {
                        Router.getInstance().build(this, "nativejump/purchaseComplete")
                                .withString("orderCode", uri)
                                .withString("orderType", orderType.value().toString())
                                .navigate()
                    }
                    // The slide-up animation is used only for the completion pages, not for
                    // autoplay.
                    overridePendingTransition(R.anim.slide_up, 0)
                }

                OCOrderType.ORDER_NEW_USER_FREE -> {
                    /***
                     * 直接播放视频
                     */
                    Router.getInstance().build(this, "nativejump/videoStudy")
                            .withInt("courseId", presenter.courseId)
                            .withBoolean("autoPlay", true)
                            .navigate()

                    /***
                     * 清空新人优惠券信息
                     */
                    UserManager.getInstance().setActivity(null)
                    EventBus.getDefault().post(EmptyMarker())
                }

                else -> {
                }
            }
        }
    }


    override fun setActionTextRes(type: Int) {
        // A type of zero or less means there is no share commission, so the share label stays
        // unchanged.
        if (type <= 0) return

        mPresenter.courseDetail?.let { course ->

            val adPrice = course.activityInfo?.activityPriceYuan ?: course.currentPriceYuan
            if (!adPrice.isNullOrEmpty()) {
                // type is a percentage of the activity price, or of the current price when there
                // is no activity. For example, 99.9 yuan at type 10 gives "分享赚9.99元"; the "##.##"
                // format drops trailing zeros. A price string that is not numeric makes toFloat
                // throw.
                val shareEarnString = DecimalFormat("##.##")
                        .format(adPrice.toFloat() * (type.toFloat() / 100))
                findViewById<TextView>(R.id.course_distribution_tv)
                        .setTextOrEmpty("分享赚${shareEarnString}元")
                findViewById<TextView>(R.id.course_distribution_tv).visible()
            }

            // When the share label is shown, a visible promotion label is pushed down by 108dp.
            if (findViewById<ImageView>(R.id.promotion_right_label_iv).visibility == View.VISIBLE) {
                val layoutParams = findViewById<ImageView>(R.id.promotion_right_label_iv)
                        .layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.setMargins(0, resources.getDimensionPixelSize(R.dimen.dp_108), 0, 0)
                findViewById<ImageView>(R.id.promotion_right_label_iv).layoutParams = layoutParams
            }

            findViewById<TextView>(R.id.course_distribution_tv).setOnClickListener {

                try {
                    if (WechatUtil.isInstalled(this, "WECHAT_APP_ID_PLACEHOLDER")) {
                        val req = WXLaunchMiniProgram.Req()
                        req.userName = "MINI_PROGRAM_ID_PLACEHOLDER"
                        val path = "pages/courseDetail?id=%s&type=%s".format(mPresenter.courseId, mPresenter.courseType)  //拼接的目录
                        req.path = path //拼接的目录
                        // Debug builds launch the mini program in its preview type (1) with the
                        // debug app id, and release builds use type 0.
                        if (DxyUrl.isDebugMode()) {
                            val mWXApi = WXAPIFactory.createWXAPI(this, "WECHAT_DEBUG_APP_ID_PLACEHOLDER")
                            req.miniprogramType = 1
                            mWXApi?.sendReq(req)
                        } else {
                            val mWXApi = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID_PLACEHOLDER")
                            req.miniprogramType = 0
                            mWXApi?.sendReq(req)
                        }
                    } else {
                        ToastUtils2.showShort(this, "请先安装微信")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()

                }
                // The click is tracked even if WeChat is missing or the launch throws.
                PageEvent.newBuilder("app_e_click_share_profit", "app_p_openclass_detail")
                        .setObjectId(mPresenter.courseId.toString())
                        .setParams(mapOf("classType" to mPresenter.courseType))
                        .track()
            }
        }
    }

    override fun showLastPlayProgress(lastPlayBean: LastPlayProgressBean) {
        mPresenter?.run {
            // Progress is applied only when it belongs to this course and some time was actually
            // played; a playSeconds of 0 leaves the player at its default start.
            if (courseId == lastPlayBean.courseId && lastPlayBean.playSeconds > 0) {
                // A positive noteTotal overrides the saved playback second. Both values are
                // treated as seconds and turned into milliseconds, so 75 becomes 75000.
                if (noteTotal > 0) {
                    playPosition = noteTotal * 1000
                } else {
                    playPosition = lastPlayBean.playSeconds * 1000
                }
                // When notes have already loaded, playback resumes at once. Otherwise the
                // thumbnail only shows a continue prompt, with a button label that depends on
                // whether the course is purchased.
                if (isNoteLoaded) {
                    currentHourId = lastPlayBean.courseHourId
                    playCourse()
                } else {
                    val thumbView = findViewById<VideoThumbView>(R.id.thumb_layout)
                    thumbView?.run {
                        hasPlayHistory = true
                        setBlurThumb(PicSelector.helper.findSecondaryPic(courseDetail?.picList,
                                false))
                        if (isPurchased) {
                            this@VideoDetailActivity.findViewById<TextView>(R.id.btn_single_video).text = getString(R.string.continue_play)
                        } else {
                            this@VideoDetailActivity.findViewById<TextView>(R.id.btn_single_video).text = getString(R.string.buy_right_now)
                        }
                        val text = getString(R.string.last_play_time, DateUtil.formatMillisClock(mLastPlayTime / 1000))
                        setContinueTips(text)
                    }
                }
            }
        }
    }

    override fun showBadges(badgeHighestList: MutableList<BadgeTypeList>) {
        if (badgeHighestList.isNotEmpty()) {
            var isUpgrade = false
            var currentLevelKey = ""
            var showTipsKey = ""
            // isUpgrade is never reset inside the loop, so one upgraded badge also makes every
            // later badge in the same list eligible for a dialog.
            badgeHighestList.forEach {
                // The level and tips keys are also not reset, so an unknown badgeType reuses the
                // keys from the previous item. On the first item they stay as the empty string.
                when (it.badgeType) {
                    1 -> {
                        currentLevelKey = SPConstants.SP_USER_OPEN_CLASS_IDENTITY_BADGE_LV
                        showTipsKey = "HaveShowReceiveBadgeUpgradeGiftTips"
                    }
                    2 -> {
                        currentLevelKey = SPConstants.SP_USER_OPEN_CLASS_LEARNING_BADGE_LV
                        showTipsKey = "sp_user_open_class_show_learning_badge_tips"
                    }
                    3 -> {
                        currentLevelKey = SPConstants.SP_USER_OPEN_CLASS_CLOCK_IN_BADGE_LV
                        showTipsKey = "sp_user_open_class_show_clock_in_badge_tips"
                    }
                    4 -> {
                        currentLevelKey = SPConstants.SP_USER_OPEN_CLASS_NOTES_BADGE_LV
                        showTipsKey = "sp_user_open_class_show_notes_badge_tips"
                    }
                }
                val currentLevel = PreferencesHelper.getInstance().getInt(currentLevelKey, 0)
                // The stored level is overwritten whenever it differs, including a downgrade, and
                // only a higher level counts as an upgrade.
                if (it.badgeLevel != currentLevel) {
                    if (it.badgeLevel > currentLevel) isUpgrade = true
                    PreferencesHelper.getInstance().putInt(currentLevelKey, it.badgeLevel)
                }
                val showTips = PreferencesHelper.getInstance().getBoolean(showTipsKey, false)
                // A dialog is queued only for bageStatus 2, and only when this badge or an earlier
                // one upgraded, or when the tips flag has never been set.
                if (it.bageStatus == 2 && (isUpgrade || !showTips)) {
                    findViewById<IjkPlayerView>(R.id.player_layout)?.pause()
                    enqueueDialog(BadgeUpgradeDialog.newInstance(it.badgeType), DialogInterface.OnDismissListener {
                        // Playback resumes only after the last queued dialog is dismissed and a
                        // lesson is selected. The 1 s delay lets the top activity settle; if
                        // another activity is on top, isCommentShown is set instead of resuming.
                        if (downloadQueue.isEmpty() && mPresenter.currentHour != null) {
                            Handler().postDelayed({
                                val topActivity = ActivityManager.getInstance().topActivity
                                if (topActivity != this@VideoDetailActivity) {
                                    isCommentShown = true
                                } else {
                                    findViewById<IjkPlayerView>(R.id.player_layout)?.resume()
                                }
                            }, 1000)
                        }
                    })
                }
            }
        }
    }

    override fun saveLastPlayInfoSuccess() {
        AppLogger.info("TAG", "saveLastPlayInfoSuccess")
    }

    override fun showToast(serviceUrl: String) {
        Router.getInstance().build(this, "nativejump/web").withString("url", serviceUrl)
                .withBoolean("isSyncCookie", true)
                .navigate()
    }

    override fun onRefreshComplete() {
        // A null presenter or group list skips the refresh entirely. A purchased course hides the
        // group section even when groups exist.
        val groupsSelected = mPresenter?.groupsSelected ?: return
        if (groupsSelected.isNotEmpty() && !mPresenter.isPurchased) {
            findViewById<Group>(R.id.detail_group_layout_ids).visible()

            mPresenter?.courseDetail?.let {
                it.groupInfo?.let { groupInfo ->
                    findViewById<TextView>(R.id.tv_detail_group_title).setTextOrEmpty((groupInfo.joinGroupNum).toString() + " 人正在拼团，可直接加入")
                }
            }

            refreshGroupList()

            if (groupsSelected.size > takeNumber) {
                findViewById<TextView>(R.id.tv_more_group).setTextOrEmpty("查看全部")
                findViewById<TextView>(R.id.tv_more_group).setOnClickListener {
                    // The dialog is created once and reused; the isAdded check stops a second tap
                    // from showing it twice.
                    if (spellGroupDialog == null) {
                        spellGroupDialog = SpellGroupListDialog.newInstance()
                        spellGroupDialog?.setPresenter(mPresenter)
                    }

                    if (spellGroupDialog != null && !spellGroupDialog!!.isAdded) {
                        spellGroupDialog?.show(supportFragmentManager, "spellGroupListDialog")
                    }
                }
            }
        } else {
            findViewById<Group>(R.id.detail_group_layout_ids).gone()
        }
    }

    /**
     * 刷新拼团列表
     */
    private fun refreshGroupList() {
        findViewById<LinearLayout>(R.id.ll_group_list_container).removeAllViews()
        // Timers from the previous refresh must be cancelled before the rows are rebuilt, or they
        // keep ticking against detached views and the list of timers grows on every refresh.
        if (floatingViews.isNotEmpty()) {
            floatingViews.forEach {
                it.cancel()
            }
            floatingViews.clear()
        }

        // At most takeNumber (2) groups are rendered inline; when groupsSelected holds more,
        // onRefreshComplete adds a "查看全部" link that opens the full list in SpellGroupListDialog.
        mPresenter.groupsSelected.take(takeNumber).forEach { it ->
            val view: View = LayoutInflater.from(this).inflate(R.layout.item_course_group, null)
            view.findViewById<CircleImageView>(R.id.civ_group_head_avatar).loadCircle(it.avatar)
            view.findViewById<TextView>(R.id.tv_group_head_name).setTextOrEmpty(it.username)
            view.findViewById<TextView>(R.id.tv_group_success_number_of_need).setTextOrEmpty("还差${it.remainingPerson}人成团")

            if (it.remainingTime > 0) {
                // remainingTime is in seconds and the timer takes milliseconds, ticking every 100
                // ms so the tenths digit can update; for example 90 seconds becomes 90000 ms.
                val countDownTimer = GroupCountDownTimer(view, it, it.remainingTime * 1000, 100)
                countDownTimer.start()
                floatingViews.add(countDownTimer)
            } else {
                // An expired or zero remaining time gets a fixed all-zero label and no timer at
                // all.
                view.findViewById<TextView>(R.id.tv_group_success_count_down_time).setTextOrEmpty("剩余时间 00:00:00.0")
            }

            view.findViewById<TextView>(R.id.tv_join_group).setOnClickListener(GroupJoinClickListener(it, this))
            findViewById<LinearLayout>(R.id.ll_group_list_container).addView(view)
        }
    }
}
