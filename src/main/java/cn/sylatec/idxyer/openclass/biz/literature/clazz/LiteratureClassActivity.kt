/*
 * Shows one literature lesson hour in a WebView driven through a JS bridge, with clock-in and
 * download buttons and a share and favorite menu, and keeps the page's play icon in step with the
 * audio player. onCreate and onNewIntent read classId and courseId into the presenter, set up the
 * WebView and bridge, then call loadHourDetail. The presenter answers through the view methods
 * here, and showNextDialog loads the page and fills in the buttons. Player callbacks and onResume
 * compare the player's courseHourId with presenter.audioId and pass "play", "pause" or "normal" to
 * updatePlayIcon. A loading animation covers the WebView until a page finishes loading.
 */
package cn.sylatec.idxyer.openclass.biz.literature.clazz

import account.UserManager
import analytics.PageEvent
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.Menu
import android.view.MenuItem
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import cn.sylatec.core.model.ShareInfoBean
import cn.sylatec.core.share.ShareDialog
import cn.sylatec.core.share.ShareHelper
import cn.sylatec.idxyer.openclass.biz.audio.BaseAudioActivity
import cn.sylatec.idxyer.openclass.biz.audio.JsBridgeChromeClient
import cn.sylatec.idxyer.openclass.biz.audio.service.AudioPlayController
import cn.sylatec.idxyer.openclass.biz.audio.service.AudioPlayService
import cn.sylatec.idxyer.openclass.biz.audio.service.AudioServiceCallback
import cn.sylatec.idxyer.openclass.biz.literature.share.LiteratureClockInShareActivity
import cn.sylatec.idxyer.openclass.data.model.AudioPlayBean
import cn.sylatec.idxyer.openclass.data.model.VideoClassModel
import cn.sylatec.library.share.Platform
import cn.sylatec.sso.v2.activity.SSOLoginActivity
import config.UrlConfig
import app.device.info.DeviceInfo
import app.download2.DownloadNotificationListener
import downloader.DownloadTask
import app.hybrid.CodePushManager
import app.util3.PicSelector
import app.jsbridge.JsBridge
import app.jsbridge.JsCallback
import kotlinx.android.synthetic.main.activity_literature_class.*
import app.download3.LiteratureDownloader
import openclass.R
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult
import org.jetbrains.anko.toast
import org.json.JSONObject
import router.Router
import sdk.DxySdkManager
import app.util.gone
import app.util.visible
import app.util2.FragmentUtils
import app.util2.TimeFormatter
import app.util2.ToastUtils2

/**
 * 文献课时页
 */
class LiteratureClassActivity : BaseAudioActivity<AudioDetailPresenter>(),
    DownloadNotificationListener.CompletedListener, AudioServiceCallback, AudioPlayController,
    LiteratureClockInView {

    /**
     * Kept from onCreateOptionsMenu so showEmpty and setSubmitEnabled can change the like icon;
     * while it is null those two methods do nothing.
     */
    private var menu: Menu? = null
    /**
     * Started in initLoadingView and stopped by PageLoadClient when a page finishes.
     */
    private var loadingAnimation: AnimationDrawable? = null

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_literature_class)
        setToolbarTitle("")
        initLoadingView()
        // All setup below needs the presenter; with a null mPresenter the page stays on its
        // loading view and nothing is requested.
        val presenter = mPresenter
        if (presenter != null) {
            // Missing extras read as 0, so a launch that skips start and startForResult asks for
            // hour 0 of course 0.
            presenter.audioId = intent.getIntExtra("classId", 0)
            presenter.courseId = intent.getIntExtra("courseId", 0)
            // initWebView assigns presenter.jsBridge, so it must run before loadHourDetail, which
            // may use the bridge.
            initWebView()
            presenter.loadHourDetail()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        val presenter = mPresenter
        if (presenter != null) {
            // A reused instance takes the new ids, and a null intent sets both to 0; initWebView
            // then builds and installs a new bridge and sets the click listeners again.
            presenter.audioId = intent?.getIntExtra("classId", 0) ?: 0
            presenter.courseId = intent?.getIntExtra("courseId", 0) ?: 0
            initWebView()
            presenter.loadHourDetail()
        }
    }

    private fun initWebView() {
        web_literature_class.settings.javaScriptEnabled = true
        web_literature_class.settings.setRenderPriority(WebSettings.RenderPriority.HIGH)
        web_literature_class.settings.pluginState = WebSettings.PluginState.ON_DEMAND
        web_literature_class.settings.defaultTextEncodingName = "UTF-8"
        web_literature_class.settings.userAgentString = web_literature_class.settings.userAgentString +
                DeviceInfo.buildUserAgentSuffix(this)
        web_literature_class.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        // Remote debugging of web contents is on only when the app's FLAG_DEBUGGABLE bit is set.
        WebView.setWebContentsDebuggingEnabled((applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
        web_literature_class.webViewClient = PageLoadClient()

        val presenter = mPresenter
        if (presenter != null) {
            // Page calls go through a chrome client named DXYJSBridge to
            // LiteratureJsBridgeHandler; the bridge is stored on the presenter.
            presenter.jsBridge = (
                JsBridge(web_literature_class,
                    JsBridgeChromeClient("DXYJSBridge"), LiteratureJsBridgeHandler(mPresenter)))
            presenter.jsBridge.install()
        }

        tv_download_literature.setOnClickListener{
            showDownloadDialog()
        }

        // Does nothing until the presenter has hourDetail, so taps during loading are ignored.
        tv_clock_in.setOnClickListener {
            val presenter = mPresenter
            if (presenter == null) {
                return@setOnClickListener
            }
            val hourDetail = presenter.hourDetail
            if (hourDetail == null) {
                return@setOnClickListener
            }
            if (hourDetail.extLiterature.signStatus == 1) {
                // 已签到，分享
                LiteratureClockInShareActivity.start(
                    this@LiteratureClassActivity,
                    hourDetail.courseId,
                    hourDetail.courseHourId
                )
            } else {
                // 未签到，打卡
                mPresenter?.markSigned()
                // ontime is true only while the button shows the on-time clock-in label, which
                // showNextDialog sets when bindingDate falls on the same day as the server time.
                PageEvent.newBuilder("app_e_openclass_checkin", "app_p_openclass_audio_detail")
                    .setObjId(mPresenter?.courseId.toString())
                    .setExt(hashMapOf("classType" to 7,
                        "AudioId" to mPresenter?.audioId.toString(),
                        "ontime" to (tv_clock_in.text == getString(R.string.text_literature_clock_in))))
                    .send()
            }
        }
    }

    /**
     * Makes this activity both callback and controller of the player, then sets the first icon. A
     * playing player shows play only for this page's hour, while a paused player shows pause
     * whatever hour it holds.
     */
    override fun onPlayServiceReady(service: AudioPlayService) {
        super.onPlayServiceReady(service)
        // The player is taken from detachView(); if it or the presenter is null, no callbacks are
        // registered and the icon is left alone.
        val service = detachView()
        val presenter = mPresenter
        if (service == null || presenter == null) {
            return
        }
        service.setServiceCallback(this)
        service.setController(this)

        // 初始化播放状态
        presenter.setPlayingAudioId(service.courseHourId)
        if(service.isPlaying()) {
            if (service.courseHourId == presenter.audioId) {
                presenter.updatePlayIcon("play")
            } else {
                presenter.updatePlayIcon("normal")
            }
        } else if (service.isPaused()) {
            presenter.updatePlayIcon("pause")
        } else {
            presenter.updatePlayIcon("normal")
        }
    }

    /**
     * Runs before loading so the WebView stays hidden behind the spinner until PageLoadClient
     * reports a finished page.
     */
    private fun initLoadingView() {
        web_literature_class.gone()
        literature_class_loading.visible()
        iv_openclass_loading.setImageResource(R.drawable.anim_dxy_loading)
        loadingAnimation = iv_openclass_loading.drawable as AnimationDrawable
        loadingAnimation?.start()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.audio_clazz_menu, menu)
        this.menu = menu
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * A user who needs login is sent to SSO login for either item and the item's action is
     * skipped; the superclass is called in every case.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        val presenter = mPresenter
        if (UserManager.getInstance().needLogin()) {
            SSOLoginActivity.start(this)
        } else if (item != null && presenter != null) {
            if (item.itemId == R.id.audio_list_menu_share) {
                showShareDialog()
                // Reports courseId as the object and the hour id as AudioId, here as an Int,
                // whereas the clock-in event sends it as a string.
                PageEvent.newBuilder("app_e_openclass_share", "app_p_openclass_audio_detail")
                    .setObjId(presenter.courseId.toString())
                    .setExt(mapOf("classType" to 7, "AudioId" to presenter.audioId))
                    .send()
            } else if (item.itemId == R.id.audio_list_menu_like) {
                presenter.onFavoriteClicked()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Runs again after invalidateOptionsMenu, as showEmpty calls it, and sets the like icon from
     * presenter.favorited.
     */
    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        val presenter = mPresenter
        val likeItem: MenuItem? = menu?.findItem(R.id.audio_list_menu_like)
        if (presenter != null && likeItem != null) {
            if (presenter.favorited) {
                likeItem.setIcon(R.drawable.foot_collected)
            } else {
                likeItem.setIcon(R.drawable.top_collection)
            }
        }
        return super.onPrepareOptionsMenu(menu)
    }

    private fun showShareDialog() {
        val presenter = mPresenter
        if (presenter == null) {
            return
        }
        // The link is built from the course's campId, not the hour, so every hour of one camp
        // shares the same URL.
        val shareInfo = ShareInfoBean(
            getString(R.string.share_title_literature),
            "${UrlConfig.CLASS_HOST}/literature/camp/${presenter.courseDetail?.extLiterature?.campId}?from=singlemessage",
            getString(R.string.text_open_class_live_share_desc)
        )

        val dialog = ShareDialog.Builder(shareInfo)
            .setListener(object : ShareDialog.PlatformListener {
                override fun onPlatformSelected(platform: Platform) {
                    // Only the choice of platform is reported, with the course id;
                    // onPlatformAction does nothing.
                    ShareHelper.reportShare(platform, presenter.courseId.toString())
                }

                override fun onPlatformAction(i: Int, platform: Platform) {
                }

            }).build()
        FragmentUtils.showDialogSafely(supportFragmentManager, dialog, "share")
    }

    override fun onResume() {
        super.onResume()
        // Registered on each resume so onCompleted2 can mark this hour downloaded.
        LiteratureDownloader.getInstance().addProgressListener(this)
        val detachedView = detachView()
        val presenter = mPresenter
        if ((detachedView == null) || (presenter == null)) {
            return
        }
        // Takes back the player's controller on each resume. Unlike onPlayServiceReady, pause is
        // shown only for this hour: a player holding hour 12 on a page for hour 15 shows normal.
        detachedView.setController(this)
        if (detachedView.courseHourId == presenter.audioId) {
            if (detachedView.isPlaying()) {
                presenter.updatePlayIcon("play")
            } else if (detachedView.isPaused()) {
                presenter.updatePlayIcon("pause")
            } else {
                presenter.updatePlayIcon("normal")
            }
        } else {
            presenter.updatePlayIcon("normal")
        }

        // Page entry here pairs with sendPageExit in onPause; both use audioId as the object and
        // courseId as classId.
        PageEvent.newBuilder("app_p_openclass_audio_detail")
            .setObjId(presenter.audioId.toString())
            .setExt(mapOf("classType" to 7,  "classId" to presenter.courseId.toString()))
            .sendPageEntry()
    }

    override fun onPause() {
        super.onPause()
        val presenter = mPresenter
        if (presenter == null) {
            return
        }
        PageEvent.newBuilder("app_p_openclass_audio_detail")
            .setObjId(presenter.audioId.toString())
            .setExt(mapOf("classType" to 7,  "classId" to presenter.courseId.toString()))
            .sendPageExit()
    }

    /**
     * This callback and the four after it are empty; the page reacts to the player only through
     * play, pause, stop, setAudioPlay and onPlaybackStopped.
     */
    override fun seekTo(position: Long) {

    }

    override fun onSpeedChanged(type: Int, speed: Float) {
    }

    override fun onPlayStateChanged(playing: Boolean, errorCode: Int) {
    }

    override fun onBufferingChanged(type: Int, progress: Int) {
    }

    override fun onProgressChanged2(position: Int, duration: Int) {
    }

    override fun onError(i: Int) {
    }

    /**
     * Toggles this hour from the web page: a player already holding this hour is stopped,
     * otherwise setMode(7) and loadAudioPlay start it. The reply prefers the player's live state
     * and falls back to the expected one, so a load not yet playing answers play and a stopped one
     * answers normal. No reply is sent when the player or presenter is null.
     */
    override fun setJsBridge(callback: JsCallback) {
        val service = detachView()
        val presenter = mPresenter
        if (service != null && presenter != null) {
            service.setMode(7)
            val playing: String
            if(service.courseHourId == presenter.audioId) {
                service.stopPlayback()
                playing = "normal"
            } else {
                service.loadAudioPlay(presenter.courseId, presenter.audioId)
                playing = "play"
            }

            callback.callback(
                JSONObject().apply {
                    put("playing", if (service.isPlaying()) {
                        "play"
                    } else if (service.isPaused()) {
                        "pause"
                    } else {
                        playing
                    })
                }
            )
        }
    }

    override fun showError(message: String) {
        toast(message)
    }

    /**
     * Only shows the downloaded tip toast; it does not change the loading view.
     */
    override fun showLoading() {
        ToastUtils2.showShort(this, getString(R.string.audio_course_downloaded_tip))
    }

    /**
     * Queues this hour for offline download. The cover is the primary picture of
     * courseInfo.picList, else listPic, else the hour's coverPic, else an empty string; the course
     * model and a one-item class list go to downloadCourse together.
     */
    override fun hideLoading() {
        val presenter = mPresenter
        if (presenter == null) {
            return
        }
        val hourDetail = presenter.hourDetail
        if (hourDetail == null) {
            return
        }
        val courseModel = LiteratureDownloader.getInstance().buildCourseModel(
            hourDetail.courseId,
            PicSelector.findPrimaryPic(hourDetail.courseInfo?.picList)
                ?: hourDetail.courseInfo?.listPic ?: hourDetail.coverPic ?: "",
            hourDetail.name)
        val audioClassModel = LiteratureDownloader.getInstance().toClassModel(hourDetail)
        LiteratureDownloader.getInstance().downloadCourse(courseModel, arrayListOf(audioClassModel))
        ToastUtils2.showShort(this, R.string.add_downlaod_success)
    }

    /**
     * Sets downloaded only when the finished task's tag is a VideoClassModel whose courseId equals
     * the loaded hour's and whose videoId equals audioId; any other tag is ignored.
     */
    override fun onCompleted2(task: DownloadTask?) {
        val tag = task?.tag
        val presenter = mPresenter
        if (tag != null && presenter != null) {
            if (tag is VideoClassModel) {
                val courseId = tag.courseId
                val hourDetail = presenter.hourDetail
                if (hourDetail != null && courseId == hourDetail.courseId && tag.videoId == presenter.audioId) {
                    mPresenter?.downloaded = true
                }
            }
        }
    }

    /**
     * Sets the like icon, then invalidates the menu so onPrepareOptionsMenu applies the same
     * state.
     */
    override fun showEmpty() {
        val item = menu?.findItem(R.id.audio_list_menu_like)
        val presenter = mPresenter
        if (item != null && presenter != null) {
            if (presenter.favorited) {
                item.setIcon(R.drawable.foot_collected)
            } else {
                item.setIcon(R.drawable.top_collection)
            }
            invalidateOptionsMenu()
        }
    }

    override fun showNetworkError() {
        ToastUtils2.showShort(this, "获取课时状态异常")
    }

    /**
     * favorite true shows the liked message and the collected icon; false shows the unliked
     * message and the plain icon.
     */
    override fun setSubmitEnabled(favorite: Boolean) {
        val item = menu?.findItem(R.id.audio_list_menu_like)
        if (item != null) {
            if (favorite) {
                toast(getString(R.string.message_like_class))
                item.setIcon(R.drawable.foot_collected)
            } else {
                toast(getString(R.string.message_unlike_class))
                item.setIcon(R.drawable.top_collection)
            }
        }
    }

    /**
     * Returns true while the player is playing or preparing and false when detachView() is null;
     * the inner return leaves the function directly.
     */
    override fun isLoggedIn(): Boolean {
        return detachView()?.let {
            return it.isPlaying() || it.isPreparing()
        } ?: false
    }

    /**
     * Receives the hour the player moved to; only a match with this page's hour shows play, any
     * other shows normal.
     */
    override fun setAudioPlay(audio: AudioPlayBean) {
        val presenter = mPresenter
        if (presenter == null) {
            return
        }
        if(audio.courseHourId == presenter.audioId) {
            presenter.updatePlayIcon("play")
        } else {
            presenter.updatePlayIcon("normal")
        }
    }

    /**
     * Does nothing when there is no player or it holds another hour, leaving the icon as it is.
     */
    override fun play() {
        val playingAudioId = detachView()?.courseHourId ?: return
        mPresenter?.let {
            if (playingAudioId == it.audioId) {
                mPresenter?.updatePlayIcon("play")
            }
        }
    }

    override fun pause() {
        val playingAudioId = detachView()?.courseHourId ?: return
        mPresenter?.let {
            if (playingAudioId == it.audioId) {
                mPresenter?.updatePlayIcon("pause")
            }
        }
    }

    /**
     * Uses the same check as pause and sends the same pause icon.
     */
    override fun stop() {
        val playingAudioId = detachView()?.courseHourId ?: return
        mPresenter?.let {
            if (playingAudioId == it.audioId) {
                mPresenter?.updatePlayIcon("pause")
            }
        }
    }

    /**
     * pilot is true when hourType differs from 1; with no hourDetail it defaults to 1, giving
     * false. isOffline carries the player's isAudioLoaded.
     */
    override fun onPlaybackStopped() {
        val service = detachView() ?: return
        PageEvent.newBuilder("click_start", "app_p_openclass_audio_detail")
            .setExt(hashMapOf("classId" to service.courseId,
                "AudioId" to service.courseHourId,
                "pilot" to ((mPresenter?.hourDetail?.hourType ?: 1) != 1),
                "isOffline" to service.isAudioLoaded,
                "classType" to 7))
            .send()
    }

    override fun showNextDialog() {
        // The page loads from the code-push bundle even when hourDetail is still null; only the
        // labels below wait for it.
        web_literature_class.loadUrl(CodePushManager.getBundleUrl("literature.html"))
        val hourDetail = mPresenter?.hourDetail ?: return
        if (hourDetail.extLiterature.signStatus == 1) {
            tv_clock_in.text = getString(R.string.text_share_literature_clock_in)
            tv_download_literature.text = getString(R.string.text_download_literature)
        } else {
            // 绑定当天可按时打卡
            if (TimeFormatter.isSameDay(hourDetail.extLiterature.bindingDate, DxySdkManager.getInstance().serverTime)) {
                tv_clock_in.text = getString(R.string.text_literature_clock_in)
            } else {
                tv_clock_in.text = getString(R.string.text_literature_clock_in_outof_date)
            }
            // The unsigned download label gets a second line of tips. Spans start at tipsStart,
            // the length after the newline, so only the tips are shrunk to sp_9 and greyed; a
            // four-character label plus the newline puts tipsStart at 5.
            val builder = SpannableStringBuilder(getString(R.string.text_download_literature) + "\n")
            val tipsStart = builder.length
            builder.append(getString(R.string.text_download_literature_tips))
            builder.setSpan(AbsoluteSizeSpan(resources.getDimensionPixelSize(R.dimen.sp_9)), tipsStart,
                builder.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            builder.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_cccccc)), tipsStart,
                builder.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            tv_download_literature.text = builder
        }
        // Both buttons are shown only once hourDetail exists, since the early return above skips
        // this.
        tv_download_literature.visible()
        tv_clock_in.visible()
    }

    /**
     * Opens the gallery route with the image list and the index to show first.
     */
    override fun startPreview(urls: Array<String>, i: Int) {
        val bundle = Bundle()
        bundle.putStringArray("key_images", urls)
        bundle.putInt("key_position", i)
        Router.getInstance()
            .build(this, "nativejump/gallery")
            .withBundle(bundle)
            .navigate()
    }

    override fun goToLogin() {
        SSOLoginActivity.start(this)
    }

    /**
     * Needs both hour and course detail. An answered hour opens the result page; otherwise the
     * answer page opens with 1 as its last argument, the same value onActivityResult checks as
     * requestCode before markAnswered.
     */
    override fun onRetry() {
        val hourDetail = mPresenter?.hourDetail
        val courseDetail = mPresenter?.courseDetail
        if (hourDetail != null && courseDetail != null) {
            if (hourDetail.extLiterature.isAnswered) {
                LiteratureClockInResultActivity.start(
                    this@LiteratureClassActivity, hourDetail, true,
                    courseDetail.extLiterature.campId
                )
            } else {
                LiteratureClockInActivity.start(
                    this@LiteratureClassActivity, hourDetail,
                    courseDetail.extLiterature.campId,
                    1
                )
            }
            PageEvent.newBuilder("app_e_openclass_go_answer", "app_p_openclass_audio_detail")
                .setObjId(courseDetail.courseId.toString())
                .setExt(hashMapOf("classType" to 7, "AudioId" to hourDetail.courseHourId))
                .send()
        }
    }

    /**
     * Does nothing before hourDetail loads; unsigned hours get only a tip, and signed hours get a
     * dialog whose copy button puts downloadUrl, or an empty string if null, on the clipboard.
     */
    private fun showDownloadDialog() {
        val hourDetail = mPresenter?.hourDetail
        hourDetail?.apply {
            if (extLiterature.signStatus != 1) {
                // 文献资料包和打卡状态关联
                ToastUtils2.showShort(this@LiteratureClassActivity, R.string.message_download_literature_tips)
                return
            }
            val downloadUrl = extLiterature.downloadUrl
            AlertDialog.Builder(this@LiteratureClassActivity)
                .setTitle(R.string.title_download_literature)
                .setMessage(R.string.message_download_literature)
                .setPositiveButton(R.string.message_dialog_copy, CopyClickListener(downloadUrl ?: "", this@LiteratureClassActivity))
                .setNegativeButton(R.string.message_dialog_cancel, NoopClickListener)
                .show()
        }
    }

    private class CopyClickListener(
        private val url: String,
        private val activity: LiteratureClassActivity
    ) : DialogInterface.OnClickListener {

        override fun onClick(di: DialogInterface?, i: Int) {
            val cm: ClipboardManager = activity.getSystemService(Context.CLIPBOARD_SERVICE)
                    as ClipboardManager
            // Copied as plain text with no label; the toast confirms it.
            cm.primaryClip = ClipData.newPlainText(null, url)
            ToastUtils2.showShort(activity, R.string.message_copy_success)
        }
    }

    /**
     * One shared listener for cancel, since it holds no state; AlertDialog dismisses itself on any
     * button press.
     */
    private object NoopClickListener : DialogInterface.OnClickListener {

        override fun onClick(di: DialogInterface?, i: Int) {
        }
    }

    /**
     * Runs after a successful clock-in: labels switch to the signed texts, dropping the tips span,
     * the share page opens, and RESULT_OK carries classId back to a caller that used
     * startForResult.
     */
    override fun onDataRefreshed() {
        toast(R.string.message_clock_in_success)
        tv_clock_in.text = getString(R.string.text_share_literature_clock_in)
        tv_download_literature.text = getString(R.string.text_download_literature)
        mPresenter?.apply {
            LiteratureClockInShareActivity.start(this@LiteratureClassActivity, courseId, audioId)
        }
        val intent = Intent()
        intent.putExtra("classId", mPresenter?.audioId)
        setResult(Activity.RESULT_OK, intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1 comes from the answer page opened in onRetry; an OK result marks the hour
        // answered.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            mPresenter?.markAnswered()
        }
    }

    inner class PageLoadClient : WebViewClient() {
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            // Runs for every finished page; the isFinishing check keeps a closing activity's views
            // untouched.
            if (!isFinishing) {
                web_literature_class.visible()
                literature_class_loading.gone()
                loadingAnimation?.stop()
            }
        }
    }

    /**
     * Both entry points store the ids under classId and courseId, the keys onCreate and
     * onNewIntent read; audioId travels as classId.
     */
    companion object Launcher {

        fun start(context: Context, audioId: Int, courseId: Int) {
            context.startActivity<LiteratureClassActivity>("classId" to audioId, "courseId" to courseId)
        }

        fun startForResult(activity: Activity, audioId: Int, courseId: Int, requestCode: Int) {
            activity.startActivityForResult<LiteratureClassActivity>(requestCode,
                "classId" to audioId, "courseId" to courseId)
        }
    }
}
