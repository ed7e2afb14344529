/*
 * Shows one web page in a WebView with a back button, a title and an animated progress bar, and
 * sends the signed-in SSO ticket as a cookie. Callers open it through start, which puts the URL
 * and title in the intent; onCreate reads them, setupViews copies cookies and sets the user agent,
 * and initWebView configures and loads the page. The page client's flags and the chrome client's
 * progress both drive animateProgress, which moves the bar from its current value and hides it
 * when a page is done. Leaving the screen wipes cookies, history, form data and cache.
 */
package cn.sylatec.library.dxycore.alipay.exam

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import app.core.R
import app.device.info.DeviceInfo
import sso.SSOAccountStore
import hybrid.jsbridge.JsBridgeHandler
import hybrid.jsbridge.WebViewHelper
import kotlinx.android.synthetic.main.activity_simple_webview.*
import webbridge.WebBridgeHandler
import java.net.HttpCookie

class SimpleWebActivity : AppCompatActivity() {

    private var jsBridge: WebBridgeHandler? = null
    private var url: String? = null
    private var title: String? = null

    /**
     * Set when a new URL loads before the current page has finished, so the next onPageFinished
     * belongs to the abandoned page and must not hide the bar.
     */
    private var urlOverricded = false
    private var lastProgress = 0
    private var pageFinish = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_simple_webview)
        val progressBar = pb_webview

        if (intent != null) {
            url = intent?.getStringExtra("url")
            title = intent?.getStringExtra("title")
        }

        // setupViews runs first so the ticket cookie and user agent are in place before
        // initWebView issues the first request.
        setupViews()
        initWebView()
    }

    private fun setupViews() {
        val context: Context = this
        syncCookies(context)

        iv_back_webview?.setOnClickListener {
            finish()
        }

        title?.let {
            tv_webview_title.text = it
        }

        registerForContextMenu(wb_dxy_core)
        val agent = wb_dxy_core.settings.userAgentString
        wb_dxy_core.settings.userAgentString = agent + DeviceInfo.buildUserAgentSuffix(context)
    }

    private fun initWebView() {
        // Without a url extra nothing is configured or loaded, and the page stays blank.
        if (null == url) {
            return
        }
        // Clearing the cache here makes every opening fetch the page anew.
        wb_dxy_core.clearCache(true)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging is turned on only for builds flagged debuggable.
            WebView.setWebContentsDebuggingEnabled(applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0)// 版本兼容
        }

        wb_dxy_core.settings.run {
            javaScriptEnabled = true
            loadsImagesAutomatically = true// 允许加载图片
            setRenderPriority(WebSettings.RenderPriority.HIGH)// 提高渲染的优先级
            domStorageEnabled = true// 设置是否开启DOM存储API权限
            pluginState = WebSettings.PluginState.ON//设置插件

            javaScriptCanOpenWindowsAutomatically = true// 设置是否允许JS打开新的窗口
            mediaPlaybackRequiresUserGesture = true// 设置播放HTML视频是否需要用户手势
            useWideViewPort = true// 让webview读取页面设置的宽度
            loadWithOverviewMode = true// 根据内容来缩放网页

            // 配置5.0以上版本
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE// 加载http和https混合内容,如果允许的话
            }

            allowFileAccess = true//  设置是否允许WebView使用File协议
        }

        wb_dxy_core.requestFocus()
        jsBridge = WebBridgeHandler(this, wb_dxy_core)
        // The bridge handler and the progress client are installed before loadUrl so they are in
        // place when the page starts loading.
        WebViewHelper.setupWebView(wb_dxy_core, ProgressChromeClient(), jsBridge)

        wb_dxy_core.loadUrl(url)

        wb_dxy_core.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // Example: page A is loading and redirects to B, so shouldOverrideUrlLoading sets
                // urlOverricded. A's onPageFinished then only clears the flag and keeps the bar,
                // and B's onPageFinished finds both flags clear, runs the bar to 100 and hides it.
                if (!urlOverricded) {
                    pageFinish = true
                }

                if (pageFinish && !urlOverricded) {
                    lastProgress = pb_webview.progress
                    animateProgress(100, true)
                } else {
                    urlOverricded = false
                }
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                pageFinish = false
                pb_webview.visibility = View.VISIBLE
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                // Returning false lets the WebView load the new URL itself; the flag is raised
                // only when the previous page had not finished.
                if (!pageFinish) {
                    urlOverricded = true
                }
                pageFinish = false
                return false
            }
        }
    }

    private fun animateProgress(progress: Int, hide: Boolean) {
        // Animates the bar's progress property from lastProgress to the target in 300 ms, slowing
        // toward the end; with hide set, the bar is reset to 0 and removed once the animation
        // ends.
        val animator = ObjectAnimator.ofInt(pb_webview, "progress", lastProgress, progress)
        animator.duration = 300
        animator.interpolator = DecelerateInterpolator()
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                if (hide) {
                    pb_webview.progress = 0
                    pb_webview.visibility = View.GONE
                }
            }
        })
        animator.start()
    }

    inner class ProgressChromeClient : JsBridgeHandler() {
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            // Reading the bar's current value lets each step start from wherever the previous
            // animation left it, even mid-way.
            lastProgress = pb_webview.progress
            animateProgress(newProgress, false)
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // 清除cookies
        clearCookies(this)
        // Along with the cookies, history, form data and cache are dropped so nothing of the
        // session stays in the WebView.
        wb_dxy_core.clearHistory()
        wb_dxy_core.clearFormData()
        wb_dxy_core.clearCache(true)

        wb_dxy_core.settings.cacheMode = WebSettings.LOAD_NO_CACHE
    }

    /**
     *  同步一下cookie

     * @param context
     */
    private fun syncCookies(context: Context?) {
        if (context == null) return
        val ssoAccountStore = SSOAccountStore.getInstance(context)
        // Before Lollipop the WebView cookie store needs a CookieSyncManager created before use
        // and synced at the end; later versions flush instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(context)
        }
        val cookieDomain = if (ssoAccountStore.useNetDomain()) ".portal-alt.example" else ".portal.example"
        val cookieManager = CookieManager.getInstance()
        // Every visit starts from an empty cookie store holding only the SSO ticket as CASTGC on
        // the domain useNetDomain picks, plus any cookies held by the process-wide java.net
        // handler.
        cookieManager.removeAllCookie() //清除全部Cookie
        cookieManager.setAcceptCookie(true)
        val strCookieCASTGC = "CASTGC=" + ssoAccountStore.getTgc()
        cookieManager.setCookie(cookieDomain, strCookieCASTGC)
        if (java.net.CookieHandler.getDefault() != null) {
            try {
                // The cast throws if the default handler is not a java.net.CookieManager; the
                // catch then skips copying and only prints the trace.
                val ckm = java.net.CookieHandler.getDefault() as java.net.CookieManager
                val cs: java.net.CookieStore? = ckm.cookieStore
                if (cs != null) {
                    val cookies: List<HttpCookie>? = cs.cookies
                    if (cookies != null && !cookies.isEmpty()) {
                        for (hc in cookies) {
                            cookieManager.setCookie(hc.domain, hc.name + "=" + hc.value + ";domain=" + hc.domain)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync()
        } else {
            CookieManager.getInstance().flush()
        }
    }

    /**
     *清空浏览器的cookies

     * @param context
     */
    @SuppressWarnings("deprecation")
    private fun clearCookies(context: Context) {
        // From API 22, removal is asynchronous with no callback and is then flushed; older
        // versions remove all cookies and session cookies inside a start/stop sync pair.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            CookieManager.getInstance().removeAllCookies(null)
            CookieManager.getInstance().flush()
        } else {
            val cookieSyncMngr = CookieSyncManager.createInstance(context)
            cookieSyncMngr.startSync()
            val cookieManager = CookieManager.getInstance()
            cookieManager.removeAllCookie()
            cookieManager.removeSessionCookie()
            cookieSyncMngr.stopSync()
            cookieSyncMngr.sync()
        }
    }

    companion object {

        /**
         * These extra keys must match the ones onCreate reads.
         */
        fun start(context: Context, url: String, title: String) {
            val intent = Intent(context, SimpleWebActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("url", url)
            context.startActivity(intent)
        }
    }
}
