/*
 * Runs the launch screen: it sets up immersive fullscreen, initialises the SDK, asks for storage
 * permission, and then loads a launch ad while the remaining services start. Whatever happens with
 * the permission, control reaches initAndEnter. From there it reaches launchRunnable in one of
 * several ways: two seconds after finding no ad, after the countdown once the ad image loads, at
 * once on a load failure, or on a skip or enter tap. launchRunnable opens either the guide or
 * MainActivity and then finishes this activity. All delayed work goes through one Handler, which
 * is cleared on destroy and before any ad tap or skip.
 */
package cn.sylatec.idxyer.startup.biz

import analytics.PageEvent
import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AlertDialog
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import app.ad.init.AdManager
import app.device.info.DeviceInfo
import app.util.visible
import app.util2.ScreenUtils
import app.util2.StatusBarUtils
import app.util2.UrlMatcher
import cn.sylatec.core.base.data.db.PreferencesHelper
import cn.sylatec.core.base.ui.BaseActivity
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.main.MainActivity
import cn.sylatec.idxyer.startup.biz.guide.GuideActivity
import cn.sylatec.library.ad.model.AdvertisementBean
import cn.sylatec.library.dxycore.utils.AppStateUtils
import device.DeviceUtils
import cn.sylatec.library.beltenia.GsInitHelper
import cn.sylatec.library.beltenia.PushHelper
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import config.UrlConfig
import kotlinx.android.synthetic.main.startup.*
import sdk.SdkInitHelper

class StartupActivity : BaseActivity(), View.OnClickListener {

    /**
     * Shared by the launch runnable and the skip countdown, so removeCallbacksAndMessages(null)
     * cancels both at once.
     */
    private val handler = Handler()
    /**
     * Opens the guide on first run and MainActivity otherwise; the activity finishes in both
     * cases.
     */
    private val launchRunnable = object : Runnable {
        override fun run() {
            if (!showGuideIfNeeded())
                MainActivity.start(this@StartupActivity)
            finish()
        }

    }
    /**
     * Set only when AdManager returns an ad; it stays null otherwise, and then a tap on the ad
     * image does nothing.
     */
    private var advertisement: AdvertisementBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setTransparentStatusBar(this)
        setFullscreenFlags()
        setContentView(R.layout.startup)
        hideToolbar()

        // Runs before any permission prompt, so the SDK is initialised even if the user never
        // grants storage.
        SdkInitHelper.init(this@StartupActivity, false, UrlConfig.isDebugMode(), false)

        // When storage is not yet granted, a non-cancelable explanation is shown first, and only
        // its OK button moves on to the actual request.
        if (!AndPermission.hasPermissions(this@StartupActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            AlertDialog.Builder(this@StartupActivity)
                    .setTitle(R.string.grant_permission_title)
                    .setMessage(R.string.grant_permission_content)
                    .setCancelable(false)
                    .setPositiveButton(R.string.i_know_ok) { _, _ -> showNextDialog() }
                    .show()
        } else {
            showNextDialog()
        }
    }

    private fun showNextDialog() {
        // Request code 10022 must match the one checked in onActivityResult. On a grant, the
        // device id is set before entering. On a denial that is not permanent, the user may retry
        // (which calls this method again) or continue. On a permanent denial, the screen continues
        // without setting the device id.
        AppStateUtils.requestPermission(this@StartupActivity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                R.string.core_permission_storage_hint,
                10022,
                Action<String> {
                    DeviceInfo.setDeviceId(this@StartupActivity)
                    initAndEnter()
                },
                Action<String> { permission ->
                    // 未被永久拒绝时，允许再次申请或直接继续
                    if (!AndPermission.hasAlwaysDeniedPermission(this@StartupActivity, permission)) {
                        AlertDialog.Builder(this@StartupActivity)
                                .setTitle(R.string.grant_permission_title)
                                .setMessage(R.string.grant_permission_denied_tips)
                                .setCancelable(false)
                                .setPositiveButton(R.string.goto_grant_permission_title) { _, _ ->
                                    showNextDialog()
                                }
                                .setNegativeButton(R.string.i_know_ok) { _, _ ->
                                    initAndEnter()
                                }
                                .show()
                    } else {
                        initAndEnter()
                    }

                }
        )
    }

    private fun setFullscreenFlags() {
        // Clears fullscreen and translucent navigation, then ORs the hide-navigation and
        // immersive-sticky bits onto the current flags so the other visibility bits set elsewhere
        // are kept.
        window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window?.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        val decorView = window?.decorView
        decorView?.let {
            val flags = it.systemUiVisibility or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            decorView?.systemUiVisibility = flags
        }
    }

    private fun showGuideIfNeeded(): Boolean {
        // A missing key reads as false, so a fresh install always gets the guide. Returning true
        // tells launchRunnable to skip MainActivity.
        val isFinishV8Guide = PreferencesHelper.getInstance().getBoolean("is_finish_v8_guide", false)
        if (!isFinishV8Guide) {
            GuideActivity.startWithCaller(this, GuideActivity.getStartupCaller())
            return true
        }
        return false
    }

    /**
     * Asks the base class for its layout with a toolbar, which hideToolbar then hides together
     * with its divider line.
     */
    override fun useBaseLayout(): Boolean = true

    private fun hideToolbar() {
        if (toolbar != null) {
            toolbar.visibility = View.GONE
            viewLine.visibility = View.GONE
        }
    }

    private fun initAndEnter() {
        // The ad is requested before the other managers start. It may already post a delayed
        // launch, and the listeners and views set up below are in place long before that fires.
        loadAdvertisement()
        AdManager.init(this@StartupActivity)
        PushHelper.initPush(applicationContext, false)
        GsInitHelper.initGsManager(applicationContext, DeviceUtils.getUuid())

        start_up_welcome_enter_tv.setOnClickListener(this)
        start_up_ad_skip_image.setOnClickListener(this)
        start_up_ad_image.setOnClickListener(this)
        // Passing false shows the logo and ad views and hides the welcome pager and indicator.
        setStartupViewsVisible(false)
        InitialService.start(this@StartupActivity, Intent())
    }

    private fun postDelayedLaunch() {
        // Used only when there is no ad: the logo stays on screen for 2000 ms before launching.
        handler.postDelayed(launchRunnable, 2000)
    }

    private fun postLaunchNow() {
        handler.post(launchRunnable)
    }

    /**
     * A true value shows the welcome pager and indicator and hides the logo and ad views. A false
     * value does the reverse.
     */
    private fun setStartupViewsVisible(isVisible: Boolean) {
        startup_logo.visibility = if (isVisible) View.GONE else View.VISIBLE
        start_up_ad_image.visibility = if (isVisible) View.GONE else View.VISIBLE
        start_up_ad_skip_image.visibility = if (isVisible) View.GONE else View.VISIBLE
        start_up_welcome_viewpager.visibility = if (isVisible) View.VISIBLE else View.GONE
        start_up_welcome_indicator.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    private fun loadAdvertisement() {
        hideSofaLogos()
        // The ad comes from AdManager for the given id; a null result means there is nothing to
        // show.
        val advertisement = AdManager.getAdvertisement(this, "16192")
        if (advertisement != null) {
            this.advertisement = advertisement
            val ratio = ScreenUtils.getScreenRatio(this)
            // On tall screens the full-size image is preferred when it is not blank. For example,
            // a ratio of 2.1 with a blank full source falls back to material_src, and a ratio of
            // 1.78 always uses material_src.
            if (ratio > 1.95f) {
                val materialFullSrc = advertisement.material_src_full
                if (!materialFullSrc.isNullOrBlank())
                    loadAdImage(materialFullSrc)
                else
                    loadAdImage(advertisement.material_src)

            } else
                loadAdImage(advertisement.material_src)
            // When the ad links to content whose type is positive, an exposure event is tracked
            // with that content id and location 25.
            val city = AdManager.parseLinkParam(advertisement.material_url)
            if (!city.isNullOrBlank()) {
                val contentType = UrlMatcher.getContentType(city)
                if (contentType > 0) {
                    val contentId = UrlMatcher.getContentId(city)
                    PageEvent
                            .newBuilder("app_e_openclass_expose", "")
                            .withObjectId(contentId)
                            .withParams(mapOf("classType" to contentType, "location" to 25))
                            .track()
                }
            }
        } else {
            // With no ad there is nothing to skip, so the skip view is hidden and the launch waits
            // two seconds.
            start_up_ad_skip_image.visibility = View.GONE
            postDelayedLaunch()
        }
    }

    // 跳过按钮倒计时，结束后进入下一页.
    fun detachView() {
        // The first tick runs at once. At t=0 it shows 3 and leaves 2, at t=1s it shows 2 and
        // leaves 1, and at t=2s it shows 1 and leaves 0, which posts the launch. The ad therefore
        // stays up about two seconds after loading.
        var remainingSeconds = 3
        visible(start_up_ad_skip_image)
        handler.post(object : Runnable {
            override fun run() {
                start_up_ad_skip_image.text = String.format(getString(R.string.text_startup_skip_time), remainingSeconds)
                remainingSeconds--
                if (remainingSeconds > 0) {
                    handler.postDelayed(this, 1000)
                } else {
                    postLaunchNow()
                }
            }
        })
    }


    private fun hideSofaLogos() {
        // Hides both sofa logos and makes sure the plain startup logo is showing.
        iv_sofa_logo.visibility = View.GONE
        startup_sofa_logo.visibility = View.GONE
        visible(startup_logo)
    }

    private fun loadAdImage(src: String) {
        // The request is bound to the application context rather than the activity, which is why
        // onDestroy clears it by hand.
        Glide
                .with(applicationContext)
                .asBitmap()
                .load(src)
                .listener(object : RequestListener<Bitmap> {
                    // Returning false lets Glide still put the bitmap into start_up_ad_image; the
                    // countdown starts only once the image is ready.
                    override fun onResourceReady(resource: Bitmap, model: Any, target: Target<Bitmap>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                        showAdViews(true)
                        detachView()
                        return false
                    }

                    // On failure the ad views are hidden and the launch is posted immediately,
                    // with no waiting.
                    override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Bitmap>, isFirstResource: Boolean): Boolean {
                        showAdViews(false)
                        postLaunchNow()
                        return false
                    }
                })
                .into(start_up_ad_image)
    }

    private fun showAdViews(isShowImage: Boolean) {
        // True shows the ad image and skip view; false hides both and leaves only the logo.
        visible(startup_logo)
        start_up_ad_image.visibility = if (isShowImage) View.VISIBLE else View.GONE
        start_up_ad_skip_image.visibility = if (isShowImage) View.VISIBLE else View.GONE
    }

    override fun onResume() {
        super.onResume()
        // Begins the launch-page timing event, which onPause ends, so each resume and pause pair
        // forms one measured span.
        PageEvent.newBuilder("app_p_launch").begin()
    }

    override fun onPause() {
        super.onPause()
        PageEvent.newBuilder("app_p_launch").end()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the ad image request, the countdown and any pending launch so nothing runs against
        // a destroyed activity.
        Glide.with(applicationContext).clear(start_up_ad_image)
        handler.removeCallbacksAndMessages(null)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.start_up_ad_image -> {
                // Tapping the ad cancels the countdown and any pending launch so launchRunnable
                // cannot run as well. This path never checks the guide.
                this.advertisement?.let {
                    if (!TextUtils.isEmpty(it.material_url)) {
                        PageEvent.newBuilder("app_e_click_launch_advertisement", "app_p_start_up")
                                .track()
                        handler.removeCallbacksAndMessages(null)
                        val url = it.getUrl(this)
                        if (url != null) {
                            val contentType = UrlMatcher.getContentType(url)
                            if (contentType > 0) {
                                // Adds location=25 with the right separator. For example, "a?b=1"
                                // becomes "a?b=1&location=25" and "a" becomes "a?location=25".
                                val separator = if (url.contains("?")) "&" else "?"
                                MainActivity.startWithData(this@StartupActivity,
                                        Uri.parse(url + separator
                                                + "location=25")
                                )
                            } else {
                                MainActivity.startWithData(this@StartupActivity,
                                        Uri.parse(url)
                                )
                            }
                        }
                        // Runs even when getUrl returns null, in which case the activity closes
                        // without starting anything.
                        finish()
                    }
                }
            }
            R.id.start_up_ad_skip_image -> {
                // The countdown is removed first so that only one launch is queued.
                handler.removeCallbacksAndMessages(null)
                postLaunchNow()
            }
            // The enter button launches straight away; no countdown is involved.
            R.id.start_up_welcome_enter_tv ->
                postLaunchNow()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Returning from the request with code 10022: the device id is set only if storage is now
        // granted, but the screen enters either way.
        if (requestCode == 10022) {
            if (AndPermission.hasPermissions(this@StartupActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                DeviceInfo.setDeviceId(this@StartupActivity)
            }
            initAndEnter()
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

}
