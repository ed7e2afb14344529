/*
 * Runs the splash screen and decides when to leave it. Once storage write permission is held,
 * setupViews wires the clicks and loadStartupImage picks a channel splash, an advert or a plain
 * delay. Every path there ends by posting launchRunnable on the shared handler: after 2000 ms,
 * after the countdown, or at once. launchRunnable opens the guide or MainActivity and then
 * finishes. Because every delay goes through the one handler, clearing its callbacks on skip or in
 * onDestroy cancels whatever launch is still pending.
 */
package cn.sylatec.idxyer.common

import advert.AdUtils
import analytics.AnalyticsTracker
import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.view.animation.AlphaAnimation
import channel.ChannelUtils
import channel.SofaConfig
import cn.sylatec.core.base.ui.BaseActivity
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.component.network.cache.CacheService
import cn.sylatec.idxyer.label.biz.guide.V8GuideActivity
import cn.sylatec.idxyer.main.MainActivity
import cn.sylatec.library.ad.model.AdvertisementBean
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import image.ImageLoader
import kotlinx.android.synthetic.main.startup.*
import ui.ViewUtils.hide
import utils.GuideUtils
import cn.sylatec.idxyer.utils.PermissionUtils

class StartupActivity : BaseActivity(), View.OnClickListener {

    /**
     * This is set only when an advert with a non-empty material_url is chosen, and onClick checks
     * it to decide whether a tap on the ad image opens the ad link.
     */
    private var advertisement: AdvertisementBean? = null

    /**
     * The no-argument constructor binds the handler to the looper of the thread creating the
     * activity, so every posted runnable runs on the UI thread.
     */
    private val handler = Handler()

    /**
     * finish runs on both branches, so the splash leaves the back stack whether the guide or
     * MainActivity opens.
     */
    private var launchRunnable = Runnable {
        if (!showGuideIfNeeded()) {
            MainActivity.start(this@StartupActivity)
        }
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.startup)
        hideSplashViews()
        // setupViews starts the splash logic, and it runs here only if permission is already held.
        // Otherwise it waits for onRequestPermissionsResult with the same request code, 10022.
        if (!PermissionUtils
                .hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PermissionUtils.requestPermission(
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, 10022)
        } else {
            setupViews()
        }
        // 初始化数据缓存
        val intent = Intent(this, CacheService::class.java)
        startService(intent)
    }

    override fun onResume() {
        super.onResume()
    }

    private fun showGuideIfNeeded() : Boolean {
        var showed = false
        // The result is true only when the guide was opened, and in that case launchRunnable skips
        // MainActivity.
        if (!GuideUtils.hasSeenGuide()) {
            V8GuideActivity.start(this, V8GuideActivity.getStartupKey())
            showed = true
        }
        return showed
    }

    private fun hideSplashViews() {
        if (getToolbarView() != null) {
            getToolbarView()!!.visibility = View.GONE
            getToolbarDivider().visibility = View.GONE
        }
    }

    private fun setupViews() {
        start_up_welcome_enter_tv.setOnClickListener(this)
        start_up_ad_skip_image.setOnClickListener(this)
        start_up_ad_image.setOnClickListener(this)
        // Passing false shows the logo, ad image and skip button and hides the welcome pager and
        // indicator; passing true does the reverse.
        updateLogoVisibility(false)
        loadStartupImage()
    }

    private fun postDelayedLaunch() {
        handler.postDelayed(launchRunnable, 2000)
    }

    private fun postLaunch() {
        handler.post(launchRunnable)
    }

    private fun updateLogoVisibility(show: Boolean) {
        startup_logo.visibility = if (show) View.GONE else View.VISIBLE
        start_up_ad_image.visibility = if (show) View.GONE else View.VISIBLE
        start_up_ad_skip_image.visibility = if (show) View.GONE else View.VISIBLE
        start_up_welcome_viewpager.visibility = if (show) View.VISIBLE else View.GONE
        start_up_welcome_indicator.visibility = if (show) View.VISIBLE else View.GONE
    }

    private fun loadStartupImage() {
        // The channel splash takes precedence over adverts. If the channel is enabled but is
        // neither of the two checked, launch follows after 2000 ms.
        if (ChannelUtils.isChannelEnabled() && SofaConfig.isSofaEnabled()) {
            if (ChannelUtils.isHuawei) {
                showSofaSplash(R.drawable.sofa_appstore_huawei)
            } else if (ChannelUtils.isSougou) {
                showSofaSplash(R.drawable.sofa_appstore_sougou)
            } else {
                postDelayedLaunch()
            }
        } else {
            hideSofaViews()
            // An advert is used only if it has a non-empty material_url, although the image loaded
            // comes from material_src. With no such advert, the skip button is hidden and launch
            // follows after 2000 ms.
            val adBean = AdUtils.getAdvertisement(this, "16192")
            if (adBean != null && !TextUtils.isEmpty(adBean.material_url)) {
                advertisement = adBean
                loadAdImage(adBean.material_src)
            } else {
                start_up_ad_skip_image.visibility = View.GONE
                postDelayedLaunch()
            }
        }
    }

    // Launches after a three second countdown, one tick per second
    fun startCountdown() {
        var duration = 3
        hide(start_up_ad_skip_image)
        // The first run happens at once, so duration steps from 3 to 2, 2 to 1, then 1 to 0 at
        // about 0, 1000 and 2000 ms. The third run posts the launch.
        handler.post(object : Runnable {
            override fun run() {
                duration--
                if (duration > 0) {
                    handler.postDelayed(this, 1000L)
                } else {
                    postLaunch()
                }
            }
        })
    }

    /**
     * The content layout fades in over 500 ms with the channel background and logo, then the same
     * countdown used for adverts starts.
     */
    private fun showSofaSplash(logoRes: Int) {
        content_layout.setBackgroundResource(R.drawable.sofa_bg)
        startup_sofa_logo.setImageResource(logoRes)
        val animation = AlphaAnimation(0f, 1f)
        animation.duration = 500
        content_layout.startAnimation(animation)
        hide(iv_sofa_logo)
        hide(startup_sofa_logo)
        startup_logo.visibility = View.GONE
        startCountdown()
    }

    private fun hideSofaViews() {
        iv_sofa_logo.visibility = View.GONE
        startup_sofa_logo.visibility = View.GONE
        hide(startup_logo)
    }

    private fun loadAdImage(url: String) {
        ImageLoader.with(applicationContext)
                .asBitmap()
                .load(url)
                .listener(object : RequestListener<Bitmap> {
                    // A failed image hides the ad and skip views and launches without delay.
                    // Returning false lets Glide handle the target as usual.
                    override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Bitmap>, isFirstResource: Boolean): Boolean {
                        updateAdViews(false)
                        postLaunch()
                        return false
                    }

                    // Only a loaded image starts the countdown, so a shown ad stays up for the
                    // countdown before launch.
                    override fun onResourceReady(bitmap: Bitmap, model: Any, target: Target<Bitmap>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                        updateAdViews(true)
                        startCountdown()
                        return false
                    }
                })
                .into(start_up_ad_image)
    }

    private fun updateAdViews(show: Boolean) {
        hide(startup_logo)
        start_up_ad_image.visibility = if (show) View.VISIBLE else View.GONE
        start_up_ad_skip_image.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun onDestroy() {
        super.onDestroy()
        // This drops the ad image request and any pending countdown or launch so launchRunnable
        // cannot run after the activity is gone.
        Glide.with(applicationContext).clear(start_up_ad_image)
        handler?.removeCallbacksAndMessages(null)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.start_up_ad_image ->
                if (advertisement != null && !TextUtils.isEmpty(advertisement?.material_url)) {
                    AnalyticsTracker.event("app_e_click_launch_advertisement", "app_p_start_up").send()
                    AdUtils.recordClick(this, advertisement)
                    handler.removeCallbacksAndMessages(null)
                    MainActivity.start(this,
                            Uri.parse("exampleapp://nativejump/web" + "?url=" + Uri.encode(advertisement?.material_url)))
                    finish()
                }
            R.id.start_up_welcome_enter_tv -> {
                postLaunch()
            }
            R.id.start_up_ad_skip_image -> {
                // This removes a pending countdown tick or delayed launch before launching at
                // once, so launchRunnable is queued only once.
                handler.removeCallbacksAndMessages(null)
                postLaunch()
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first result is checked, matching the single permission requested. An empty
        // array, as when the request is interrupted, counts as denied and shows the permission
        // dialog instead of calling setupViews.
        if (requestCode == 10022) {
            if (grantResults.isNotEmpty() && grantResults[0] == PERMISSION_GRANTED) {
                setupViews()
            } else {
                PermissionUtils.showPermissionDialog(this, R.string.permission_hint,
                        R.string.permission_apply, R.string.permission_setting, R.string.cancel)
            }
        }
    }
}
