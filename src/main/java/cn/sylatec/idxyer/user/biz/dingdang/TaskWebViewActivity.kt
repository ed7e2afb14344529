/*
 * Shows a web page for one of three page types (0 task, 1 shop, 2 lottery) and routes the links it
 * opens either to native screens or back to the WebView. onCreate reads the url and type extras.
 * initViews assigns the views and, for types 1 and 2, fills in a default url. setupWebView then
 * configures the WebView, loads the url and installs the link-routing client. The chrome client
 * and onPageFinished share lastProgress to animate the progress bar, and a finished page feeds the
 * share fields and the options menu.
 */
package cn.sylatec.idxyer.user.biz.dingdang

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Toast
import android.support.v4.content.ContextCompat

import app.util.visible
import app.util2.DensityUtils
import app.util2.ToastUtils2
import app.util2.UrlJumper
import app.util2.UrlMatcher
import app.util2.WebTextUtils
import app.device.info.DeviceInfo
import account.UserManager
import config.UrlConfig
import router.Router
import hybrid.jsbridge.JsBridgeHandler
import hybrid.jsbridge.WebViewHelper
import webbridge.WebBridgeHandler

import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.common.share.BaseShareActivity

/**
 * 任务页面
 */
class TaskWebViewActivity : BaseShareActivity() {

    /**
     * Assigned in initViews; setupWebView and every later callback rely on it, so initViews must
     * run first.
     */
    private lateinit var contentView: WebView

    /**
     * Start value of the next progress animation; it is copied from progressBar.progress just
     * before each animateProgress call, so every animation begins where the bar currently is.
     */
    private var lastProgress: Int = 0

    /**
     * Nullable because launchWithType sends no "url" extra, so getStringExtra returns null; only
     * types 1 and 2 replace an empty value with a default.
     */
    private var url: String? = ""

    /**
     * 页面类型: 任务、丁当商城、丁当抽奖
     */
    private var pageType = 0

    /**
     * The same Drawable instance is set as the toolbar logo and then matched by reference in
     * bindCloseIcon to find the logo's ImageView.
     */
    private var closeIcon: Drawable? = null

    private lateinit var progressBar: ProgressBar

    /**
     * Kept so onActivityResult can forward results to the bridge.
     */
    private lateinit var mWebAppInterface: WebBridgeHandler

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_info)

        url = intent.getStringExtra("url")
        pageType = intent.getIntExtra("type", 0)

        // Must precede setupWebView, which loads url and needs the views and the defaulted url set
        // here.
        initViews()

        setupWebView()
    }

    private fun initViews() {
        contentView = findViewById(R.id.info_webView)
        progressBar = findViewById(R.id.info_pb)
        // The toolbar's navigation button behaves exactly like the system back key.
        toolbar.setNavigationOnClickListener { goBackOrFinish() }
        toolbar.titleMarginStart = DensityUtils.dip2px(this, 10f)
        closeIcon = ContextCompat.getDrawable(this, R.drawable.top_close)


        // Only types 1 and 2 get a fixed title and a default url; type 0 or any other value keeps
        // the caller's url, and its title comes later from the page. For example, type 2 with an
        // empty url loads UrlConfig.lotteryUrl() under the title 丁当抽奖.
        when (pageType) {
            1 -> {
                setToolbarTitle("丁当商城")
                if (TextUtils.isEmpty(url)) {
                    url = UrlConfig.jumpUrl()
                }
            }
            2 -> {
                setToolbarTitle("丁当抽奖")
                if (TextUtils.isEmpty(url)) {
                    url = UrlConfig.lotteryUrl()
                }
            }
        }

    }

    private fun setupWebView() {
        // Cookies are synced before the first loadUrl so the page is requested with the current
        // login state.
        WebTextUtils.syncLoginCookies(this)
        // Appends the device suffix to the WebView's existing user agent instead of replacing it.
        contentView.settings.userAgentString = contentView.settings.userAgentString + DeviceInfo.buildUserAgentSuffix(this)
        //支持javascript
        contentView.settings.javaScriptEnabled = true
        //提高渲染优先级
        contentView.settings.setRenderPriority(WebSettings.RenderPriority.HIGH)
        //打开local storage
        contentView.settings.domStorageEnabled = true
        contentView.settings.pluginState = WebSettings.PluginState.ON
        //支持通过js打开新窗口
        contentView.settings.javaScriptCanOpenWindowsAutomatically = true
        //媒体播放需要用户手势触发
        contentView.settings.mediaPlaybackRequiresUserGesture = true
        //设置这个属性为宽视图，即适应屏幕大小
        contentView.settings.useWideViewPort = true
        contentView.settings.loadWithOverviewMode = true
        contentView.settings.allowFileAccess = false
        //固定字体缩放比例
        contentView.settings.textZoom = 100
        contentView.requestFocus()

        // mixedContentMode exists only from API 21, so older devices keep the WebView default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            contentView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }
        mWebAppInterface = WebBridgeHandler(this, contentView)
        WebViewHelper.setupWebView(contentView, ProgressChromeClient(), mWebAppInterface)

        contentView.loadUrl(url)

        // In shouldOverrideUrlLoading, returning true means the activity consumed the link and the
        // WebView must not load it, while false lets the WebView navigate normally.
        contentView.setWebViewClient(object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
                url?.let {
                    // A login URL opened by a signed-out user is blocked and the login screen is
                    // shown instead; onLoginSuccess below resyncs cookies and reloads.
                    if (checkLoginRequired(it)) {
                        openLoginForResult()
                        return true
                    }

                    try {
                        // Any exception thrown while converting or routing lands in the outer
                        // catch, which returns false so the WebView loads the link itself.
                        val convertUrl = UrlJumper.convertToScheme(it);
                        if (!TextUtils.isEmpty(convertUrl)) {
                            //商城链接处理
                            if (convertUrl.contains("shop.example")) {
                                if (convertUrl.startsWith("https://shop.example/client/commodity/")
                                    || convertUrl.startsWith("http://shop.example/client/commodity/")) {
                                    //商品详情链接直接拦截
                                } else {
                                    ShopOrderWebActivity.Launcher.launch(this@TaskWebViewActivity, convertUrl, shareTitle)
                                }
                                return true
                            }
                        }
                        // Links in the app's own scheme are opened natively, except shop jumps;
                        // those fall through to the when below, match no prefix and return false.
                        if (convertUrl.startsWith("example-app://") && !convertUrl.contains("nativejump/shop")) {
                            UrlJumper.openSchemeUrl(this@TaskWebViewActivity, convertUrl)
                            return true
                        }

                        when {
                            // The link is consumed even when no app handles it: the failure only
                            // shows a toast, and false is returned only if showing that toast also
                            // throws.
                            convertUrl.startsWith("alipay") -> {
                                // 跳转支付宝客户端
                                try {
                                    val intentAlpay = Intent(Intent.ACTION_VIEW, Uri.parse(convertUrl))
                                    startActivity(intentAlpay)
                                } catch (e: Exception) {
                                    try {
                                        Toast.makeText(this@TaskWebViewActivity, "无法找到应用程序执行该操作", Toast.LENGTH_LONG).show()
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                        return false
                                    }

                                }

                                return true
                            }
                            // Phone, mail and intent links are always consumed; if no app can open
                            // them, the user just sees a toast.
                            convertUrl.startsWith("tel:") || convertUrl.startsWith("mailto:") || convertUrl.startsWith("intent:") -> {
                                try {
                                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(convertUrl))
                                    startActivity(intent)
                                } catch (e: Exception) {
                                    ToastUtils2.showShort(view.context, "没有找到对应的应用")
                                }

                                return true
                            }
                            else -> {
                                return false
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        return false
                    }

                } ?: kotlin.run {

                    return false
                }
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                progressBar.visible()
            }

            override fun onPageFinished(view: WebView, subUrl: String) {
                super.onPageFinished(view, subUrl)
                // The final animation runs from the bar's current value to 100 and then hides the
                // bar.
                lastProgress = progressBar.progress
                animateProgress(100, true)
                // After a one-second delay, view.title is read; the share fields are updated only
                // when both the title and the url are non-empty. The toolbar title follows the
                // page only for type 0, since types 1 and 2 have fixed titles.
                // invalidateOptionsMenu then rebuilds the menu, which shows the base share menu
                // once shareTitle is set.
                Handler().postDelayed({
                    val title = view.title
                    if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(subUrl)) {
                        pageTitle = title
                        shareTitle = title
                        shareUrl = subUrl
                        shareDesc = "$shareTitle $shareUrl @示例社区"
                        if (pageType == 0) {
                            setToolbarTitle(title)
                        }
                    }
                    invalidateOptionsMenu()
                }, 1000)
            }
        })
    }

    /**
     * 返回或关闭页面
     */
    private fun goBackOrFinish() {
        // After stepping back in history, the close icon appears so the user can leave the whole
        // page in one tap instead of retracing every step.
        if (contentView.canGoBack()) {
            contentView.goBack()
            bindCloseIcon()
        } else {
            finish()
        }
    }

    /**
     * Sets the close icon as the toolbar logo, then scans the toolbar's children for the ImageView
     * holding that exact Drawable and makes it finish the activity. It stops at the first match
     * and does nothing if none is found; calling it again just replaces the listener.
     */
    private fun bindCloseIcon() {
        toolbar.logo = closeIcon

        val count = toolbar.childCount
        var i = 0
        while (i <= count - 1) {
            if (toolbar.getChildAt(i) is ImageView) {
                val viewGroup = toolbar.getChildAt(i) as ImageView
                if (viewGroup.drawable == closeIcon) {
                    viewGroup.setOnClickListener {
                        //直接结束当前页面
                        finish()
                    }
                    return
                }
            }
            i++
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Type 2 always shows its lottery menu and skips the base menu. Other types defer to the
        // base menu only after onPageFinished has set shareTitle; until then they return true with
        // an empty menu.
        when (pageType) {
            2 -> {
                menuInflater.inflate(R.menu.menu_task_lottery, menu)
            }
            else -> {
                if (shareTitle != null) {
                    return super.onCreateOptionsMenu(menu)
                }
            }
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        item?.let {
            // Opens the lottery record list with sharing turned off; the item still passes on to
            // super afterwards.
            if (it.itemId == R.id.menu_task_lottery) {
                //丁当中奖记录
                Router.getInstance().build(this@TaskWebViewActivity, "nativejump/web")
                        .withParam("url", UrlConfig.lotteryListUrl())
                        .withParam("showShare", false)
                        .navigate()
            }

        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * 拦截返回按钮拦截
     */
    override fun onBackPressed() {
        goBackOrFinish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only successful results reach the bridge; cancelled or failed results are dropped.
        if (resultCode == Activity.RESULT_OK) {
            mWebAppInterface.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Animates the bar from lastProgress to position over 300 ms with deceleration. For example,
     * lastProgress 40 and position 100 with hideOnEnd sweeps 40 to 100, then resets the bar to 0
     * and hides it, so the next load starts from empty.
     */
    private fun animateProgress(position: Int, hideOnEnd: Boolean) {
        val animator = ObjectAnimator.ofInt(progressBar, "progress",
                lastProgress,
                position)
        animator.duration = 300
        animator.interpolator = DecelerateInterpolator()
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                if (hideOnEnd) {
                    progressBar.progress = 0
                    progressBar.visibility = View.GONE
                }
            }
        })
        animator.start()
    }

    /**
     * Turns every page-load progress callback into a short animation from the bar's current value
     * to the new percentage; it never hides the bar.
     */
    inner class ProgressChromeClient : JsBridgeHandler() {

        override fun onProgressChanged(view: WebView, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            lastProgress = progressBar.progress
            animateProgress(newProgress, false)
        }
    }

    /**
     * 判断是否需要登录
     */
    private fun checkLoginRequired(url: String): Boolean {
        val manager = UserManager.getInstance()
        // Logged-in users are never redirected; a login is required only for URLs that UrlMatcher
        // marks as login URLs.
        return !manager.isLogin && UrlMatcher.isLoginUrl(url)
    }

    override fun onLoginSuccess() {
        super.onLoginSuccess()
        //webView 重新同步下cookie
        WebTextUtils.syncLoginCookies(this)
        // Reloads the current page so it sees the newly synced login cookies.
        contentView.reload()
    }

    companion object launcher {
        /**
         * @param type 启动页面的类型: 任务、丁当商城、丁当抽奖
         */
        fun launch(context: Context, url: String, type: Int) {
            val intent = Intent(context, TaskWebViewActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }

        @JvmStatic
        fun launchWithType(context: Context, type: Int) {
            val intent = Intent(context, TaskWebViewActivity::class.java)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }
}
