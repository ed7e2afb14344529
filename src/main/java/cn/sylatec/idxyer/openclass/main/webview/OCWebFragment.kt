/*
 * Shows one web page whose URL comes from GlobalVarManager, inside a pull-to-refresh layout, with
 * a loading animation and a share button whose text depends on the global activity type.
 * onViewCreated wires listeners, syncs login cookies, configures the WebView and shows the loading
 * state. OCWebViewClient.onPageFinished turns that loading state off again. onLoggedIn and
 * onLoggedOut adjust cookies and then call reloadWebView, which also asks the presenter to reload
 * its data. Links tapped in the page never load inside this WebView: login URLs open the SSO
 * screen, and every other URL goes to the router's web route.
 */
package cn.sylatec.idxyer.openclass.main.webview

import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import app.application.R
import cn.sylatec.core.base.ui.fragment.BaseBindPresenterFragment
import cn.sylatec.core.model.ShareInfoBean
import cn.sylatec.core.share.ShareDialog
import cn.sylatec.core.share.ShareHelper
import cn.sylatec.idxyer.openclass.biz.widget.VpSwipRefreshLayout
import cn.sylatec.library.share.Platform
import cn.sylatec.sso.v2.activity.SSOLoginActivity
import app.device.info.DeviceInfo
import manager.GlobalVarManager
import account.UserManager
import org.greenrobot.eventbus.EventBus
import router.Router
import app.util.gone
import app.util.visible
import app.util2.WebTextUtils

class OCWebFragment : BaseBindPresenterFragment<WebviewPresenter>(),  WebMainView {


    /**
     * Kept so onPageFinished can stop the animation that startLoading started; it is replaced on
     * each startLoading call.
     */
    private var loadingDrawable: AnimationDrawable? = null

    companion object Factory{
        /**
         * Gives the fragment an empty but non-null arguments bundle.
         */
        fun create() : OCWebFragment {
            val b = Bundle()
            val f = OCWebFragment()
            f.arguments = b
            return f
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        presenter = WebviewPresenter()
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_openclass_webmain, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The order matters: initViews syncs the login cookies before configureWebView calls
        // loadUrl, so the first request already carries the session. startLoading then keeps the
        // WebView hidden until that page finishes.
        initViews()
        configureWebView()
        startLoading()
    }

    private fun startLoading() {

        // Setting isRefreshing is deferred with post to a later pass of the UI thread. The
        // nullable view is fetched again there, so nothing happens if the fragment's view is gone
        // by then.
        requireView().findViewById<VpSwipRefreshLayout>(R.id.medMain_web_refresh)?.post {
            view?.findViewById<VpSwipRefreshLayout>(R.id.medMain_web_refresh)?.isRefreshing = true
        }
        // The WebView stays hidden behind the loading overlay until onPageFinished swaps the two
        // back.
        requireView().findViewById<WebView>(R.id.medMain_webView_info).gone()
        requireView().findViewById<View>(R.id.openClass_webMain_loading).visible()
        requireView().findViewById<ImageView>(R.id.iv_openclass_loading).run {
            setImageResource(R.drawable.anim_dxy_loading)
            // The cast requires the drawable resource to be an AnimationDrawable.
            loadingDrawable = drawable as AnimationDrawable
            loadingDrawable?.start()
        }
    }

    fun onLoggedIn() {
        // Cookies are synced before the reload so the reloaded page sees the logged-in session.
        WebTextUtils.syncLoginCookies(context)
        reloadWebView()
    }

    fun onLoggedOut() {
        // Cookies are cleared first so the reload is sent without the old session.
        WebTextUtils.clearAllCookies(context)
        reloadWebView()
    }

    private fun initViews() {

        // Activity types 1, 3, 4 and 5 each choose a title string; any other value leaves the
        // title set by the layout.
        when (GlobalVarManager.getInstance().activityType) {
            5 -> {
                requireView().findViewById<TextView>(R.id.tv_title).apply {
                    text = getString(R.string.dxy_819_activity_share_text)
                }
            }
            4 -> {
                requireView().findViewById<TextView>(R.id.tv_title).apply {
                    text = getString(R.string.dxy_618_activity)
                }
            }
            3 -> {
                requireView().findViewById<TextView>(R.id.tv_title).apply {
                    text = getString(R.string.dxy_carniva_activity)
                }
            }
            1 -> {
                requireView().findViewById<TextView>(R.id.tv_title).apply {
                    text = getString(R.string.dxy_double_11_activity)
                }
            }
        }


        // 同步登录态cookie至webView
        WebTextUtils.syncLoginCookies(context)

        requireView().findViewById<TextView>(R.id.medMain_share_tv).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Sharing needs a login, so a logged-out tap opens the SSO screen instead of the
                // dialog.
                if (UserManager.getInstance().isLoggedIn) {
                    showShareDialog(GlobalVarManager.getInstance().url)
                } else {
                    SSOLoginActivity.start(context)
                }
            }
        })

        requireView().findViewById<VpSwipRefreshLayout>(R.id.medMain_web_refresh)?.apply {
            setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    reloadWebView()
                }
            })
        }


    }

    private fun reloadWebView() {
        // For logged-out users, history and form data are dropped and caching is turned off so
        // nothing from an earlier session is reused. The cache is cleared in every case.
        if (!UserManager.getInstance().isLoggedIn) {
            requireView().findViewById<WebView>(R.id.medMain_webView_info).apply {
                clearHistory()
                clearFormData()
                settings.cacheMode = WebSettings.LOAD_NO_CACHE
            }
        }
        requireView().findViewById<WebView>(R.id.medMain_webView_info).apply {
            clearCache(true)
        }
        requireView().findViewById<WebView>(R.id.medMain_webView_info).loadUrl(GlobalVarManager.getInstance().url)
        // Every reload also triggers the presenter and restarts the loading state, which the next
        // onPageFinished ends.
        presenter?.loadData()
        startLoading()
    }

    private fun configureWebView() {
        // Nothing is configured while the fragment has no activity; the activity also serves as
        // the context for the user agent suffix.
        activity?.run {

            val userManager = UserManager.getInstance()
            requireView().findViewById<WebView>(R.id.medMain_webView_info).apply {
                if (!userManager.isLoggedIn) {
                    clearHistory()
                    clearFormData()

                    settings.cacheMode = WebSettings.LOAD_NO_CACHE
                }
                clearCache(true)
                settings.javaScriptEnabled = true
                settings.setRenderPriority(WebSettings.RenderPriority.HIGH)
                settings.pluginState = WebSettings.PluginState.ON_DEMAND
                settings.defaultTextEncodingName = "UTF-8"
                val userAgent = settings.userAgentString
                val suffix = DeviceInfo.buildUserAgentSuffix(this@run)
                // The device suffix is appended to the platform's default user agent, so the
                // server receives both parts.
                settings.userAgentString = "$userAgent$suffix"
                settings.domStorageEnabled = true
                settings.pluginState = WebSettings.PluginState.ON
                settings.setJavaScriptCanOpenWindowsAutomatically(true)
                settings.mediaPlaybackRequiresUserGesture = true

                settings.useWideViewPort = true
                settings.loadWithOverviewMode = true
                settings.textZoom = 100
                settings.allowFileAccess = false
                // Compatibility mode lets some insecure subresources load on a secure page,
                // following the platform's own rules.
                settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
                // The client is installed before loadUrl so that the first page's finish reaches
                // OCWebViewClient.
                webViewClient = OCWebViewClient()

                loadUrl(GlobalVarManager.getInstance().url)
            }

        }
    }

    inner class OCWebViewClient : WebViewClient() {

        /**
         * Always returns true, so the WebView never follows a tapped link itself. Pages started
         * with loadUrl do not pass through this method.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            url?.apply {
                if (isLoginUrl(this)) {
                    SSOLoginActivity.start(context)
                    return  true
                } else {
                    // Any URL that is not a login URL opens in a separate web screen through the
                    // router, with the URL passed as the "url" extra.
                    Router.getInstance()
                            .build(view?.context, "nativejump/web")
                            .withString("url", this)
                            .navigate()
                }
            }
            // A null URL is also consumed, and nothing happens.
            return true
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            activity?.run {
                // The views are touched only while the activity is not finishing and the
                // fragment's view exists.
                if (!isFinishing && this@OCWebFragment.view != null) {
                    requireView().findViewById<WebView>(R.id.medMain_webView_info).visible()
                    requireView().findViewById<View>(R.id.openClass_webMain_loading).gone()
                    loadingDrawable?.stop()
                    requireView().findViewById<VpSwipRefreshLayout>(R.id.medMain_web_refresh)?.apply {
                        // Turns the refresh spinner off once the page is done, whether
                        // pull-to-refresh or startLoading turned it on.
                        if (isRefreshing) {
                            isRefreshing = false
                        }
                    }
                }
            }
        }
    }

    /**
     *判断是否是登录url
     */
    private fun isLoginUrl(url: String): Boolean {
        // While login redirect is off in UserManager, no URL counts as a login page, so every link
        // goes to the router. Matching is a plain substring check, so a URL that carries one of
        // these paths anywhere, even in its query, also matches.
        if (!UserManager.getInstance().isLoginRedirect) {
            return false
        }
        return when {
            url.contains("auth.site-one.example/login") -> true
            url.contains("auth.site-two.example/login") -> true
            url.contains("class.site-one.example/login") -> true
            url.contains("class.site-two.example/login") -> true
            else -> false
        }
    }


    fun showShareDialog(url: String?) {
        // A null or empty URL returns before any dialog is built.
        if (TextUtils.isEmpty(url)) return
        var shareInfoBean : ShareInfoBean?= null
        // Types 1, 3, 4 and 5 build title, URL and content strings, and type 3 also sets an image.
        // Any other type leaves shareInfoBean null, so no dialog is shown.
        when (GlobalVarManager.getInstance().activityType) {
            5 -> {
                shareInfoBean = ShareInfoBean(getString(R.string.dxy_819_activity_share_text), url, getString(R.string.dxy_819_activity_share_content))
            }
            4 -> {
                shareInfoBean = ShareInfoBean(getString(R.string.dxy_618_activity_share_text), url, getString(R.string.dxy_618_activity_share_content))
            }
            3 -> {
                shareInfoBean = ShareInfoBean(getString(R.string.dxy_carniva_share_text), url, getString(R.string.dxy_carniva_share_content))
                shareInfoBean.imageResId = R.drawable.fu_icon
            }
            1 -> {
                shareInfoBean = ShareInfoBean(getString(R.string.dxy_double_11_share_text), url, getString(R.string.dxy_double_11_share_content))
            }
        }
        if (shareInfoBean != null ) {
            ShareDialog.Builder(shareInfoBean)
                    .setShareListener(ShareCallback())
                    .build()
                    .show(activity?.supportFragmentManager, "share")
        }
    }

    class ShareCallback : ShareDialog.ShareListener {
        override fun onShareResult(code: Int, platform: Platform?) {

        }

        override fun onShare(platform: Platform?) {
            // Each share attempt is reported with the chosen platform and the fixed string "0";
            // share results in onShareResult are ignored.
            ShareHelper.reportShare(platform, "0")
        }

    }

    override fun postRefreshEvent() {
        // Posts a refresh event, for subscribers of that type on the
        // default bus.
        EventBus.getDefault().post(events.RefreshEvent())
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
