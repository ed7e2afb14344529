/*
 * Shows one video post as a native player above a WebView page, and keeps the two in step. The
 * page is a bundled "videodetail.html" whose bridge calls reach VideoJsBridge and
 * CommentJsHandler. VideoDetailPresenter loads the post and calls back through the VideoView
 * methods, which mostly serialize JSON and push it into the page through window.jsHooks. Player
 * callbacks drive analytics, the share reminder timer and the recommendation overlay. autoPlay and
 * wifiPlayConfirmed decide whether detachView starts playback or shows the mobile-data prompt.
 * openTopicVideo reuses the same activity for another post by reloading the page, resetting the
 * player and refreshing the presenter with the new postId.
 */
package cn.sylatec.idxyer.post.biz.videodetail

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.app.AlertDialog
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView

import analytics.PageEvent
import config.UrlConfig
import app.device.info.DeviceInfo
import app.util.gone
import extensions.loadBlur
import app.util.loadRound
import app.util.setTextOrEmpty
import app.util.setTextRes
import app.util.visible
import app.hybrid.CodePushManager
import app.jsbridge.JsBridge
import app.jsbridge.JsBridgeHandler
import app.jsbridge.JsBridgeWebClient
import prefs.PreferenceKeys
import router.Router
import app.image.TimeUtils
import account.UserManager
import app.util2.AppLogger
import app.constants.Constants
import ch.DateUtils
import app.util2.FragmentUtils
import app.util2.NetworkUtils
import app.util2.ScreenUtils
import util.ToastUtils
import app.util2.UrlJumper
import app.util2.WebTextUtils

import cn.sylatec.core.base.data.db.ConfigPreferences
import cn.sylatec.core.base.data.db.PreferencesHelper
import cn.sylatec.core.base.ui.BaseBindPresenterActivity
import cn.sylatec.core.model.ShareInfoBean
import cn.sylatec.core.share.ShareDialog
import cn.sylatec.core.share.ShareHelper
import cn.sylatec.core.share.ShareType
import cn.sylatec.core.widget.dialog.CustomDialog
import cn.sylatec.core.widget.dialog.CustomVerticalDialog
import cn.sylatec.core.widget.dialog.DUIBottomSheetListDialog
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.board.biz.ActiveUserActivity
import cn.sylatec.library.feedback.DXYFeedbackActivity as FeedbackActivity
import cn.sylatec.idxyer.common.PhysicianAuth
import cn.sylatec.idxyer.model.HcpInfo
import cn.sylatec.idxyer.post.biz.detail.PostDetailPresenter
import cn.sylatec.idxyer.post.biz.detail.BbsModeratorWriteMessageActivity
import cn.sylatec.idxyer.post.biz.detail.CommentJsHandler
import cn.sylatec.idxyer.post.biz.detail.BaseMvpView
import cn.sylatec.idxyer.post.biz.detail.IncludeToSubjectActivity
import cn.sylatec.idxyer.openclass.biz.audio.JsBridgeChromeClient as JsBridgeClient
import cn.sylatec.idxyer.post.biz.detail.PostDetailJsHandler
import cn.sylatec.idxyer.post.biz.detail.PostDetailView
import cn.sylatec.idxyer.post.biz.detail.PostWebViewClient
import cn.sylatec.idxyer.post.biz.detail.dialog.BbsInviteToDiscussFragmentDialog
import cn.sylatec.idxyer.post.biz.detail.dialog.CommentListDialog
import cn.sylatec.idxyer.post.biz.detail.dialog.DetailMoreOperatingDialog
import cn.sylatec.idxyer.post.biz.detail.dialog.PostCommentDialog
import cn.sylatec.idxyer.post.biz.detail.dialog.RewardDialog
import cn.sylatec.idxyer.post.biz.publish.PublishActivity
import cn.sylatec.idxyer.post.data.model.AcademicVideoBean
import cn.sylatec.idxyer.post.data.model.PostInfo
import cn.sylatec.idxyer.post.videoplayer.AutoPlayOption
import cn.sylatec.idxyer.subject.biz.detail.SubjectDetailActivity
import cn.sylatec.idxyer.user.biz.person.UserGradeActivity
import cn.sylatec.idxyer.activity.forum.BbsModeratorManageGagActivity
import cn.sylatec.idxyer.user.biz.talent.TalentRightsActivity
import cn.sylatec.library.dxycore.utils.AppStateUtils
import cn.sylatec.library.share.Platform
import cn.sylatec.library.video.media.IjkPlayerView

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_post_video_detail.*

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1

/**
 * Acts as the presenter's VideoView, installs bridges on comment dialog WebViews through
 * OnWebViewReadyListener, and implements the more dialog's OnPlatformSelectListener; mPresenter
 * comes from BaseBindPresenterActivity and is used from initViews on.
 */
class PostVideoActivity : BaseBindPresenterActivity<VideoDetailPresenter>(), CommentListDialog.OnWebViewReadyListener, DetailMoreOperatingDialog.OnPlatformSelectListener, VideoView {

    /**
     * Chrome client installed on the main WebView in initViews; reloadPage calls reset() on it
     * before loading the page again.
     */
    private lateinit var mClient: JsBridgeClient
    /**
     * Bridge handler for the main page; onInitData stores page data on it, and reloadPage clears
     * that data to null.
     */
    private lateinit var mJSBridge: VideoJsBridge

    /**
     * Read from the intent; onPageLoaded uses it once to scroll the page to the comments, then
     * sets it back to false.
     */
    private var locateToComment = false
    /**
     * Set by onWebViewReady; reloadPage and showTemporaryDiscussion dismiss it only while it is
     * still added.
     */
    private var commentDialog: CommentListDialog? = null
    /**
     * Built on the first showUnlikeDialog call and reused after that.
     */
    private var unlikeDialog: DUIBottomSheetListDialog? = null
    /**
     * Stays true until openTopicVideo clears it; while false, detachView only resets the video URL
     * and does not start playback.
     */
    private var autoPlay = true
    /**
     * Set by the mobile-data prompt's play button; once true, isAutoPlayAllowed returns false, so
     * later detachView calls start playback directly.
     */
    private var wifiPlayConfirmed = false // 是否确认在wifi下播放
    private var reportDialog: DUIBottomSheetListDialog? = null
    /**
     * Only ever set to true, and openTopicVideo does not reset it, so the timer calls
     * checkShareReminder at most once per activity instance.
     */
    private var shareReminderShown = false
    /**
     * One-second polling subscription created in onPlay; the share check, onPlayFinish and
     * onDestroy unsubscribe it.
     */
    private var timerSubscription: Subscription? = null

    companion object {

        /**
         * The extra keys "postId" and "locateToComment" must match those read in readIntentExtras.
         */
        fun start(context: Context, postId: Long, locateToComment: Boolean) {
            val intent = Intent(context, PostVideoActivity::class.java)
            intent.putExtra("postId", postId)
            intent.putExtra("locateToComment", locateToComment)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_post_video_detail)
        // initViews runs before readIntentExtras, so the WebView, bridge and player listener exist
        // before loadPostDetail starts loading.
        initViews()
        readIntentExtras()
    }

    private fun initViews() {
        // Both back buttons go through onBackPressed, so the player's handleBackPressed can
        // consume the press before the activity finishes.
        ll_video_back.setOnClickListener {
            onBackPressed()
        }

        iv_cover_back.setOnClickListener {
            onBackPressed()
        }

        // Does nothing until the presenter has post info; the dialog gets the presenter as its
        // data provider.
        ll_video_more.setOnClickListener {
            mPresenter?.let {
                it.getPostInfo()?.post?.let {
                    val moreDialog = DetailMoreOperatingDialog.newInstance(it.postId, 17)
                    moreDialog.setDataProvider(mPresenter)
                    FragmentUtils.showDialogSafely(supportFragmentManager, moreDialog, "DetailMoreOperatorDialog")
                    PageEvent.newBuilder("app_e_video_more", "app_p_video_detail")
                        .setObjId(mPresenter?.postId.toString())
                        .send()
                }
            }
        }

        // Same behaviour as the top more button, for the copy shown on the cover overlay while
        // cl_cover is visible.
        iv_cover_more.setOnClickListener {
            mPresenter?.let {
                it.getPostInfo()?.post?.let {
                    val moreDialog = DetailMoreOperatingDialog.newInstance(it.postId, 17)
                    moreDialog.setDataProvider(mPresenter)
                    FragmentUtils.showDialogSafely(supportFragmentManager, moreDialog, "DetailMoreOperatorDialog")
                    PageEvent.newBuilder("app_e_video_more", "app_p_video_detail")
                        .setObjId(mPresenter?.postId.toString())
                        .send()
                }
            }
        }

        // Plays the first recommended video; when academicVideos is null or empty, the click does
        // nothing.
        tv_recommend_play.setOnClickListener {
            mPresenter?.let {
                val recommendPosts = it.academicVideos
                if (!recommendPosts.isNullOrEmpty()) {// 有推荐内容时，播放推荐内容
                    recommendPosts[0].let {
                        // Swaps the post in place through openTopicVideo rather than starting a
                        // new activity.
                        openTopicVideo(it.postId)
                        PageEvent.newBuilder("app_e_playall_recommend_video", "app_p_video_detail")
                            .setObjId(mPresenter?.postId.toString())
                            .setExt(mapOf(
                                "recommend_Post_Id" to it.postId
                            ))
                            .send()
                    }
                }
            }
        }

        // With autoPlay still true, detachView hides the recommendation overlay and either starts
        // the video again or shows the mobile-data prompt, depending on isAutoPlayAllowed.
        tv_recommend_replay.setOnClickListener {
            detachView()
            PageEvent.newBuilder("app_e_video_click_start", "app_p_video_detail")
                .setObjId(mPresenter?.postId.toString())
                .setExt(mapOf(
                    "videoId" to mPresenter?.videoInfo?.videoId.toString(),
                    "startagain" to true
                ))
                .send()
        }

        tv_wifi_play.setOnClickListener {
            // Set before detachView so that isAutoPlayAllowed returns false and detachView takes
            // the start branch, even on mobile data.
            wifiPlayConfirmed = true
            detachView()
        }

        // 禁用视频播放倍速播放选项
        player_layout.setPlaySpeedMenu(false)
        // Apart from the share timer, the recommendation overlay, full screen and the more button,
        // each callback here only sends an analytics event.
        player_layout.setOnPlayStateListener(object : IjkPlayerView.OnPlayStateListener {

            override fun onPlay() {
                // The empty branch keeps one live timer: a second onPlay, for example after a
                // pause, does not stack another interval while the first is still subscribed.
                if (timerSubscription != null && !timerSubscription!!.isUnsubscribed) {
                } else {
                    // Ticks every second on the main thread and reads the player position, which
                    // the 7000 check treats as milliseconds.
                    timerSubscription = Observable.interval(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(Action1<Long> {
                            val position = player_layout.videoView.currentPosition
                            // 视频播放到第7秒开始跳出分享弹窗
                            if (!shareReminderShown && position >= 7000) {
                                // Still shows nothing if the reminder already appeared, or sharing
                                // was clicked, on the same day.
                                checkShareReminder()
                                shareReminderShown = true
                                // Unsubscribing here ends polling after the first trigger, so the
                                // check cannot repeat during this playback.
                                timerSubscription?.let {
                                    if (!it.isUnsubscribed) {
                                        timerSubscription?.unsubscribe()
                                    }
                                }
                            }
                        }, Action1<Throwable> { it.printStackTrace() })
                }
                PageEvent.newBuilder("app_e_video_click_start", "app_p_video_detail")
                    .setObjId(mPresenter?.postId.toString())
                    .setExt(mapOf(
                        "videoId" to mPresenter?.videoInfo?.videoId.toString(),
                        "startagain" to false
                    ))
                    .send()
            }

            override fun onClickOtt(time: Int, duration: Int) {
                PageEvent.newBuilder("app_e_video_click_ott", "app_p_video_detail")
                    .setObjId(mPresenter?.postId.toString())
                    .setExt(mapOf(
                        "videoId" to mPresenter?.videoInfo?.videoId.toString(),
                        "currentTime" to time
                    ))
                    .send()
            }

            override fun onReplay(time: Int) {
                PageEvent.newBuilder("app_e_video_click_restart", "app_p_video_detail")
                    .setObjId(mPresenter?.postId.toString())
                    .setExt(mapOf(
                        "videoId" to mPresenter?.videoInfo?.videoId.toString(),
                        "currentTime" to time
                    ))
                    .send()
            }

            override fun onPause(currentPro: Int, totalPro: Int) {
                PageEvent.newBuilder("app_e_video_click_pause", "app_p_video_detail")
                    .setObjId(mPresenter?.postId.toString())
                    .setExt(mapOf(
                        "videoId" to mPresenter?.videoInfo?.videoId.toString(),
                        "currentTime" to currentPro,
                        "duration" to totalPro
                    ))
                    .send()
            }

            override fun onPlayFinish(isPlayfinish: Boolean, duration: Int) {
                // The recommendation overlay is shown only when the flag passed in is false.
                if (!isPlayfinish) {
                    showRecommendVideo()
                }

                // Clearing the reference lets the next onPlay create a fresh timer, since the null
                // check at the start of onPlay then fails.
                timerSubscription?.unsubscribe()
                timerSubscription = null
                // currentTime is curPosition divided by 1000 with integer division, so 65400
                // becomes 65.
                PageEvent.newBuilder("app_e_video_click_end", "app_p_video_detail")
                    .setObjId(mPresenter?.postId.toString())
                    .setExt(mapOf(
                        "videoId" to mPresenter?.videoInfo?.videoId.toString(),
                        "currentTime" to player_layout.curPosition / 1000,
                        "duration" to duration
                    ))
                    .send()
            }

            override fun onSeekTo(time: Int, progress: Float) {
                PageEvent.newBuilder("app_e_video_click_switch_time", "app_p_video_detail")
                    .setObjId(mPresenter?.postId.toString())
                    .setExt(mapOf(
                        "videoId" to mPresenter?.videoInfo?.videoId.toString(),
                        "currentTime" to time
                    ))
                    .send()
            }

            override fun onClickFullScreen(isFullScreen: Boolean) {
                // Resizes the cover and hides or shows the page controls to match the player's
                // full-screen state.
                setFullscreen(isFullScreen)
            }

            override fun bindTime(bindPro: Long, time: Long) {
                PageEvent.newBuilder("app_e_video_click_switch_time", "app_p_video_detail")
                    .setObjId(mPresenter?.postId.toString())
                    .setExt(mapOf(
                        "videoId" to mPresenter?.videoInfo?.videoId.toString(),
                        "currentTime" to time,
                        "afterSwitchTime" to bindPro
                    ))
                    .send()
            }

            override fun changeRotate(isVertical: Boolean, isFullScreen: Boolean) {
                // The top more button shows only in vertical, non-full-screen mode; every other
                // combination hides it.
                if (isVertical && !isFullScreen) {
                    ll_video_more.visible()
                } else {
                    ll_video_more.gone()
                }
            }
        })

        // Runs only once post info is loaded. Checks go in order: locked post, then not logged in,
        // then level 0 without authentication, then the comment dialog. The analytics event is
        // sent whichever branch runs.
        tv_post_detail_comment.setOnClickListener {
            mPresenter.getPostInfo()?.post?.let {
                when {
                    mPresenter.isLocked -> ToastUtils.show(applicationContext, getString(R.string.moderator_post_locked_not_reply))
                    UserManager.getInstance().isNotLoggedIn -> {
                        // Request code 10026 comes back to onActivityResult, which refreshes the
                        // presenter after a successful login.
                        loginForResult(10026)
                    }
                    // A level of exactly 0 without authentication gets the "fill in again" dialog
                    // instead of the comment box.
                    UserManager.getInstance().level == 0f && !UserManager.getInstance().isAuthenticated -> {
                        AlertDialog.Builder(this)
                            .setTitle(R.string.audit_failure)
                            .setMessage(R.string.reply_failure_tip)
                            .setPositiveButton(R.string.fill_in_again) { _, _ ->
                                PhysicianAuth.start(this, UrlConfig.activateUrl() + "&apppos=14", 1)
                            }
                            .setNegativeButton(R.string.cancel) { _, _ -> }
                            .show()
                    }
                    else -> {
                        // The new comment is posted under the root post's rootId.
                        val dialog = PostCommentDialog.newInstance(it.rootId)
                        dialog.setPresenter(mPresenter as PostDetailPresenter<BaseMvpView>)
                        FragmentUtils.showDialogSafely(supportFragmentManager, dialog, "PostCommentDialog")
                    }
                }
                PageEvent.newBuilder("app_e_forum_reply_topic", "app_p_video_detail")
                    .setObjId(mPresenter?.postId.toString())
                    .send()
            }
        }

        wv_post_video_detail.settings.run {
            // JavaScript must be enabled for the bridge and the jsHooks calls made by evaluateJs.
            javaScriptEnabled = true
        }
        wv_post_video_detail.settings.run {
            setRenderPriority(WebSettings.RenderPriority.HIGH)
        }
        wv_post_video_detail.settings.run {
            defaultTextEncodingName = "UTF-8"
        }
        wv_post_video_detail.settings.run {
            allowContentAccess = true
        }
        wv_post_video_detail.settings.run {
            loadWithOverviewMode = true
        }
        wv_post_video_detail.settings.run {
            useWideViewPort = true
        }

        wv_post_video_detail.settings.run {
            // Appends the app's suffix to the WebView's default user agent rather than replacing
            // it.
            userAgentString = userAgentString + DeviceInfo.buildUserAgentSuffix(this@PostVideoActivity)
        }
        // mixedContentMode exists only from Lollipop on, so older devices keep the WebView
        // default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            wv_post_video_detail.settings.run {
                mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
            }
        }

        wv_post_video_detail.webViewClient = PostWebViewClient("视频详情页-链接")

        mJSBridge = VideoJsBridge(this, mPresenter)

        mClient = JsBridgeClient("DXYJSBridge")

        // The bridge is installed before loadUrl, so it is in place when the page starts making
        // calls.
        JsBridge(
                wv_post_video_detail,
                mClient as JsBridgeWebClient,
                mJSBridge as JsBridgeHandler
        ).install()
        // reloadPage loads this same bundle URL.
        wv_post_video_detail.loadUrl(CodePushManager.instance.getBundleUrl("videodetail.html"))

    }

    private fun readIntentExtras() {
        // A missing extra gives postId 0, which is still passed to loadPostDetail.
        mPresenter.postId = intent.getLongExtra("postId", 0)
        locateToComment = intent.getBooleanExtra("locateToComment", false)
        mPresenter.loadPostDetail(mPresenter.postId, 0, 0)
    }

    /**
     * Hides the recommendation, mobile-data and cover overlays first, then does nothing more when
     * videoInfo is null. With autoPlay true: if isAutoPlayAllowed is true the mobile-data prompt
     * is shown over the cover, otherwise the URL is set and playback starts. With autoPlay false,
     * only resetVideoUrl is called.
     */
    override fun detachView() {
        cl_recommend_layout.gone()
        cl_wifi_layout.gone()
        cl_cover.gone()
        mPresenter?.videoInfo?.let {
            if (autoPlay) {
                if (isAutoPlayAllowed()) {
                    cl_wifi_layout.visible()
                    cl_cover.visible()
                } else {
                    player_layout?.setVideoUrl(it.videoUrl)
                    player_layout?.start()
                }
            } else {
                player_layout?.resetVideoUrl(it.videoUrl)
            }

            // The blurred screenshot (radius 12) is loaded even when the cover is hidden, so it is
            // ready when an overlay shows it.
            iv_cover.loadBlur(it.screenshotUrl, 12)

        }
    }


    /**
     * A true result means "ask before playing" rather than "play". The stored option defaults to
     * ONLY_WIFI. For example, ONLY_WIFI on mobile data gives true and the prompt; the same option
     * on Wi-Fi gives false and plays. Any other option always gives false.
     */
    private fun isAutoPlayAllowed(): Boolean {
        if (wifiPlayConfirmed) {
            return false
        }
        val strOption = PreferencesHelper.getInstance().getString("aca_auto_pl_op",
            AutoPlayOption.ONLY_WIFI.option)
        val option = AutoPlayOption.getOption(strOption)
        val networkState = NetworkUtils.getNetworkType(this)

        return (option == AutoPlayOption.ONLY_WIFI || option == AutoPlayOption.OFF) && networkState == NetworkUtils.TYPE_MOBILE
    }

    /**
     * The data is always kept on the bridge; it is pushed into the page only once the presenter
     * reports the page initialized, so a page still loading is not called.
     */
    override fun onInitData(jsonObject: JSONObject?) {
        mJSBridge.setPageData(jsonObject)
        AppLogger.debug("postDetail", "initData------${mPresenter.pageInitialized}")
        if (mPresenter.pageInitialized) {
            // The JSONObject's toString output is spliced in as a JavaScript literal, so a null
            // object becomes the literal null.
            val call = "javascript:window.jsHooks.init($jsonObject);"
            evaluateJs(wv_post_video_detail, call)
        }
    }

    /**
     * 显示推荐视频
     */
    fun showRecommendVideo() {
        // Called from player callbacks that can arrive after the activity has begun finishing, so
        // views are not touched then.
        if (isFinishing || isDestroyed) {
            return
        }
        // Without recommendations only the replay button stays. Its top margin is set to 0 so it
        // moves into the space left by the hidden title and cover.
        if (mPresenter?.academicVideos.isNullOrEmpty()) {
            cl_cover?.visible()
            cl_recommend_layout?.visible()
            tv_recommend?.gone()
            tv_recommend_title?.gone()
            tv_recommend_cover?.gone()
            tv_recommend_play?.gone()
            tv_recommend_cover_play?.gone()
            tv_recommend_replay?.visible()

            val params = tv_recommend_replay?.layoutParams as ConstraintLayout.LayoutParams
            params.topMargin = 0
            tv_recommend_replay?.layoutParams = params

        } else {
            // Non-empty here, so index 0 exists; only the first recommendation is used.
            val recommendPost = mPresenter?.academicVideos!![0]
            if (mPresenter?.getSpecial()?.type == 3) {
                // interval(0, 1 s).take(4) emits 0, 1, 2, 3, giving countdowns 3, 2, 1, 0. At 0,
                // about three seconds after the first tick, the recommended post opens. Finished
                // or destroyed activities skip the tick.
                Observable.interval(0, 1, TimeUnit.SECONDS).take(4).observeOn(AndroidSchedulers.mainThread()).subscribe(Action1<Long> {
                    if (!isFinishing && !isDestroyed) {
                        val countdown = 3L - it
                        tv_recommend?.setTextOrEmpty(String.format(getString(R.string.text_play_recommend_post_video), countdown))

                        if (countdown <= 0) {
                            openTopicVideo(recommendPost.postId)
                            PageEvent.newBuilder("app_e_video_start_continue", "app_p_video_detail")
                                .setExt(mapOf(
                                    "videoId" to recommendPost.videoId
                                ))
                                .send()
                        }
                    }
                }, Action1<Throwable> { it.printStackTrace() })
            } else {
                // Without the countdown the overlay waits for the user to press play.
                tv_recommend?.setTextRes(R.string.text_recommend_post_video)
            }

            tv_recommend_cover?.loadRound(recommendPost.screenshotUrl, 2, true)
            tv_recommend_title?.setTextOrEmpty(recommendPost.postBean.title ?: "")
            cl_recommend_layout?.visible()
            cl_cover?.visible()
            // The player's controller and loading indicator are hidden so they do not sit over the
            // overlay.
            player_layout?.hideController()
            player_layout?.hideLoading()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK results are handled. 10013 adds a post, 10020 returns from openEditPost,
        // 10026 from login, 10012 from the moderator screens, and 10027 from
        // PhysicianAuth.startForResult.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                10013 -> {
                    // With data null, each argument becomes null rather than 0, because of the
                    // safe calls.
                    mPresenter.onPostAdded(data?.getLongExtra("topicId", 0), data?.getLongExtra("parentPostId", 0)
                        , data?.getStringExtra("postBody"))
                }

                10020 -> {
                    // The page is reloaded before the edited post is fetched by topicId, which
                    // defaults to 0 when the extra is missing.
                    reloadPage()
                    mPresenter.loadPost(data?.getLongExtra("topicId", 0) ?: 0L)
                }

                10026 -> {
                    mPresenter.refresh()
                }
                10012 -> {
                    mPresenter.refresh()
                }

                10027 -> {
                    // State is reset before the refresh, so the post is loaded again after the
                    // authentication flow.
                    mPresenter.resetPostState()
                    mPresenter.refresh()
                }
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (player_layout != null) {

            // The player sees the new configuration first, before the window flags change.
            player_layout.configurationChanged(newConfig)

            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                window?.let {
                    it.decorView?.let {
                        val uiOptions = it.systemUiVisibility
                        // In portrait, clears the hide-navigation flag from the decor view's UI
                        // visibility and sets FLAG_FULLSCREEN on the window, which hides the
                        // status bar.
                        it.systemUiVisibility = uiOptions and View.SYSTEM_UI_FLAG_HIDE_NAVIGATION.inv()
                        window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                    }

                }
            }
        }
    }

    /**
     * Full screen stretches the cover to the screen height, widens the recommendation title and
     * hides the back button, more button, comment bar and shadow. Leaving full screen restores
     * them and the dp_218 cover height.
     */
    fun setFullscreen(isFullScreen: Boolean) {
        val mCoverLp = cl_cover.layoutParams
        if (isFullScreen) {
            ll_video_back.gone()
            mCoverLp.height = ScreenUtils.getScreenHeight(this)
            tv_recommend_title?.maxWidth = resources.getDimensionPixelSize(R.dimen.dp_350)
            iv_cover_more.gone()
            tv_post_detail_comment.gone()
            post_detail_bottom_shadow.gone()
        } else {
            ll_video_back.visible()
            mCoverLp.height = resources.getDimensionPixelSize(R.dimen.dp_218)
            tv_recommend_title?.maxWidth = resources.getDimensionPixelSize(R.dimen.dp_211)
            iv_cover_more.visible()
            tv_post_detail_comment.visible()
            post_detail_bottom_shadow.visible()
        }
        cl_cover.layoutParams = mCoverLp

    }

    /**
     * Clearing pageInitialized before loading stops onInitData from calling into the old page; the
     * data waits on the bridge until the new page is ready.
     */
    override fun reloadPage() {
        // 关闭评论面板, 重新加载网页
        commentDialog?.let {
            // dismissAllowingStateLoss lets this run even after state has been saved, and the
            // isAdded check skips dialogs that are not showing.
            if (it.isAdded) {
                it.dismissAllowingStateLoss()
            }
        }
        mClient.reset()
        mJSBridge.setPageData(null)
        mPresenter?.pageInitialized = false
        pb_post_detail_loading?.visible()
        wv_post_video_detail?.loadUrl(CodePushManager.instance.getBundleUrl("videodetail.html"))
    }

    override fun finishPage() {
        finish()
    }

    override fun openTopic(topicId: String?) {
        mPresenter.openTopic(topicId)
    }

    /**
     * For an active user, level 0 gets the authentication prompt, and level 0.5 is split by the
     * message text and hcpInfo. Any other level gets the message with OK. An inactive user always
     * gets the authentication prompt. Apart from the auditing tip, each path finishes on cancel or
     * OK.
     */
    override fun showOpenFailedDialog(hcpInfo: HcpInfo?, openFailedMessage: String) {
        if (ConfigPreferences.isUserActive()) {
            if (UserManager.getInstance().level == 0f) {
                AlertDialog.Builder(this)
                        .setTitle(R.string.audit_failure)
                        .setMessage(R.string.post_open_failure_tip)
                        .setPositiveButton(R.string.fill_in_again) { _, _ ->
                            PhysicianAuth.startForResult(this, UrlConfig.activateUrl() + "&apppos=14", 1, 10027)
                        }
                        .setNegativeButton(R.string.cancel) { _, _ ->
                            finish()
                        }
                        .show()
            } else if (UserManager.getInstance().level == 0.5f) {
                // Messages containing either of two fixed phrases are shown as they are, with OK
                // closing the page.
                if (openFailedMessage.contains("帖子被删除") || openFailedMessage.contains("版内成员")) {
                    AlertDialog.Builder(this)
                            .setTitle(R.string.audit_failure)
                            .setMessage(openFailedMessage)
                            .setPositiveButton(R.string.ok) { _, _ ->
                                finish()
                            }
                            .setOnCancelListener {
                                finish()
                            }
                            .show()
                } else if (hcpInfo?.activeUserType == 3 || hcpInfo?.activeUserType == 4 || hcpInfo?.activeAuditStatus == 3) {
                    AlertDialog.Builder(this)
                            .setTitle(R.string.audit_failure)
                            .setMessage(R.string.post_open_failure_tip)
                            .setPositiveButton(R.string.fill_in_again) { _, _ ->
                                PhysicianAuth.startForResult(this, UrlConfig.activateUrl() + "&apppos=14", 1, 10027)
                            }
                            .setNegativeButton(R.string.cancel) { _, _ ->
                                finish()
                            }
                            .show()
                } else if (hcpInfo?.activeUserType == 1 && hcpInfo.activeAuditStatus == 1) {
                    // While an audit is in progress, only a notice is shown and the page stays
                    // open.
                    showAuditingTips()
                } else {
                    // 其他情况
                    AlertDialog.Builder(this)
                            .setTitle(R.string.audit_failure)
                            .setMessage(openFailedMessage)
                            .setPositiveButton(R.string.ok) { _, _ ->
                                finish()
                            }
                            .setOnCancelListener {
                                finish()
                            }
                            .show()
                }
            } else {
                AlertDialog.Builder(this)
                        .setTitle(R.string.audit_failure)
                        .setMessage(openFailedMessage)
                        .setPositiveButton(R.string.ok) { _, _ ->
                            finish()
                        }
                        .setOnCancelListener {
                            finish()
                        }
                        .show()
            }
        } else {
            AlertDialog.Builder(this)
                    .setTitle(R.string.audit_failure)
                    .setMessage(R.string.post_open_failure_tip)
                    .setPositiveButton(R.string.fill_in_again) { _, _ ->
                        PhysicianAuth.startForResult(this, UrlConfig.activateUrl() + "&apppos=14", 1, 10027)
                    }
                    .setNegativeButton(R.string.cancel) { _, _ ->
                        finish()
                    }
                    .show()
        }
    }

    private fun showAuditingTips() {
        AlertDialog.Builder(this)
                .setTitle(R.string.alert)
                .setMessage(R.string.text_auditing_tips)
                .setPositiveButton(R.string.confirm) { _, _ -> }
                .show()
    }

    override fun openUrl(url: String?) {
        UrlJumper.openSchemeUrl(this, url)
    }

    /**
     * Requires login first. The items resource's order must match the index mapping below: 0
     * quote, 1 reward, 2 edit, anything else the daily task check.
     */
    override fun showPostMenu(postInfo: PostInfo, items: Int) {
        if (UserManager.getInstance().isNotLoggedIn) {
            loginForResult(10026)
            return
        }
        val parentPost = postInfo.post
        parentPost?.let {
            val postId = it.postId
            val options = resources.getStringArray(items)
            var postContent = WebTextUtils.toSpanned(postInfo.post.body).toString()
            // Newlines are removed and each U+FFFC object character, left where an image stood in
            // the spanned text, becomes a placeholder, so the title stays on one line.
            postContent = Regex("(\\n)").replace(postContent, "")
            postContent = Regex("(\uFFFC)").replace(postContent, "[图片]")

            DUIBottomSheetListDialog.Builder()
                    .setTitle("${postInfo.user.nickname}:${WebTextUtils.toSpanned(postContent)}")
                    .setItems(options, DialogInterface.OnClickListener { _, which ->
                        when (which) {
                            0 -> quotePost(postId)
                            1 -> rewardPost(postId)
                            2 -> editPost(postId)
                            else -> checkDailyTask()
                        }
                    })
                    .show(supportFragmentManager)
        }
    }

    /**
     * Both timestamps default to 0. The reminder shows only if it neither appeared nor was clicked
     * today; for example, shown yesterday and never clicked means it shows again.
     */
    override fun checkShareReminder() {
        val appearTime = PreferencesHelper.getInstance().getLong("sp_video_share_reminder_appear_time", 0L)
        val clickTime = PreferencesHelper.getInstance().getLong("sp_video_share_click_time", 0L)
        val appearedToday = DateUtils.isSameDay(appearTime, System.currentTimeMillis())
        val clickedToday = DateUtils.isSameDay(clickTime, System.currentTimeMillis())
        if (!appearedToday && !clickedToday) {
            showShareReminder()
        }
    }

    private fun showShareReminder() {
        evaluateJs(wv_post_video_detail, "javascript:window.jsHooks.showGuideShare();")
        // Recording the time after the hook call keeps checkShareReminder from showing it again
        // the same day.
        PreferencesHelper.getInstance().putLong("sp_video_share_reminder_appear_time", System.currentTimeMillis())
        PageEvent.newBuilder("app_e_show_suggest", "app_p_video_detail")
            .setObjId(mPresenter.postId.toString())
            .send()
    }

    /**
     * Each comment dialog's WebView gets its own chrome client and a CommentJsHandler for the
     * given type; the dialog is kept so it can be dismissed later.
     */
    override fun onWebViewReady(webView: WebView, type: Int, dialog: CommentListDialog) {
        commentDialog = dialog
        val handler = CommentJsHandler(this, mPresenter, type)
        JsBridge(webView, JsBridgeClient("DXYJSBridge"), handler).install()
    }

    override fun onPostDeleted() {
        try {
            val jsonObj = JSONObject()
            jsonObj.put("code", 200)
            jsonObj.put("action", "delete")
            // The page learns of the deletion through the presenter's stored callback for
            // DELETE_POST_CODE, not through a jsHooks call.
            mPresenter.sendToCallback(jsonObj, PostDetailJsHandler.DELETE_POST_CODE)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun showUpgradeLevelDialog() {
        CustomDialog.Builder()
                .setTitle(getString(R.string.text_friendly_reminder))
                .setIcon(R.drawable.popup_upgrade)
                .setMessage(getString(R.string.text_current_lv, UserManager.getInstance().level.toString()))
                .setSubMessage(getString(R.string.text_download_attachment_error))
                .setNegativeButton(getString(R.string.text_upgrade_lv_later), null)
                .setPositiveButton(getString(R.string.text_upgrade_lv), View.OnClickListener {
                    // The upgrade button sends users who are not logged in to login instead of the
                    // grade screen.
                    if (UserManager.getInstance().isNotLoggedIn) {
                        login()
                    } else {
                        startActivity(Intent(this, UserGradeActivity::class.java))
                    }
                })
                .show(supportFragmentManager)
    }

    internal fun quotePost(postId: Long) {
        val postInfo = mPresenter?.findPost(postId)
        postInfo?.post?.let {
            // Removes an existing quote block so quotes do not nest. Without DOTALL, .* does not
            // cross newlines and is greedy, so a one-line body of quote block plus "B" becomes
            // "B".
            val quoteContent = Regex("<div class=\"quote\"><blockquote>.*</blockquote></div>").replace(it.body, "")
            val dialog = PostCommentDialog.newQuoteInstance(postId, postInfo.user.nickname, quoteContent, it.postId, it.rootId)
            dialog.setPresenter(mPresenter as PostDetailPresenter<BaseMvpView>)
            FragmentUtils.showDialog(this, dialog, "PostCommentDialog")
        }
        // The event is sent even when findPost finds nothing.
        PageEvent.newBuilder("app_e_forum_quote_topic", "app_p_forum_detail").send()
    }

    internal fun checkDailyTask() {
        // Loads task "14" only if the stored time is not today; onTaskResult stores that time when
        // task "14" answers, so this runs at most once a day after a success.
        if (!TimeUtils.isSameDay(PreferencesHelper.getInstance().getLong(PreferenceKeys.openClassPushRemindTimeKey, 0L), System.currentTimeMillis())) {
            mPresenter.loadTaskResult("14")
        }
    }

    internal fun rewardPost(postId: Long) {
        mPresenter?.findPost(postId)?.post?.let {
            // An already rewarded post gets a toast instead of a second reward dialog.
            if (it.rewardStatus) {
                ToastUtils.showRes(this, R.string.can_not_repeat_reward)
            } else {
                val dialog = RewardDialog.newInstance(postId)
                dialog.setRewardListener(mPresenter)
                FragmentUtils.showDialog(this, dialog, "RewardDialog")
            }
        }
        PageEvent.newBuilder("app_e_forum_comment_reward", "app_p_forum_detail").send()
    }

    internal fun editPost(postId: Long) {
        mPresenter.editPost(postId)
        PageEvent.newBuilder("app_e_forum_edit_topic_bottom", "app_p_forum_detail").send()
    }

    override fun onJsResult(jsonObj: JSONObject?) {
        mPresenter.sendToCallback(jsonObj, PostDetailJsHandler.JS_RESULT_CODE)
    }

    override fun showPostOpenError(code: Int, openFailedMessage: String) {
        // Code 600 means login is needed; that dialog cannot be cancelled, so the user must log in
        // or leave.
        if (code == 600) {
            AlertDialog.Builder(this)
                    .setTitle(R.string.audit_failure)
                    .setMessage(R.string.error_message_need_login)
                    .setPositiveButton(R.string.text_free_goto_login) { _, _ ->
                        loginForResult(10026)
                    }
                    .setNegativeButton(R.string.cancel) { _, _ ->
                        finish()
                    }
                    .setCancelable(false)
                    .show()
        } else {
            AlertDialog.Builder(this)
                    .setTitle(R.string.audit_failure)
                    .setMessage(openFailedMessage)
                    .setPositiveButton(R.string.ok) { _, _ ->
                        finish()
                    }
                    .setOnCancelListener {
                        finish()
                    }
                    .show()
        }
    }

    /**
     * Flattens each recommendation into JSON for the page. snsUser and postBean are nested only
     * when non-null; an exception on any item abandons the whole update.
     */
    override fun showRecommendVideos(forums: List<AcademicVideoBean>) {
        try {
            val jsonObj = JSONObject()
            jsonObj.put("code", 200)
            val array = JSONArray()
            for (bean in forums) {
                val item = JSONObject()
                item.put("videoId", bean.videoId)
                item.put("postId", bean.postId)
                item.put("boardId", bean.boardId)
                item.put("videoUrl", bean.videoUrl)
                item.put("screenshotUrl", bean.screenshotUrl)
                item.put("createTime", bean.createTime)
                item.put("size", bean.size)
                item.put("duration", bean.duration)
                val snsUser = bean.snsUser
                if (snsUser != null) {
                    val userJson = JSONObject()
                    userJson.put("userId", snsUser.userId)
                    userJson.put("username", snsUser.username)
                    userJson.put("avatar", snsUser.avatar)
                    userJson.put("nickname", snsUser.nickname)
                    userJson.put("doctorStatus", snsUser.doctorStatus)
                    userJson.put("expertStatus", snsUser.expertStatus)
                    userJson.put("sectionCode", snsUser.sectionCode)
                    userJson.put("followingCount", snsUser.followingCount)
                    userJson.put("followerCount", snsUser.followerCount)
                    userJson.put("description", snsUser.description)
                    userJson.put("talentStatus", snsUser.talentStatus)
                    userJson.put("levelNew", snsUser.levelNew)
                    userJson.put("levelStatus", snsUser.levelStatus)
                    item.put("snsUser", userJson)
                }
                val postBean = bean.postBean
                if (postBean != null) {
                    val postJson = JSONObject()
                    postJson.put("id", postBean.id)
                    postJson.put("rootId", postBean.rootId)
                    postJson.put("reads", postBean.reads)
                    postJson.put("replies", postBean.replies)
                    postJson.put("votes", postBean.votes)
                    postJson.put("voteStatus", postBean.voteStatus)
                    postJson.put("userId", postBean.userId)
                    postJson.put("boardId", postBean.boardId)
                    postJson.put("title", postBean.title)
                    postJson.put("favorites", postBean.favorites)
                    item.put("postBean", postJson)
                }
                array.put(item)
            }
            jsonObj.put("data", array)
            evaluateJs(wv_post_video_detail, "javascript:window.jsHooks.updateRecommendVideos($jsonObj);")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun updateFollowStatus(followed: Boolean) {
        try {
            val jsonObj = JSONObject()
            jsonObj.put("code", 200)
            jsonObj.put("followed", followed)
            // The page is told through its own hook rather than through a presenter callback.
            evaluateJs(wv_post_video_detail, "javascript:window.jsHooks.updatePostFollowStatus($jsonObj);")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun showSubscribeUserResult(isSubscribed: Boolean) {
        if (isSubscribed) {
            ToastUtils.showTip(this, R.string.subscribe_user_success_tips)
        } else {
            ToastUtils.showTip(this, R.string.unsubscribe_user_success_tips)
        }
    }

    override fun showNotifyFansDialog() {
        // With the notify-fans right, confirming asks the presenter for the count, which comes
        // back through showFansNoticeCount; without it, the user is offered ways to keep the
        // right.
        if (UserManager.getInstance().hasRight(UserManager.getInstance().rights, Constants.RIGHT_NOTIFY_FANS)) {
            AlertDialog.Builder(this)
                    .setTitle(R.string.notification_fans)
                    .setMessage(R.string.inform_fans_rights_intro)
                    .setPositiveButton(R.string.inform_at_once) { _, _ ->
                        val extMap = HashMap<String, Any>()
                        extMap["userid"] = UserManager.getInstance().userId
                        extMap["post_id"] = mPresenter.postId
                        PageEvent.newBuilder("app_e_forum_fans_alert_now", "app_p_forum_detail")
                            .setExt(extMap)
                            .send()
                        mPresenter.loadNoticedFansCount(mPresenter.postId.toString())
                    }
                    .setNegativeButton(R.string.not_to_notice) { _, _ ->
                        val extMap = HashMap<String, Any>()
                        extMap["userid"] = UserManager.getInstance().userId
                        extMap["post_id"] = mPresenter.postId
                        PageEvent.newBuilder("app_e_forum_fans_alert_next", "app_p_forum_detail")
                            .setExt(extMap)
                            .send()
                    }
                    .show()
        } else {
            AlertDialog.Builder(this)
                    .setTitle(R.string.notification_fans)
                    .setMessage(R.string.text_right_keep_failed_tips)
                    .setPositiveButton(R.string.text_free_goto_keep, DialogInterface.OnClickListener { _, _ ->
                        if (UserManager.getInstance().isTalent) {
                            if (!UserManager.getInstance().isTalentExpired) {
                                Router.getInstance().build(this, "nativejump/myTalent").navigate()
                                // A talent whose status has not expired goes to the talent page
                                // and skips the grade page below.
                                return@OnClickListener
                            }
                        }
                        Router.getInstance().build(this, "nativejump/myGrade").navigate()
                    })
                    .setNegativeButton(R.string.cancel) { _, _ -> }
                    .show()
        }
    }

    override fun showUnlockByLevelDialog(level: Int) {
        AlertDialog.Builder(this)
                .setTitle(R.string.unlock_post)
                .setMessage(getString(R.string.message_unlockpost_with_upgrade, level))
                .setPositiveButton(R.string.text_upgrade_lv) { _, _ ->
                    finish()
                    Router.getInstance().build(this, "nativejump/myGrade").navigate()
                }
                .setNegativeButton(R.string.cancel) { _, _ ->
                    finish()
                }
                .setCancelable(false)
                .show()
    }

    override fun showUnlockByDingdangDialog(cost: Int) {
        val dingdang = UserManager.getInstance().dingdang
        // The check is strict: a balance of 10 against a cost of 10 falls into the shortage
        // branch.
        if (dingdang > cost) {
            AlertDialog.Builder(this)
                    .setTitle(R.string.unlock_post)
                    .setMessage(getString(R.string.message_unlockpost_with_dingdang, dingdang, cost))
                    .setPositiveButton(R.string.text_unlock_post) { _, _ ->
                        mPresenter.unlockPost()
                    }
                    .setNegativeButton(R.string.cancel) { _, _ ->
                        finish()
                    }
                    .setCancelable(false)
                    .show()
        } else {
            AlertDialog.Builder(this)
                    .setTitle(R.string.unlock_post)
                    .setMessage(getString(R.string.message_unlockpost_with_dingdang_lack, dingdang))
                    .setPositiveButton(R.string.earn_emoney) { _, _ ->
                        finish()
                        Router.getInstance().build(this, "nativejump/taskcenter").navigate()
                    }
                    .setNegativeButton(R.string.cancel) { _, _ ->
                        finish()
                    }
                    .setCancelable(false)
                    .show()
        }
    }

    override fun openUserRights(type: Int, activeType: Int) {
        // Types other than 1, 2 and 3 do nothing.
        when (type) {
            1 -> Router.getInstance().build(this, "nativejump/myGrade").navigate()
            2 -> ActiveUserActivity.start(this, activeType)
            3 -> {
                if (UserManager.getInstance().isTalent) {
                    Router.getInstance().build(this, "nativejump/myTalent").navigate()
                } else {
                    TalentRightsActivity.start(this)
                }
            }
        }
    }

    override fun showReportDialog(postId: Long) {
        // Built once on the first call; later calls show the same dialog instance.
        if (reportDialog == null) {
            val reasons = resources.getStringArray(R.array.report_reason)
            reportDialog = DUIBottomSheetListDialog.Builder()
                .setItems(reasons, DialogInterface.OnClickListener { _, which ->
                    PageEvent.newBuilder("app_e_forum_detail_report_confirm", "app_p_forum_detail").send()
                    // The reason text itself, not its index, is sent to the presenter.
                    mPresenter.reportPost(postId, reasons[which])
                })
                .build()
        }
        reportDialog?.show(supportFragmentManager, "report")
    }

    override fun showRewardDialog(postId: Long) {
        val dialog = RewardDialog.newInstance(postId)
        dialog.setRewardListener(mPresenter)
        FragmentUtils.showDialog(this, dialog, "RewardDialog")
        PageEvent.newBuilder("app_e_forum_reward", "app_p_forum_detail").send()
    }

    override fun showAddDingdangDialog(options: Array<String>?, postInfo: PostInfo?) {
        postInfo?.post?.let {
            val ctx = this
            val view = LayoutInflater.from(ctx).inflate(R.layout.view_add_dingdang, null)
            val sp_dingdang = view.findViewById<Spinner>(R.id.dingdang_spinner)
            val adapter = ArrayAdapter<String>(ctx, R.layout.gag_spinner_item, options)
            adapter.setDropDownViewResource(R.layout.search_spinner_drop_down_item)
            sp_dingdang.adapter = adapter
            val tv_current_dingdang = view.findViewById<TextView>(R.id.current_dingdang_tv)
            // A non-zero current reward preselects the matching spinner entry and shows the
            // current amount; 0 leaves the spinner at its first entry.
            if (it.rewardMoney != 0) {
                sp_dingdang.setSelection(adapter.getPosition(it.rewardMoney.toString()))
                tv_current_dingdang.visible()
                tv_current_dingdang.setTextOrEmpty(getString(R.string.moderator_current_dingdang, it.rewardMoney))
            }
            AlertDialog.Builder(ctx, R.style.AlertCustomDialogStyle)
                    .setTitle(getString(R.string.ding_dang))
                    .setView(view)
                    .setPositiveButton(R.string.ok, DingdangRewardClickListener(it, sp_dingdang, this, options ?: emptyArray()))
                    .setNegativeButton(R.string.cancel) { _, _ -> }
                    .show()
        }
    }

    override fun onPageLoaded() {
        // Hiding the loader is posted to the UI thread, where view changes must run.
        runOnUiThread {
            pb_post_detail_loading.gone()
        }
        // One-shot: the flag is cleared after the scroll so later reloads do not jump to the
        // comments again.
        if (locateToComment) {
            evaluateJs(wv_post_video_detail, "javascript:window.jsHooks.locationContent();")
            locateToComment = false
        }
    }

    override fun showAddScoreDialog(postInfo: PostInfo?) {
        postInfo?.post?.let {
            val ctx = this
            val view = LayoutInflater.from(ctx).inflate(R.layout.view_add_score, null)
            val spScore = view.findViewById<Spinner>(R.id.score_spinner)
            val adapter = ArrayAdapter<String>(ctx, R.layout.gag_spinner_item, resources.getStringArray(R.array.list_score))
            adapter.setDropDownViewResource(R.layout.search_spinner_drop_down_item)
            spScore.adapter = adapter
            val tvCurrentScore = view.findViewById<TextView>(R.id.current_score_tv)
            // A current score of 0, or no type, leaves the score unset, and the spinner opens on
            // the fifth entry of list_score instead.
            if (it.type != null && it.type!!.scoreExchanged != 0) {
                // 选择器设置为当前的分值
                spScore.setSelection(adapter.getPosition(it.type!!.scoreExchanged.toString()))
                tvCurrentScore.visible()
                tvCurrentScore.setTextOrEmpty(getString(R.string.moderator_current_score, it.type!!.scoreExchanged))
            } else {
                spScore.setSelection(4)
            }

            AlertDialog.Builder(ctx, R.style.AlertCustomDialogStyle)
                    .setTitle(getString(R.string.moderator_score_dialog))
                    .setView(view)
                    .setPositiveButton(R.string.ok, ScoreRewardClickListener(it, spScore, this))
                    .setNegativeButton(R.string.cancel) { _, _ -> }
                    .show()
        }
    }

    override fun showTopDaysDialog() {
        val ctx = this
        val view = LayoutInflater.from(ctx).inflate(R.layout.view_top_days, null)
        val etValue = view.findViewById<EditText>(R.id.et_moderator_top_days)
        AlertDialog.Builder(ctx, R.style.AlertCustomDialogStyle)
                .setTitle(getString(R.string.moderator_top_days))
                .setView(view)
                .setPositiveButton(R.string.ok) { _, _ ->
                    if (!TextUtils.isEmpty(etValue.text.toString())) {
                        val days = Integer.valueOf(etValue.text.toString())
                        if (days < 30) {
                            mPresenter.setTopStatus(days)
                        } else {
                            ToastUtils.show(this, getString(R.string.moderator_top_days_over_limit))
                        }
                    } else {
                        ToastUtils.show(this, getString(R.string.moderator_top_days_null))
                    }
                }
                .setNegativeButton(R.string.cancel) { _, _ -> }
                .show()

    }

    override fun showInviteToDiscussDialog(topicId: Int, parentPostId: Long) {
        FragmentUtils.showDialog(this, BbsInviteToDiscussFragmentDialog.newInstance(topicId, parentPostId), "invite")
    }

    override fun showFansNoticeCount(count: Int) {
        ToastUtils.showWithDuration(this, getString(R.string.fans_notice_count_tips, count), 1)
    }

    override fun showInviteDialog2(topicId: Int, authorname: String?) {
        val intent = Intent(this@PostVideoActivity, BbsModeratorManageGagActivity::class.java).apply {
            putExtra("boardId", topicId)
            putExtra("username", authorname)
        }
        // Request code 10012 makes onActivityResult refresh the presenter on success.
        startActivityForResult(intent, 10012)
    }

    override fun openWriteMessage(id: Long, boardId: Int) {
        val intent = Intent(this, BbsModeratorWriteMessageActivity::class.java)
        intent.putExtra("id", id)
        intent.putExtra("boardId", boardId)
        startActivityForResult(intent, 10012)
        PageEvent.newBuilder("app_e_board_manager_leavemessage_topic", "app_p_forum_detail").send()
    }

    /**
     * 纳入课题
     */
    override fun openIncludeToSubject(specialId: Long) {
        IncludeToSubjectActivity.start(this, specialId)
    }

    override fun showDeletePostDialog(postId: Long) {
        AlertDialog.Builder(this)
                .setTitle(getString(R.string.delete_confirm))
                .setMessage(getString(R.string.delete_main_post_alert_message))
                .setPositiveButton(R.string.confirm) { _, _ ->
                    mPresenter.deletePost(postId)
                }
                .setNegativeButton(R.string.cancel) { _, _ -> }
                .show()
    }

    override fun openEditPost(postId: Long, position: Int, rootId: Long) {
        val intent = Intent()
        intent.setClass(this, PublishActivity::class.java)
        // The position argument is passed under key_board_id as it stands; the result arrives
        // under request code 10020.
        intent.putExtra("key_type", 2)
        intent.putExtra("key_board_id", position)
        intent.putExtra("key_post_id", postId)
        intent.putExtra("key_root_id", rootId)
        intent.putExtra("key_source", 12)
        startActivityForResult(intent, 10020)
    }

    override fun sendScoreToJs(jsonObj: JSONObject?) {
        evaluateJs(wv_post_video_detail, "javascript:window.jsHooks.doScore($jsonObj);")
    }

    override fun sendUrlTitlesToJs(jsonObj: JSONObject?) {
        mPresenter.sendToCallback(jsonObj, PostDetailJsHandler.GET_URL_TITLES_CODE)

    }

    /**
     * Requires login. A code of 0 or more is a count, so 5 gives code 200 with count 5; a negative
     * code gives code -1.
     */
    override fun onVoteResult(postId: Long, isOk: Boolean, code: Int) {
        if (UserManager.getInstance().isNotLoggedIn) {
            loginForResult(10026)
            return
        }
        try {
            val jsonObj = JSONObject()
            if (code >= 0) {
                jsonObj.put("code", 200)
                jsonObj.put("count", code)
            } else {
                jsonObj.put("code", -1)
            }

            mPresenter.sendToCallback(jsonObj, PostDetailJsHandler.VOTE_POST_CODE)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // 点赞成功后调起Rate me
        if (isOk) {
            // Counts successful likes up to 5. The first four likes raise the count from 0 to 4;
            // the fifth finds 4, shows the rating dialog and stores 5; after that nothing changes,
            // so the dialog appears once.
            var showCount = PreferencesHelper.getInstance().getInt(PreferenceKeys.postFavorCountKey, 0)
            when {
                showCount == 4 -> {
                    CustomVerticalDialog.Builder()
                            .setCancelable2(false)
                            .setTitle(getString(R.string.new_version_like))
                            .setMessage(getString(R.string.new_version_satisfaction_content))
                            .setIconResource(R.drawable.like_img)
                            .setBottomButton(getString(R.string.new_version_dislike_feedback), View.OnClickListener {
                                PageEvent.newBuilder("app_e_rate_me_go_roast", "app_p_forum_detail").send()
                                FeedbackActivity.start(this)
                            })
                            .setCloseListener(View.OnClickListener { })
                            .setTopButton(getString(R.string.new_version_like_to_rate), View.OnClickListener {
                                PageEvent.newBuilder("app_e_rate_me_go_rate", "app_p_forum_detail").send()
                                // Without an app that can open the store link, startActivity
                                // throws, and the toast is shown instead.
                                try {
                                    // 跳转应用商店页面
                                    val goMarket = Intent(Intent.ACTION_VIEW)
                                    goMarket.data = Uri.parse("market://details?id=cn.sylatec.idxyer")
                                    startActivity(goMarket)
                                } catch (e: Exception) {
                                    ToastUtils.showRes(this, R.string.no_app_store)
                                }

                            })
                            .show(supportFragmentManager)
                    PageEvent.newBuilder("app_e_rate_me", "app_p_forum_detail").send()
                    showCount++
                    PreferencesHelper.getInstance().putInt(PreferenceKeys.postFavorCountKey, showCount)
                }
                showCount < 5 -> {
                    // 计数+1
                    showCount++
                    PreferencesHelper.getInstance().putInt(PreferenceKeys.postFavorCountKey, showCount)
                }
            }
        }
    }

    override fun onCommentListLoaded(jsonObj: JSONObject?) {
        mPresenter.sendToCallback(jsonObj, CommentJsHandler.COMMENT_LIST_LOADED_CODE)
        // The loading indicator in the comment dialog is hidden only after the list has been sent
        // to the page.
        commentDialog?.hideLoading()
    }

    private fun evaluateJs(webView: WebView, js: String) {
        when {
            // evaluateJavascript exists from KitKat on; older versions run the script by loading
            // it as a javascript: URL.
            android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT -> webView.evaluateJavascript(js, null)
            else -> webView.loadUrl(js)
        }
    }

    /**
     * 分享
     */
    override fun showShareDialog() {
        // Needs both the post and videoInfo, otherwise nothing happens. Storing the click time
        // stops checkShareReminder from showing the reminder for the rest of the day.
        val post = mPresenter?.getPostInfo()?.post
        val videoInfo = mPresenter?.videoInfo
        if (post != null && videoInfo != null) {
            val title = "视频：${post.subject}"
            val url = UrlConfig.H5_HOST + "bbs/share/video?postId=${post.postId}&videoId=${videoInfo.videoId}"
            val desc = "作者：${mPresenter?.getPostInfo()?.user?.nickname}"
            val shareInfo = ShareInfoBean(title, url, desc)
            shareInfo.imageUrl = videoInfo.screenshotUrl
            ShareDialog.Builder(shareInfo)
                .setShareType(ShareType.VIDEO)
                .setGravity(Gravity.CENTER)
                .setHint(ShareHelper.buildShareHint(this))
                .setFullWidth(true)
                .setListener(PostSharePanelCallback(post, this))
                .build()
                .show(supportFragmentManager, "BbsPostDetailActivity")
            PreferencesHelper.getInstance().putLong("sp_video_share_click_time", System.currentTimeMillis())
        }
    }

    /**
     * Builds the same share info as showShareDialog, but shares it straight to the chosen platform
     * as a web page instead of as a video.
     */
    override fun onPlatformSelected(platform: Platform?) {
        val post = mPresenter?.getPostInfo()?.post
        val videoInfo = mPresenter?.videoInfo
        if (post != null && videoInfo != null && platform != null) {
            PreferencesHelper.getInstance().putLong("sp_video_share_click_time", System.currentTimeMillis())
            val title = "视频：${post.subject}"
            val url = UrlConfig.H5_HOST + "bbs/share/video?postId=${post.postId}&videoId=${videoInfo.videoId}"
            val desc = "作者：${mPresenter?.getPostInfo()?.user?.nickname}"
            val shareInfo = ShareInfoBean(title, url, desc)
            shareInfo.imageUrl = videoInfo.screenshotUrl
            ShareHelper.share(this, platform, shareInfo, ShareType.WEBPAGE, PostVideoShareListener(videoInfo, this, platform), false)
        }
    }

    override fun showUnlikeDialog() {
        if (unlikeDialog == null) {
            val options = resources.getStringArray(R.array.unlike_video_reason)
            unlikeDialog = DUIBottomSheetListDialog.Builder()
                .setItems(options, DialogInterface.OnClickListener { _, which ->
                    mPresenter.dislike(which + 1)
                    PageEvent.newBuilder("app_e_dislike_video_single", "app_p_video_detail")
                        .setObjId(mPresenter?.postId.toString())
                        .setExt(mapOf(
                            "reason" to options[which]
                        ))
                        .send()
                })
                .build()
        }
        unlikeDialog?.show(supportFragmentManager, "unlike")
    }

    override fun onFocusReply() {
        try {
            val jsonObj = JSONObject()
            jsonObj.put("code", 200)
            // Replies through the presenter callback stored under VideoJsBridge.getDislikeHash.
            mPresenter.sendToCallback(jsonObj, VideoJsBridge.getDislikeHash)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun openSubject(topicId: Int) {
        SubjectDetailActivity.start(this, topicId)
        PageEvent.newBuilder("app_e_click_spzone", "app_p_video_detail")
            .setObjId(topicId.toString())
            .setExt(mapOf(
                "post_id" to mPresenter.postId.toString(),
                "spzone_id" to topicId.toString()
            ))
            .send()
    }

    override fun showNotifyPermissionDialog(type: Int) {
        var message = getString(R.string.open_notify_permission_when_post_reply)
        // Type 2 only changes the message, and types 0 and 1 only send a popup event; each call
        // stores the time and shows the dialog.
        when (type) {
            0 -> {
                PageEvent.newBuilder("app_e_notify_popup", "app_p_reply_post").send()
            }
            1 -> {
                val extMap = HashMap<String, Any>()
                extMap["type"] = type.toString()
                PageEvent.newBuilder("app_e_notify_popup", "app_p_forum_detail")
                    .setExt(extMap)
                    .send()
            }
            2 -> {
                message = getString(R.string.open_notify_permission_when_follow_user)
            }
        }
        PreferencesHelper.getInstance().putLong(PreferenceKeys.openClassNotesBadgeLevelKey, System.currentTimeMillis())
        AlertDialog.Builder(this)
                .setTitle(R.string.open_notify_permission_title)
                .setMessage(message)
                .setPositiveButton(R.string.open_notify_permission_confirm) { _, _ ->
                    when (type) {
                        1 -> {
                            val extMap = HashMap<String, Any>()
                            extMap["type"] = type.toString()
                            PageEvent.newBuilder("app_e_notify_popup_on", "app_p_forum_detail")
                                .setExt(extMap)
                                .send()
                        }
                        0 -> {
                            PageEvent.newBuilder("app_e_notify_popup_on", "app_p_reply_post").send()
                        }

                    }
                    // Settings open after any confirm event has been sent.
                    AppStateUtils.openNotifySettings(this@PostVideoActivity)
                }
                .setNegativeButton(R.string.cancel) { _, _ -> }
                .show()

    }

    override fun openTopicVideo(id: Long) {
        // autoPlay is cleared first, so any later detachView takes the resetVideoUrl branch
        // instead of starting playback. The page reloads, the player leaves full screen and
        // resets, and the overlays hide before the presenter refreshes with the new id.
        autoPlay = false
        reloadPage()
        if (player_layout != null && player_layout.isFullScreen()) {
            player_layout?.exitFullScreen()
        }
        player_layout?.hideController()
        player_layout?.hideLoading()
        player_layout?.resetPlayer()
        cl_recommend_layout?.gone()
        cl_cover?.gone()
        mPresenter?.postId = id
        mPresenter?.refresh()
    }


    override fun updateCollectStatus(isCollected: Boolean) {
        try {
            val jsonObj = JSONObject().apply {
                put("code", 200)
                put("favoriteStatus", isCollected)
            }
            evaluateJs(wv_post_video_detail, "javascript:window.jsHooks.collectPost($jsonObj);")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onTaskResult(type: String?, msg: String?) {
        // Task "14" records today's time for checkDailyTask; other types only show a non-empty
        // message.
        if (TextUtils.equals("14", type)) {
            PreferencesHelper.getInstance().putLong(PreferenceKeys.openClassPushRemindTimeKey, System.currentTimeMillis())
        } else {
            if (!TextUtils.isEmpty(msg)) {
                ToastUtils.showWithDuration(this, msg, 0)
            }
        }
    }

    override fun onUnlockResult(isOk: Boolean) {
        if (isOk) {
            ToastUtils.show(this, "解锁成功")
            // After unlocking, both the page and the presenter data are loaded again.
            reloadPage()
            mPresenter.refresh()
        } else {
            ToastUtils.show(this, "解锁失败")
        }
    }

    override fun showTemporaryDiscussion(postInfo: PostInfo) {
        // 先关闭评论面板
        commentDialog?.let {
            if (it.isAdded) {
                it.dismissAllowingStateLoss()
            }
        }

        try {
            val jsonObj = JSONObject()
            jsonObj.put("code", 200)
            // buildPostJson output goes into data, and the page receives it through invoke with
            // "fetchTemporaryDiscussion".
            jsonObj.put("data", mPresenter.buildPostJson(postInfo))
            evaluateJs(wv_post_video_detail, "javascript:window.jsHooks.invoke(\"fetchTemporaryDiscussion\"," + jsonObj + ");")
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    override fun showSubscribeSpecialResult(isSubscribed: Boolean) {
        when (isSubscribed) {
            true -> ToastUtils.showTip(this, R.string.subscribe_special_success_tips)
            else -> ToastUtils.showTip(this, R.string.unsubscribe_special_success_tips)
        }
    }

    override fun showHotDiscussions(postInfos: MutableList<PostInfo>) {
        var showMore = false
        // Keeps the first 10 and flags more; for example, 13 posts become 10 with showMore true.
        // subList(...).clear() changes the caller's list too.
        if (postInfos.size > 10) {
            postInfos.subList(10, postInfos.size).clear()
            showMore = true
        }

        try {
            val jsonObj = JSONObject()
            jsonObj.put("code", 200)
            jsonObj.put("data", mPresenter.buildPostJsonList(postInfos))
            jsonObj.put("showMore", showMore)
            evaluateJs(wv_post_video_detail, "javascript:window.jsHooks.invoke(\"fetchHotDiscussions\"," + jsonObj + ");")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onBackPressed() {
        player_layout?.let {
            // The player gets the back press first; if it handles it, the activity stays.
            if (it.handleBackPressed()) {
                return
            }
        }
        // RESULT_OK is set on every ordinary back, so the caller always sees success.
        setResult(Activity.RESULT_OK)
        super.onBackPressed()
    }

    override fun onResume() {
        super.onResume()
        player_layout?.let {
            // Resuming the player also hides its controller and loading indicator.
            it.onResume()
            it.hideController()
            it.hideLoading()
        }
        PageEvent.newPageBuilder("app_p_video_detail")
            .setObjId(mPresenter.postId.toString())
            .sendPageEntry()
    }

    override fun onPause() {
        super.onPause()
        player_layout?.onPause()
        PageEvent.newPageBuilder("app_p_video_detail")
            .sendPageExit()
    }

    override fun onDestroy() {
        // The timer is stopped first, so a tick cannot read player_layout after it is destroyed.
        timerSubscription?.let {
            if (!it.isUnsubscribed) {
                timerSubscription?.unsubscribe()
            }
        }
        // The WebView and the player are released before super.onDestroy.
        wv_post_video_detail?.destroy()
        player_layout?.onDestroy()
        super.onDestroy()
    }

    override fun useBaseLayout(): Boolean = true
}
