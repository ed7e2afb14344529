/*
 * Shows one audio course hour as a web page with a JavaScript bridge, plus native buy, share,
 * favorite, comment and download controls. The intent's hour id and course id go to the presenter,
 * which loads the hour. onDetailLoaded then loads the bundled audio.html page, and the bridge
 * handler calls back into methods such as playAudio, showCommentInput and startDownload. Play
 * state lives in the service returned by detachView(). Every play icon update compares that
 * service's courseHourId with the presenter's audio id, so only the shown hour's icon reacts.
 * Purchases go through the order-confirm screen under request code 1002 and come back through
 * onActivityResult.
 */
package cn.sylatec.idxyer.openclass.biz.audio.clazz

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.Menu
import android.view.MenuItem
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import analytics.PageEvent
import cn.sylatec.core.base.data.db.PreferencesHelper
import cn.sylatec.core.model.OrderGroupInfo
import cn.sylatec.core.model.ShareInfoBean
import cn.sylatec.core.share.ShareDialog
import cn.sylatec.core.share.ShareHelper
import cn.sylatec.idxyer.openclass.R
import cn.sylatec.idxyer.openclass.biz.audio.BaseAudioActivity
import cn.sylatec.idxyer.openclass.biz.audio.JsBridgeChromeClient
import cn.sylatec.idxyer.openclass.biz.audio.service.AudioPlayController
import cn.sylatec.idxyer.openclass.biz.audio.service.AudioPlayService
import cn.sylatec.idxyer.openclass.biz.audio.service.AudioServiceCallback
import cn.sylatec.idxyer.openclass.biz.dialog.CourseCommentDialog
import cn.sylatec.idxyer.openclass.biz.dialog.GroupFailedDialog
import cn.sylatec.idxyer.openclass.biz.mine.badge.BadgeUpgradeDialog
import cn.sylatec.idxyer.openclass.biz.mine.order.group.GroupOrderDetailActivity
import cn.sylatec.idxyer.openclass.data.model.AudioPlayBean
import cn.sylatec.idxyer.openclass.data.model.VideoClassModel
import cn.sylatec.library.dxycore.alipay.OCOrderConfirmActivity
import cn.sylatec.library.dxycore.model.BadgeInfo
import cn.sylatec.library.dxycore.model.OCOrderType
import cn.sylatec.library.share.Platform
import cn.sylatec.sso.v2.activity.SSOLoginActivity
import com.yanzhenjie.permission.Action
import app.util3.PicSelector
import common.UniqueKeyUtils
import config.UrlConfig
import app.device.info.DeviceInfo
import app.download2.AudioDownloadManager
import app.download2.DownloadNotificationListener
import downloader.DownloadTask
import app.util.gone
import app.util.visible
import app.hybrid.CodePushManager
import app.jsbridge.JsBridge
import app.jsbridge.JsCallback
import kotlinx.android.synthetic.main.activity_audio_class.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity
import org.json.JSONObject
import prefs.PreferenceKeys
import router.Router
import sdk.DxySdkManager
import account.UserManager
import app.util2.DensityUtils
import app.util2.FragmentUtils
import app.util2.SpanBuilder
import app.util2.ToastUtils2

/**
 * Acts as the view for AudioDetailPresenter, as callback and controller for the audio service, as
 * download-completion listener and as comment dialog callback. All of these roles go through
 * mPresenter, which may be null, so most methods return early when it is.
 */
class AudioClassActivity : BaseAudioActivity<AudioDetailPresenter>(),
        DownloadNotificationListener.CompletedListener,
        AudioDetailView,
        AudioServiceCallback,
        AudioPlayController,
        CourseCommentDialog.CommentCallback {

    /**
     * Kept so that CourseWebViewClient.onPageFinished can stop the frame animation that
     * startLoadingAnimation started.
     */
    private var loadingAnimation: AnimationDrawable? = null
    /**
     * Captured in onCreateOptionsMenu and null until the menu exists, so favorite icon updates
     * that arrive before then are skipped.
     */
    private var optionsMenu: Menu? = null
    /**
     * Holds the latest comment dialog; each show call replaces it with a fresh instance.
     */
    private var commentDialog: CourseCommentDialog? = null

    /**
     * Attribution values read from the sr, nm, pd, pt and dt extras. They are only forwarded to
     * the order-confirm builder and the purchase analytics event, and they stay null when the
     * extras are absent.
     */
    private var source: String? = null
    private var name: String? = null
    private var pageDomain: String? = null
    private var pageType: String? = null
    private var dataType: String? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_audio_class)
        setToolbarTitle("")

        // Started before the presenter check, so the spinner shows even if nothing after it runs.
        startLoadingAnimation()

        val presenter = mPresenter
        if (presenter == null) return

        // Missing extras default to 0, and the presenter receives that 0 as is.
        presenter.setAudioId(intent.getIntExtra("audioHourId", 0))
        presenter.setCourseId(intent.getIntExtra("courseId", 0))

        source = intent.getStringExtra("sr")
        name = intent.getStringExtra("nm")
        pageDomain = intent.getStringExtra("pd")
        pageType = intent.getStringExtra("pt")
        dataType = intent.getStringExtra("dt")

        // The bridge is installed before loading starts, because the loaded detail leads to
        // onDetailLoaded, which loads the page that talks to the bridge.
        setupWebView()
        presenter.loadCourseHour(true)
    }

    /**
     * Forwards the text and quote id from the comment dialog to the presenter unchanged.
     */
    override fun onCommentPublish(content: String, quoteId: Int) {
        mPresenter?.postComment(content, quoteId)
    }

    /**
     * Runs once the play service is bound. The activity registers itself as both callback and
     * controller and tells the presenter which hour the service holds. It then picks the icon:
     * playing this hour gives play, playing another hour gives normal, paused gives pause whatever
     * the hour, and idle gives normal.
     */
    override fun onPlayServiceReady(service: AudioPlayService) {
        super.onPlayServiceReady(service)

        val playService = detachView()
        val presenter = mPresenter
        if (playService == null || presenter == null) return

        playService.run {
            setServiceCallback(this@AudioClassActivity)
            setController(this@AudioClassActivity)
            presenter.setPlayingId(courseHourId)

            if (isPlaying()) {
                if (courseHourId == presenter.getAudioId())
                    presenter.updatePlayIcon("play")
                else
                    presenter.updatePlayIcon("normal")
            } else if (isPaused()) {
                presenter.updatePlayIcon("pause")
            } else {
                presenter.updatePlayIcon("normal")
            }
        }
    }

    /**
     * Hides the web view and shows the loading overlay until onPageFinished reverses both.
     */
    private fun startLoadingAnimation() {
        gone(web_course_hour)
        visible(audio_class_loading)
        iv_openclass_loading.setImageResource(R.drawable.anim_dxy_loading)
        // The cast requires anim_dxy_loading to inflate to an AnimationDrawable; any other
        // drawable makes it throw.
        loadingAnimation = iv_openclass_loading.drawable as AnimationDrawable
        loadingAnimation?.start()
    }

    /**
     * Configures the web view and stores a new JsBridge on the presenter. It runs again from
     * onNewIntent, so each new intent gets a fresh client and bridge.
     */
    private fun setupWebView() {
        web_course_hour.run {

            settings.run {

                javaScriptEnabled = true
                setRenderPriority(WebSettings.RenderPriority.HIGH)
                pluginState = WebSettings.PluginState.ON_DEMAND
                defaultTextEncodingName = "UTF-8"
                // The page sees the default agent string followed by the suffix built by
                // DeviceInfo.
                userAgentString = userAgentString + DeviceInfo.buildUserAgentSuffix(this@AudioClassActivity)
                mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW

                // Remote debugging is enabled only when the app's FLAG_DEBUGGABLE bit is set.
                WebView.setWebContentsDebuggingEnabled((applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
            }

            webViewClient = CourseWebViewClient()

            val presenter = mPresenter
            if (presenter != null) {
                // The bridge uses the DXYJSBridge channel name and a JsAudioHandler built on the
                // presenter, and it is assigned before install is called on it.
                presenter.jsBridge = JsBridge(this, JsBridgeChromeClient("DXYJSBridge"), JsAudioHandler(mPresenter))

                presenter.jsBridge.install()
            }
        }
    }

    /**
     * Swaps the loading overlay for the web view once the page has finished loading.
     */
    inner class CourseWebViewClient : WebViewClient() {

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)

            // Skips all view changes when the activity is already finishing.
            if (isFinishing) return

            visible(web_course_hour)
            gone(audio_class_loading)

            loadingAnimation?.stop()
        }
    }

    override fun showLogin() {
        SSOLoginActivity.start(this)
    }

    /**
     * Stores the menu so that later favorite updates can reach the like item directly.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.audio_clazz_menu, menu)

        optionsMenu = menu

        return super.onCreateOptionsMenu(menu)
    }

    /**
     * A logged-out user is sent to login whatever item was chosen. Otherwise, share opens the
     * dialog and logs an app_e_openclass_share event keyed by course id. Like asks the presenter
     * to toggle the favorite, and that result comes back through updateFavoriteStatus.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {

        val presenter = mPresenter

        if (UserManager.getInstance().isLoggedOut) {
            SSOLoginActivity.start(this)
        } else if (item != null && presenter != null) {
            if (item.itemId == R.id.audio_list_menu_share) {
                showShareDialog()

                PageEvent.newBuilder("app_e_openclass_share", "app_p_openclass_audio_detail")
                        .setPageId(presenter.getCourseId().toString())
                        .setParams(
                                mapOf(
                                        "classType" to 5,
                                        "AudioId" to presenter.getAudioId()
                                )
                        )
                        .send()

            } else {
                if (item.itemId == R.id.audio_list_menu_like) {
                    presenter.toggleFavorite()
                }
            }
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Keeps the like icon in step with presenter.isFavorited() every time the menu is prepared,
     * including after invalidateOptionsMenu.
     */
    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        val presenter = mPresenter
        val item = menu?.findItem(R.id.audio_list_menu_like)

        if (presenter != null && item != null) {
            if (presenter.isFavorited()) {
                item.setIcon(R.drawable.foot_collected)
            } else {
                item.setIcon(R.drawable.top_collection)
            }
        }

        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * The share target is the course page, not the hour. For example, CLASS_HOST plus course id 42
     * gives a URL ending in /audio/42. A missing course name leaves the title null.
     */
    private fun showShareDialog() {
        val presenter = mPresenter
        if (presenter == null) return

        val classBean = presenter.getCourseHour()
        val course = classBean?.courseInfo
        val shareTitle = course?.courseName
        val shareUrl = UrlConfig.CLASS_HOST + "/audio/" + presenter.getCourseId()
        val shareContent = getString(R.string.text_open_class_live_share_desc)

        val shareInfo = ShareInfoBean(shareTitle, shareUrl, shareContent)

        val shareDialog = ShareDialog.Builder(shareInfo)
                .setShareListener(object : ShareDialog.ShareListener {
                    override fun onShare(platform: Platform?) {
                        // Reports the chosen platform together with the course id; status
                        // callbacks are ignored.
                        ShareHelper.reportShare(platform, presenter.getCourseId().toString())
                    }

                    override fun onShareStatus(status: Int, platform: Platform?) {
                    }

                }).build()

        if (shareDialog != null) {
            FragmentUtils.showDialogSafely(supportFragmentManager, shareDialog, "share")
        }
    }

    /**
     * Reuses this activity for another hour. Only the hour id is replaced, so the course id from
     * the first intent stays, and the web view is set up and the hour reloaded.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        val presenter = mPresenter
        if (presenter == null) return

        // A null intent or a missing extra gives hour id 0.
        presenter.setAudioId(intent?.getIntExtra("audioHourId", 0) ?: 0)

        setupWebView()
        presenter.loadCourseHour(true)
    }

    /**
     * Registers for download completions, re-attaches as controller and refreshes the icon. The
     * icon shows play or pause only when the service holds this page's hour.
     */
    override fun onResume() {
        super.onResume()

        AudioDownloadManager.getInstance().addStatusListener(this)

        val playService = detachView()
        val presenter = mPresenter
        if (playService == null || presenter == null) return

        playService.setController(this)

        if (playService.courseHourId == presenter.getAudioId()) {
            if (playService.isPlaying()) {
                presenter.updatePlayIcon("play")
            } else if (playService.isPaused()) {
                presenter.updatePlayIcon("pause")
            } else {
                presenter.updatePlayIcon("normal")
            }
        } else {
            presenter.updatePlayIcon("normal")
        }

        // Starts the page-view event that onPause ends with the same page id and parameters.
        PageEvent.newBuilder("app_p_openclass_audio_detail")
                .setPageId(presenter.getAudioId().toString())
                .setParams(
                        mapOf(
                                "classType" to 5,
                                "classId" to presenter.getCourseId().toString()
                        )
                )
                .start()

        // A sticky BadgeInfo posted elsewhere is handled once here and then removed.
        val badge = EventBus.getDefault().getStickyEvent(BadgeInfo::class.java)
        if (badge != null) {
            val currentBadgeLevel = PreferencesHelper.getInstance().getInt(PreferenceKeys.OPEN_CLASS_BADGE_LEVEL, 0)
            // Any change in level is saved, and isUpgrade is true only for a rise. Example: stored
            // 2 with badge 3 saves 3 and sets isUpgrade. Stored 3 with badge 2 saves 2 and leaves
            // isUpgrade false.
            val isUpgrade = if (badge.badgeLevel != currentBadgeLevel) {
                PreferencesHelper.getInstance().putInt(PreferenceKeys.OPEN_CLASS_BADGE_LEVEL, badge.badgeLevel)
                badge.badgeLevel > currentBadgeLevel
            } else false
            val hasShowUpgradeTip = PreferencesHelper.getInstance().getBoolean("HaveShowReceiveBadgeUpgradeGiftTips", false)
            // With bageStatus 2, the upgrade dialog is queued on a level rise, or when the
            // HaveShowReceiveBadgeUpgradeGiftTips flag is not set.
            if (badge.bageStatus == 2) {
                if (isUpgrade || !hasShowUpgradeTip) {
                    enqueueDialog(BadgeUpgradeDialog.newInstance(1))
                }
            }
            EventBus.getDefault().removeStickyEvent(badge)
        }
    }

    /**
     * Ends the page event begun in onResume.
     */
    override fun onPause() {
        super.onPause()

        val presenter = mPresenter
        if (presenter == null) return

        PageEvent.newBuilder("app_p_openclass_audio_detail")
                .setPageId(presenter.getAudioId().toString())
                .setParams(
                        mapOf(
                                "classType" to 5,
                                "classId" to presenter.getCourseId().toString()
                        )
                )
                .end()

    }

    /**
     * Called once the presenter has the hour. The page comes from the code-push bundle, and
     * onPageFinished fires when it is done.
     */
    override fun onDetailLoaded() {
        web_course_hour.loadUrl(CodePushManager.getBundleUrl("audio.html"))
    }

    /**
     * Opens the order-confirm screen for the loaded hour under request code 1002 and logs
     * app_e_click_purchase. The same uniqueKey goes to both the order and the event, so the two
     * can be matched.
     */
    private fun startOrder(orderType: OCOrderType, groupRecordId: Int?) {
        val presenter = mPresenter
        val courseHourBean = presenter?.getCourseHour()
        // Nothing happens before the hour is loaded.
        if (presenter == null || courseHourBean == null) return

        val uniqueKey = UniqueKeyUtils.newUniqueKey()

        val courseInfoBean = courseHourBean.courseInfo

        val builder = OCOrderConfirmActivity.Builder()
                .setGoodsId(courseHourBean.courseId)
                .setTitle(courseInfoBean?.courseName)
                .setListPic(PicSelector.findPrimaryPic(courseInfoBean?.picList))
                .setCharge(courseInfoBean?.originalPriceYuan)                   //商品原价
                .setDiscountCharge(courseInfoBean?.currentPriceYuan)            //普通用户现价
                .setMemberCharge(courseInfoBean?.memberPriceYuan)               //会员现价
                .setType(courseHourBean.courseType)                             //商品类型
                .setMemberDiscountLevel(courseInfoBean?.memberDiscountLevel)    //购买课程的会员权限
                .setMember(UserManager.getInstance().isMember)                  //是否是会员权限
                .setOrderType(orderType)                                        //拼团类型
                .setUniquekey(uniqueKey)                                        //订单生成的唯一标识
                .setSr(source)
                .setNm(name)
                .setPd(pageDomain)
                .setPt(pageType)
                .setDt(dataType)

        // Group orders add the group price and size only when groupInfo exists. Other orders add
        // the course's activity price, name and time window only when an activity exists.
        if (orderType == OCOrderType.ORDER_GROUP) {
            val groupInfoBean = courseHourBean.groupInfo
            if (groupInfoBean != null) {
                builder
                        .setGroupRecordId(groupRecordId)         //拼团记录id
                        .setActivityName(getString(R.string.spell_group_discount_text))
                        .setActivityCharge(groupInfoBean.groupPriceYuan)        //拼团活动价
                        .setGroupNums(groupInfoBean.groupNums)                  //拼团参团人数
            }
        } else {
            val activityInfoBean = courseInfoBean?.activityInfo
            if (activityInfoBean != null) {
                builder
                        .setActivityCharge(activityInfoBean.activityPriceYuan)
                        .setActivityName(activityInfoBean.activityName)
                        .setActivityStartTime(activityInfoBean.startTime)
                        .setActivityDeadline(activityInfoBean.deadline)
            }
        }

        builder.startForResult(this@AudioClassActivity, 1002)

        // classType here is the hour's courseType, unlike the fixed 5 sent in page events.
        val params = mutableMapOf<String, Any?>().apply {
            put("classType", courseHourBean.courseType)
            put("uniquekey", uniqueKey)
            put("sr", source.toString())
            put("nm", name.toString())
            put("dt", dataType.toString())
            put("pd", pageDomain.toString())
            put("pt", pageType.toString())
        }

        PageEvent.newBuilder("app_e_click_purchase", "app_p_openclass_audio_detail")
                .setPageId(presenter.getCourseId().toString())
                .setParams(params)
                .send()
    }

    /**
     * Rebuilds the buy area after the hour reloads. A purchased hour hides both buttons.
     * Otherwise, the layout depends on whether group buying exists. The like icon is refreshed
     * afterwards.
     */
    override fun onCourseHourReloaded() {

        val presenter = mPresenter

        if (presenter != null && presenter.isPurchased()) {
            gone(tv_course_hour_buy)
            gone(tv_spell_group_buy)
        } else {

            val classBean = presenter?.getCourseHour()
            if (presenter != null && classBean != null) {
                /**
                 * 会员用户且会员权限为 2 时隐藏购买按钮
                 */
                if (UserManager.getInstance().isMember) {
                    classBean.courseInfo?.let {
                        if (it.memberDiscountLevel == 2) {
                            gone(tv_course_hour_buy)
                            gone(tv_spell_group_buy)
                        }
                    }
                }
                val groupInfoBean = classBean.groupInfo
                if (groupInfoBean == null) {
                    // Without group buying, a single button shows a price and a label. Members pay
                    // memberPriceYuan at discount level 1 and currentPriceYuan at level 0; any
                    // other level gives "0", which hides the button. Non-members pay
                    // currentPriceYuan.
                    var buyTxt = "立即购买"
                    // 根据会员权限设置购买按钮的金额
                    var buyMoney: String?
                    if (UserManager.getInstance().isMember) {
                        // 会员购买
                        buyMoney = when {
                            classBean.courseInfo?.memberDiscountLevel == 1 -> classBean.courseInfo?.memberPriceYuan
                            classBean.courseInfo?.memberDiscountLevel == 0 -> classBean.courseInfo?.currentPriceYuan
                            else -> "0"
                        }
                    } else {
                        // 非会员
                        buyMoney = classBean.courseInfo?.currentPriceYuan
                    }
                    // An activity price replaces that amount only strictly inside its window. With
                    // startTime 1000 and deadline 2000, server times 1001 to 1999 qualify, while
                    // 1000 and 2000 do not. Server time comes from DxySdkManager, not the device
                    // clock.
                    var activityInfoBean = classBean.courseInfo?.activityInfo
                    // 判断是否有活动价
                    if (activityInfoBean != null) {
                        // 活动有效期校验
                        val startTime = activityInfoBean.startTime + 1
                        val endTime = activityInfoBean.deadline - 1
                        val currentTime = DxySdkManager.getInstance().serverTimeMillis
                        if (startTime <= currentTime && endTime >= currentTime) {
                            // 在活动有效期内
                            buyTxt = "优惠购买"
                            buyMoney = activityInfoBean.activityPriceYuan
                        }
                    }

                    // Only the exact string "0" hides the button. The group button is always
                    // hidden in this branch.
                    if (buyMoney == "0") {
                        gone(tv_course_hour_buy)
                    } else {
                        visible(tv_course_hour_buy)
                    }
                    gone(tv_spell_group_buy)
                    // Example: a price of 9.9 outside any activity gives "¥ 9.9 立即购买".
                    tv_course_hour_buy.text = "¥ $buyMoney $buyTxt"
                    // Login is checked when the button is clicked, not when the listener is set.
                    tv_course_hour_buy.setOnClickListener {
                        if (UserManager.getInstance().isLoggedOut) {
                            SSOLoginActivity.start(this)
                        } else {
                            startOrder(OCOrderType.ORDER_COURSE, null)
                        }
                    }
                } else {
                    // With group buying both buttons show. The left one gives the current price
                    // for buying alone, and the right one gives the group price and the number of
                    // people. Each shows a 17sp price line over a 9sp label in color_ccffffff.
                    visible(tv_course_hour_buy)
                    visible(tv_spell_group_buy)

                    SpanBuilder.of("")
                            .append("¥${classBean.courseInfo?.currentPriceYuan}")
                            .size(DensityUtils.spToPx(this, 17f))
                            .append("\n单独购买")
                            .size(DensityUtils.spToPx(this, 9f))
                            .color(ContextCompat.getColor(this, R.color.color_ccffffff))
                            .into(tv_course_hour_buy)

                    SpanBuilder.of("")
                            .append("¥${groupInfoBean.groupPriceYuan}")
                            .size(DensityUtils.spToPx(this, 17f))
                            .append("\n发起${groupInfoBean.groupNums}人团")
                            .size(DensityUtils.spToPx(this, 9f))
                            .color(ContextCompat.getColor(this, R.color.color_ccffffff))
                            .into(tv_spell_group_buy)

                    tv_course_hour_buy.setOnClickListener {
                        if (UserManager.getInstance().isLoggedOut) {
                            SSOLoginActivity.start(this)
                        } else {
                            startOrder(OCOrderType.ORDER_COURSE, null)
                        }
                    }

                    // The group button starts an ORDER_GROUP order with a null group record id.
                    tv_spell_group_buy.setOnClickListener {
                        if (UserManager.getInstance().isLoggedOut) {
                            SSOLoginActivity.start(this)
                        } else {
                            startOrder(OCOrderType.ORDER_GROUP, null)
                        }
                    }
                }

            }
        }

        // invalidateOptionsMenu makes the system call onPrepareOptionsMenu, which sets the same
        // icon again.
        optionsMenu?.run {

            findItem(R.id.audio_list_menu_like)?.let { menuItem ->
                //更新收藏状态
                if (mPresenter.isFavorited()) {
                    menuItem.setIcon(R.drawable.foot_collected)
                } else {
                    menuItem.setIcon(R.drawable.top_collection)
                }

                invalidateOptionsMenu()
            }

        }
    }

    override fun onDetailLoadFailed() {
        ToastUtils2.showShort(this, "获取课时状态异常")
    }

    /**
     * Hands an Action to onCompleted2. Its onAction builds a download course from the hour's
     * course id, its primary picture (falling back to listPic, then to an empty string) and its
     * name. Only the current hour is queued in that course.
     */
    override fun startDownload() {
        onCompleted2(object : Action<String> {
            override fun onAction(data: String?) {
                val presenter = mPresenter
                val courseHour = presenter?.getCourseHour()

                if (presenter != null && courseHour != null) {

                    val courseId = courseHour.courseId
                    val courseInfo = courseHour.courseInfo
                    val thumb = PicSelector.findPrimaryPic(courseInfo?.picList) ?: courseInfo?.listPic ?: ""
                    val title = courseInfo?.courseName ?: ""
                    val course = AudioDownloadManager.getInstance().buildVideoCourse(courseId, thumb, title)
                    val currentVideoCourse = AudioDownloadManager.getInstance().toVideoClassModel(courseHour)

                    AudioDownloadManager.getInstance().downloadCourse(course, listOf(currentVideoCourse))
                }
            }
        })
    }

    override fun showNotPurchased() {
        ToastUtils2.showShort(this, getString(R.string.not_purchased_tips))
    }

    override fun showNotPublished() {
        ToastUtils2.showShort(this, getString(R.string.audio_course_unable_tip))
    }

    override fun showDownloaded() {
        ToastUtils2.showShort(this, getString(R.string.audio_course_downloaded_tip))
    }

    /**
     * Called from the page to toggle playback. It sets mode 5 on the service. If the service
     * already holds this hour it stops playback; otherwise it loads this hour and assumes play.
     * The service state then wins: playing gives play, paused gives pause, and otherwise the
     * earlier choice stands. The page receives {"playing": icon} through the callback.
     */
    override fun playAudio(callback: JsCallback) {
        val playService = detachView()
        val presenter = mPresenter
        if (playService == null || presenter == null) return

        playService.setMode(5)

        var playIcon = "normal"
        if (playService.courseHourId == presenter.getAudioId()) {
            playService.stopPlayback()
        } else {
            playService.loadAudioPlay(presenter.getCourseId(), presenter.getAudioId())
            playIcon = "play"
        }

        if (!playService.isPlaying()) {
            if (playService.isPaused()) {
                playIcon = "pause"
            }
        } else {
            playIcon = "play"
        }

        val result = JSONObject()
        result.put("playing", playIcon)

        callback.callback(result)
    }

    /**
     * Opens the comment dialog with a reply target; the published text comes back through
     * onCommentPublish.
     */
    override fun showReplyInput(quoteId: String, quoteName: String) {
        if (UserManager.getInstance().isLoggedOut) {
            SSOLoginActivity.start(this)
        } else {
            commentDialog = CourseCommentDialog.newInstanceWithQuote(quoteId, quoteName)

            commentDialog?.run {
                setCallback(this@AudioClassActivity)
                if (!isAdded)
                    show(supportFragmentManager, "commentDialog")
            }
        }
    }

    override fun showCommentInput() {
        if (UserManager.getInstance().isLoggedOut) {
            SSOLoginActivity.start(this)
        } else {
            commentDialog = CourseCommentDialog.newInstance()

            commentDialog?.run {
                setCallback(this@AudioClassActivity)
                if (!isAdded)
                    show(supportFragmentManager, "commentDialog")
            }
        }
    }

    override fun showToast(msg: String?) {
        ToastUtils2.showShort(this, msg)
    }

    /**
     * Marks the download icon only when the finished task's tag is a VideoClassModel with this
     * hour's course id and a video id equal to the audio id. Other completions are ignored.
     */
    override fun onCompleted2(event: DownloadTask?) {
        if (event?.tag == null) return

        val presenter = mPresenter

        if (event.tag is VideoClassModel && presenter != null) {
            val courseId = (event.tag as VideoClassModel).courseId
            val courseHour = presenter.getCourseHour()
            if (courseId == courseHour?.courseId && (event.tag as VideoClassModel).videoId == presenter.getAudioId()) {
                mPresenter?.updateDownloadIcon(true)
            }
        }
    }

    /**
     * Busy means the service is playing or still preparing.
     */
    override fun isAudioBusy() = detachView().run { isPlaying() || isPreparing() }

    /**
     * The service reports a new audio; the icon shows play only when that audio is this page's
     * hour.
     */
    override fun setAudioPlay(audio: AudioPlayBean) {
        val presenter = mPresenter
        if (presenter == null) return

        if (audio.courseHourId == presenter.getAudioId()) {
            presenter.updatePlayIcon("play")
        } else {
            presenter.updatePlayIcon("normal")
        }
    }

    /**
     * Stop and pause both show the pause icon, and only for this page's hour.
     */
    override fun stop() {
        val playService = detachView()
        val presenter = mPresenter

        if (playService == null || presenter == null) return

        if (playService.courseHourId == presenter.getAudioId()) {
            presenter.updatePlayIcon("pause")
        }
    }

    override fun pause() {
        val playService = detachView()
        val presenter = mPresenter

        if (playService == null || presenter == null) return

        if (playService.courseHourId == presenter.getAudioId()) {
            presenter.updatePlayIcon("pause")
        }
    }

    override fun play() {
        val playService = detachView()
        val presenter = mPresenter

        if (playService == null || presenter == null) return

        if (playService.courseHourId == presenter.getAudioId()) {
            presenter.updatePlayIcon("play")
        }
    }

    /**
     * Answers queryGroupOrder. Group status 3 shows GroupFailedDialog, and any other status opens
     * the group detail. A null info does nothing.
     */
    override fun onGroupOrderLoaded(orderNo: String, infoBean: OrderGroupInfo?) {

        infoBean ?: return

        if (infoBean.groupStatus == 3) {
            FragmentUtils.showDialogSafely(this, GroupFailedDialog.newInstance(), "GroupFailedDialog")
        } else {
            GroupOrderDetailActivity.start(this, infoBean.groupRecordId)
        }
    }

    /**
     * Only results from the order screen started in startOrder are handled. Code 20001 carries the
     * order number, type and badge level. Code 20002 opens the video order route. Code 20003
     * reloads the hour.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode != 1002) return

        when (resultCode) {
            20001 -> {

                data?.run {
                    val orderNo = getStringExtra("orderNo")
                    // A missing orderType extra reaches OCOrderType.valueOf as 0.
                    val orderType = OCOrderType.valueOf(getIntExtra("orderType", 0))

                    // A badge level of -1 means the extra was absent, so nothing is saved; an
                    // unchanged level is not rewritten.
                    val badgeLevel = getIntExtra("badgeLevel", -1)
                    val currentLevel = PreferencesHelper.getInstance().getInt(PreferenceKeys.OPEN_CLASS_BADGE_LEVEL, 0)
                    if (badgeLevel != -1 && badgeLevel != currentLevel) {
                        PreferencesHelper.getInstance().putInt(PreferenceKeys.OPEN_CLASS_BADGE_LEVEL, badgeLevel)
                    }

                    handleOrderResult(orderNo, orderType)
                }
            }

            20002 -> {
                Router.getInstance()
                        .build(this, "nativejump/videoOrder")
                        .navigate()
            }

            20003 -> {
                mPresenter?.loadCourseHour(true)
            }
        }
    }

    /**
     * A course order hides both buy buttons and opens the purchase-complete page with a slide-up
     * entry. A group order asks the presenter for its group, and the answer arrives in
     * onGroupOrderLoaded. A group result without an order number is dropped.
     */
    private fun handleOrderResult(orderNo: String?, orderType: OCOrderType) {
        if (orderType == OCOrderType.ORDER_COURSE) {
            gone(tv_course_hour_buy)
            gone(tv_spell_group_buy)

            Router.getInstance()
                    .build(this, "nativejump/purchaseComplete")
                    .withParam("orderCode", orderNo)
                    .withParam("orderType", orderType.value().toString())
                    .navigate()

            overridePendingTransition(R.anim.slide_up, 0)

        } else if (orderType == OCOrderType.ORDER_GROUP && orderNo != null) {
            mPresenter?.queryGroupOrder(orderNo)
        }
    }

    override fun onProgressChanged2(progress: Int, max: Int) {
    }

    override fun onSpeedChanged(id: Int, speed: Float) {
    }

    override fun seekTo(position: Long) {
    }

    override fun onBufferingChanged(bufferedPercent: Int, position: Int) {
    }

    override fun onError(position: Int) {
    }

    /**
     * Sends a click_start event built from the service state. pilot is true when the hour is not
     * purchased or the presenter is gone, and isOffline mirrors isAudioLoaded.
     */
    override fun onPlaybackStopped() {

        detachView().run {

            val params = mutableMapOf(
                    "classId" to this.courseId,
                    "AudioId" to this.courseHourId,
                    "pilot" to !(mPresenter?.isPurchased() ?: false),
                    "isOffline" to this.isAudioLoaded,
                    "classType" to 5
            )

            PageEvent.newBuilder("click_start", "app_p_openclass_audio_detail")
                    .setParams(params)
                    .send()

        }
    }

    /**
     * Answers toggleFavorite by setting the like icon and showing a reusable toast. If the menu
     * has not been created yet, neither happens.
     */
    override fun updateFavoriteStatus(isFavorited: Boolean) {
        val menuItem = optionsMenu?.findItem(R.id.audio_list_menu_like) ?: return

        val message = if (isFavorited) {
            menuItem.setIcon(R.drawable.foot_collected)
            "收藏成功"
        } else {
            menuItem.setIcon(R.drawable.top_collection)
            "取消收藏"
        }

        if (!message.isBlank()) {
            ToastUtils2.showReusable(this, message, Toast.LENGTH_SHORT)
        }
    }

    override fun onPlayStateChanged(isPlaying: Boolean, id: Int) {
    }

    companion object {

        /**
         * Puts the hour id and course id under the extra keys that onCreate reads.
         */
        fun start(context: Context, audioId: Int, courseId: Int) {
            context.startActivity<AudioClassActivity>(
                    "audioHourId" to audioId,
                    "courseId" to courseId)
        }
    }
}
