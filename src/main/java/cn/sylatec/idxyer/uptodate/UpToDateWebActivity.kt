/*
 * Shows a remote page in an embedded WebView and uses the signed-in user's trial status to decide
 * which prompt appears over it. Each resume first checks login. It then takes the user record from
 * preferences, or asks the presenter, which answers through onUserLoaded. applyUserStatus pushes
 * that record's cookies into the WebView, loads the page and then shows remaining days, an
 * ended-trial dialog or the trial-claim flow. Confirming a claim calls the presenter's
 * verifyTopic, and login and purchase screens report back through onActivityResult, which restarts
 * the flow.
 */
package cn.sylatec.idxyer.uptodate

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import app.device.info.DeviceInfo
import app.error.ApiError
import app.util2.AppInfoUtils
import app.util2.DensityUtils
import app.util2.WebTextUtils
import analytics.PageEvent
import account.UserManager
import config.UrlConfig
import cn.sylatec.core.base.data.db.ConfigPreferences
import cn.sylatec.core.base.ui.BaseBindPresenterActivity
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.common.PhysicianAuth
import cn.sylatec.idxyer.post.biz.detail.PostWebViewClient
import cn.sylatec.idxyer.uptodate.data.model.UTDUser
import cn.sylatec.idxyer.user.biz.dingdang.TaskWebViewActivity
import cn.sylatec.sso.v2.activity.SSOLoginActivity
import com.google.gson.JsonObject
import java.net.URI

class UpToDateWebActivity :
    BaseBindPresenterActivity<UTDTablePresenter>(),
    UTDTableView {

    companion object {

        /**
         * Values of the user item's status field, matched in applyUserStatus; any other value
         * loads the page with no dialog.
         */
        private const val STATUS_UNCLAIMED =0
        private const val STATUS_TRIAL_ACTIVE =1
        private const val STATUS_TRIAL_ENDED =2

        /**
         * Request codes checked in onActivityResult: a successful login reloads user info, a
         * successful buy result makes the presenter fetch the user again.
         */
        private const val REQUEST_LOGIN = 1
        private const val REQUEST_BUY = 2

        /**
         * Compared with ApiError.code in onCompleted2 to choose the exhausted-trial dialog over
         * closing the screen.
         */
        private const val RESULT_CODE_BACK = 204
        /**
         * Set as the activity result code when the toolbar close icon is tapped.
         */
        private const val SOURCE_TYPE = 2
        /**
         * Built once when the companion is initialised, so the app key and device id are read at
         * that moment and reused afterwards.
         */
        private val MALL_AUTH_URL =
            "https://auth.sample-health.example/api/user/jump?ac=${AppInfoUtils.getAppKey()}&mc=${AppInfoUtils.getDeviceId()}&service=https://mall.sample-health.example/#/commodity/1859"


        /**
         * Stores the page address under the "url" extra, which readIntentUrl reads back; with a
         * null activity nothing is started.
         */
        fun open(activity: Activity?, url: String, requestCode: Int) {
            Intent(activity, UpToDateWebActivity::class.java).apply {
                putExtra("url", url)
            }.also {
                activity?.startActivityForResult(it, requestCode)
            }
        }

        fun getMallAuthUrl(): String {
            return MALL_AUTH_URL
        }

        fun getLoginRequestCode(): Int {
            return REQUEST_LOGIN
        }

        fun getBuyRequestCode(): Int {
            return REQUEST_BUY
        }

        fun getResultCodeFinish(): Int {
            return RESULT_CODE_BACK
        }

        fun getSourceType(): Int {
            return SOURCE_TYPE
        }
    }

    /**
     * Each dialog is kept in a field so its key listener can check isShowing and dismiss that same
     * instance.
     */
    private var loginDialog: AlertDialog? = null
    private var trialDialog: AlertDialog? = null
    private var authDialog: AlertDialog? = null
    private var exhaustedDialog: AlertDialog? = null
    private var endedDialog: AlertDialog? = null

    /**
     * Kept so initToolbar can compare drawables by identity to find the toolbar's logo view.
     */
    private var closeIcon: Drawable? = null
    /**
     * Stays empty when no address was set, and syncCookiesAndLoadUrl then loads nothing.
     */
    private var url = ""
    /**
     * Set after a successful login result, because onResume runs right after onActivityResult and
     * would otherwise load the user a second time.
     */
    private var skipNextResumeLoad = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_utd_web)

        // The address is read before the toolbar and WebView are set up, though the page itself is
        // loaded only later from applyUserStatus.
        readIntentUrl()
        initToolbar()
    }


    override fun onResume() {
        super.onResume()
        val user = UserManager.getInstance()
        // When not logged in only the login dialog is shown, and the skip flag is left unchanged
        // for a later resume.
        if (!user.isLoggedIn) {
            showLoginDialog()
            return
        }
        if (skipNextResumeLoad) {
            skipNextResumeLoad = false
            return
        }
        loadUserInfo()
    }

    private fun loadUserInfo() {
        // A user cached in preferences is used as it is; only when none is stored does the
        // presenter fetch one, handing it back through onUserLoaded.
        presenter.currentUser = ConfigPreferences.getObject("utd_user_info", UTDUser::class.java)
        if (presenter.currentUser != null) {
            applyUserStatus()
        } else {
            presenter.loadUser()
        }
    }


    private fun applyUserStatus() {
        // Cookies are synced and the page loaded before the status branch, so the page opens
        // behind whichever dialog follows.
        syncCookiesAndLoadUrl()
        val status = presenter.currentUser?.item?.status
        when (status) {
            STATUS_TRIAL_ACTIVE ->
                showRemainDays()
            STATUS_TRIAL_ENDED ->
                showTrialEndedDialog()
            STATUS_UNCLAIMED ->
                claimTrialIfEligible()
            else -> {
                // no handler
            }
        }
    }


    /**
     * Empty handler: the AlertDialog button already dismisses the dialog, so cancelling here
     * leaves the page open, while the back key closes the screen.
     */
    object ExhaustedCancelListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
        }
    }

    private fun showExhaustedDialog() {
        // The buy button opens the mall sign-in address in TaskWebViewActivity; the dialog cannot
        // be dismissed by touching outside it.
        exhaustedDialog = AlertDialog.Builder(this)
            .setTitle("UpToDate")
            .setMessage("抱歉，试用账号已用完，请前往云朵商城购买正式账号")
            .setPositiveButton("前往购买", DialogInterface.OnClickListener { _, _ ->
                TaskWebViewActivity.launcher.launch(
                    this@UpToDateWebActivity,
                    getMallAuthUrl(),
                    1
                )
            })
            .setNegativeButton(R.string.cancel, ExhaustedCancelListener)
            .create()

        exhaustedDialog?.setOnKeyListener(object :DialogInterface.OnKeyListener {
            override fun onKey(
                dialog: DialogInterface?,
                which: Int,
                event: KeyEvent?
            ): Boolean {
                // Back dismisses the dialog and closes the screen; returning false still lets the
                // dialog run its own key handling.
                if (which == KeyEvent.KEYCODE_BACK && exhaustedDialog!=null && exhaustedDialog!!.isShowing) {
                    exhaustedDialog!!.dismiss()
                    finish()
                }
                return false
            }
        })
        exhaustedDialog?.setCanceledOnTouchOutside(false)
        exhaustedDialog?.show()
    }

    private fun showRemainDays() {
        presenter.currentUser?.let {
            val beforetip = "试用剩余 %s 天"
            // With remainDays 12 the tip is "试用剩余 12 天", nine characters; a null remainDays prints
            // "null" in its place.
            val tip = String.format(beforetip, it.item?.remainDays)
            val builder = SpannableString(tip)
            // The span runs from index 4 to length minus 1, exclusive: for the nine-character
            // example that is indices 4 to 7, colouring " 12 " and leaving the leading four
            // characters and the final 天 plain.
            builder.setSpan(
                ForegroundColorSpan(Color.parseColor("#ff9b3d")),
                4,
                tip.length - 1,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )

            findViewById<TextView>(R.id.tv_remain).text = builder
            // The remaining-days label is made visible only here, so it shows only for an active
            // trial.
            findViewById<TextView>(R.id.tv_remain).visibility = View.VISIBLE
        }
    }

    private fun showTrialEndedDialog() {
        // Unlike the exhausted dialog, cancelling here closes the screen as well.
        endedDialog = AlertDialog.Builder(this)
            .setMessage("试用已结束，请前往云朵商城后购买正式版账号")
            .setPositiveButton("立即购买", DialogInterface.OnClickListener { _, _ ->
                TaskWebViewActivity.launcher.launch(
                    this@UpToDateWebActivity,
                    getMallAuthUrl(),
                    1
                )

            })
            .setNegativeButton(R.string.cancel, DialogInterface.OnClickListener { _, _ ->
                finish()
            })
            .create()
        endedDialog?.setOnKeyListener(object: DialogInterface.OnKeyListener {
            override fun onKey(
                dialog: DialogInterface?,
                which: Int,
                event: KeyEvent?
            ): Boolean {
                if (which == KeyEvent.KEYCODE_BACK && endedDialog != null && endedDialog!!.isShowing) {
                    endedDialog!!.dismiss()
                    finish()
                }

                return false
            }
        })
        endedDialog?.setCanceledOnTouchOutside(false)
        endedDialog?.show()
    }

    private fun claimTrialIfEligible() {
        // The flag is written on the first pass, so only that pass checks the user's dingdang
        // count; every later pass, including one re-run from the auth dialog's back key, goes
        // straight to the confirm dialog.
        if (ConfigPreferences.getBoolean("is_utd_active_check", false)) {
            showTrialConfirmDialog()
            return
        }
        ConfigPreferences.putBoolean("is_utd_active_check", true)
        val user = UserManager.getInstance()
        // A positive dingdang count leads to the claim dialog; zero or below asks for physician
        // verification first.
        if (user.dingdang > 0) {
            showTrialConfirmDialog()
        } else {
            showNeedAuthDialog()
        }
    }


    private fun showTrialConfirmDialog() {
        // Page events are sent when the dialog is shown, confirmed and cancelled.
        PageEvent.newBuilder("app_e_uptodate_try", "app_p_uptodate_detail").send()
        trialDialog = AlertDialog.Builder(this)
            .setTitle("UpToDate试用")
            .setMessage("一个账户只能领取一次试用，试用期限30天")
            .setPositiveButton("确认领取", DialogInterface.OnClickListener { _, _ ->
                PageEvent.newBuilder("app_e_uptodate_try_yes", "app_p_uptodate_detail").send()
                // Confirming starts the claim through the presenter after a short wait.
                refreshUserAfterDelay()
            })
            .setNegativeButton(R.string.cancel, DialogInterface.OnClickListener { _, _ ->
                PageEvent.newBuilder("app_e_uptodate_try_no", "app_p_uptodate_detail").send()
                finish()
            })
            .create()
        trialDialog?.setCanceledOnTouchOutside(false)
        trialDialog?.setOnKeyListener(object : DialogInterface.OnKeyListener {
            override fun onKey(
                dialog: DialogInterface?,
                which: Int,
                event: KeyEvent?
            ): Boolean {
                if (which == KeyEvent.KEYCODE_BACK && trialDialog != null && trialDialog!!.isShowing) {
                    trialDialog!!.dismiss()
                    finish()
                }
                return false
            }
        })
        trialDialog?.show()
    }

    private fun refreshUserAfterDelay() {
        try {
            // Waits one second on the thread that handled the click before calling the presenter;
            // an interruption is ignored and the call still follows.
            Thread.sleep(1000)
        } catch (e: Exception) {

        }

        presenter.verifyTopic()
    }


    /**
     * Joins each key of the user item's cookie object as name=value; and appends domain and path,
     * e.g. sid "a1" and uid "7" with host h give "sid=a1;uid=7;domain=h;path=/;". With no user or
     * no cookie only the domain and path part remains.
     */
    private fun buildCookieString(domain: String): String {
        val cookies = StringBuilder()
        presenter.currentUser
            ?.item
            ?.cookie
            ?.keySet()
            ?.forEach {
                cookies.append(it)
                cookies.append("=")
                // The not-null assertion relies on currentUser and its cookie object staying set
                // while the loop runs.
                cookies.append(presenter.currentUser?.item?.cookie!![it].asString)
                cookies.append(";")
            }
        cookies.append("domain=$domain;path=/;")
        return cookies.toString()
    }

    /**
     * Same pairs as a map, passed to WebView.loadUrl as extra request headers, so each cookie name
     * becomes a header and "domain" and "path" are sent as headers too.
     */
    private fun buildCookieMap(domain: String): HashMap<String, String> {
        val cookies = HashMap<String, String>()
        presenter.currentUser
            ?.item
            ?.cookie
            ?.keySet()
            ?.forEach {
                cookies[it] = presenter.currentUser?.item?.cookie!![it].asString
            }
        cookies.put("domain", domain)
        cookies.put("path", "/")
        return cookies
    }


    private fun syncCookiesAndLoadUrl() {
        if (url.isEmpty()) {
            return
        }

        // The host comes from the page address, so the cookie and the request target the same
        // host; URI throws on a malformed address.
        val host = URI(url).host
        // The cookie string goes to WebTextUtils before the load starts, and the same values also
        // travel with the request as headers.
        WebTextUtils.setCookie(this, host, buildCookieString(host))
        findViewById<WebView>(R.id.utd_webview).loadUrl(url, buildCookieMap(host))
    }

    object AuthCancelListener: DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
        }
    }


    private fun showNeedAuthDialog() {
        // The confirm button opens physician verification with the buy request code, so a
        // successful return makes the presenter reload the user.
        authDialog = AlertDialog.Builder(this)
            .setTitle(R.string.alert)
            .setMessage("此功能仅提供给医学专业人士，请先完善账户信息验证")
            .setPositiveButton("") { _, _ ->
                PhysicianAuth.startForResult(this, UrlConfig.activateUrl(), 1, getBuyRequestCode())
            }
            .setNegativeButton(R.string.cancel, AuthCancelListener)
            .create()

        authDialog?.setOnKeyListener(object : DialogInterface.OnKeyListener {
            override fun onKey(
                dialog: DialogInterface?,
                which: Int,
                event: KeyEvent?
            ): Boolean {
                // Back here re-runs loadUserInfo instead of closing the screen; because
                // claimTrialIfEligible has already set its flag, an unclaimed user then gets the
                // confirm dialog.
                if (which == KeyEvent.KEYCODE_BACK && authDialog != null && authDialog!!.isShowing) {
                    authDialog!!.dismiss()
                    loadUserInfo() //重新触发流程
                }
                return false
            }
        })
        authDialog?.setCanceledOnTouchOutside(false)
        authDialog?.show()
    }

    private fun showLoginDialog() {
        // Neither back nor an outside touch can cancel this dialog, so the user must either log
        // in, answered under the login request code, or cancel, which finishes.
        loginDialog = AlertDialog.Builder(this)
            .setTitle(R.string.alert)
            .setMessage("请用星河账号登录，登录后体验更多功能")
            .setPositiveButton("去登录", DialogInterface.OnClickListener { _, _ ->
                SSOLoginActivity.startForResult(this@UpToDateWebActivity, getLoginRequestCode())
            })
            .setNegativeButton(R.string.cancel, DialogInterface.OnClickListener { _, _ ->
                finish()
            })
            .setCancelable(false)
            .create()

        loginDialog?.setCanceledOnTouchOutside(false)
        loginDialog?.show()
    }

    private fun initToolbar() {
        setToolbarTitle("UpToDate")
        closeIcon = ContextCompat.getDrawable(this, R.drawable.top_close)
        // The close icon is drawn as the toolbar logo; the loop below finds the ImageView holding
        // that exact drawable to make it clickable.
        toolbar.logo = closeIcon
        toolbar.setTitleMarginStart( DensityUtils.dpToPx(this, 10f))
        val title = toolbar
        for (i in 0..(title.childCount - 1)) {
            val child = title.getChildAt(i)
            if (child is ImageView && child.drawable == closeIcon) {
                child.setOnClickListener {
                    // Tapping close returns SOURCE_TYPE as the result code and closes the screen
                    // without walking back through page history.
                    setResult(getSourceType())
                    finish()
                }
                break
            }
        }
        // The navigation button steps back through WebView history first and closes only when
        // there is none.
        toolbar.setNavigationOnClickListener {
            goBackOrFinish()
        }
        // The spinner stays visible until the first onPageFinished hides it.
        findViewById<ProgressBar>(R.id.utd_loading).visibility = View.VISIBLE
        initWebView()
    }

    private fun initWebView() {
        // JavaScript is needed for the style script injected after each page load.
        findViewById<WebView>(R.id.utd_webview).settings.javaScriptEnabled = true
        findViewById<WebView>(R.id.utd_webview).settings.setRenderPriority(WebSettings.RenderPriority.HIGH)
        findViewById<WebView>(R.id.utd_webview).settings.pluginState = WebSettings.PluginState.ON_DEMAND
        findViewById<WebView>(R.id.utd_webview).settings.defaultTextEncodingName = "UTF-8"
        findViewById<WebView>(R.id.utd_webview).settings.allowFileAccess = true
        findViewById<WebView>(R.id.utd_webview).settings.loadWithOverviewMode = true
        findViewById<WebView>(R.id.utd_webview).settings.useWideViewPort = true
        val sDefaultUA = findViewById<WebView>(R.id.utd_webview).settings.userAgentString
        // The WebView's default user agent is kept, with the DeviceInfo suffix appended.
        val customUA = sDefaultUA + DeviceInfo.buildUserAgentSuffix(this)
        findViewById<WebView>(R.id.utd_webview).settings.userAgentString = customUA
        // mixedContentMode exists only from Lollipop on, so older devices keep the WebView
        // default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            findViewById<WebView>(R.id.utd_webview).settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }
        findViewById<WebView>(R.id.utd_webview).webViewClient = object :PostWebViewClient() {
            // Runs for every finished page, so the style script is injected again after each
            // navigation.
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                findViewById<ProgressBar>(R.id.utd_loading).visibility = View.GONE
                // The script adds a style element that sets top and padding-top to 0 for #utd-main
                // and the toolbar ids and hides .pace and #utdNavRoot. When the element exposes
                // styleSheet the rules go through cssText, retried after 10 ms if the sheet is
                // disabled; otherwise they go in as a text node.
                findViewById<WebView>(R.id.utd_webview).loadUrl("javascript:" +
                        "var style=document.createElement(\"style\"),head=document.head||document.getElementsByTagName(\"head\")[0];" +
                        "style.type=\"text/css\";" +
                        "if(style.styleSheet){" +
                        "var func=function(){try{style.styleSheet.cssText=\"#utd-main{top:0!important}#topic-toobar,#topic-toolbar{top:0!important}#utd-main{padding-top:0!important}" +
                        ".pace,#utdNavRoot{display:none!important}\"}catch(e){}};if(style.styleSheet.disabled){" +
                        "setTimeout(func,10)}else{func()}" +
                        "}else{" +
                        "var textNode=document.createTextNode(\"#utd-main{top:0!important}#topic-toobar,#topic-toolbar{top:0!important}#utd-main{padding-top:0!important}.pace,#utdNavRoot{display:none!important}\");style.appendChild(textNode)" +
                        "}" +
                        "head.appendChild(style);")
            }

        }

        findViewById<WebView>(R.id.utd_webview).webChromeClient = UpToDateWebChromeClient()

    }

    private fun readIntentUrl() {
        intent?.let {
            url = intent.getStringExtra("url")
        }
    }

    /**
     * Only forwards progress to super; the spinner is driven by the WebViewClient instead.
     */
    class UpToDateWebChromeClient internal constructor() :
        WebChromeClient() {

        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK is handled; a cancelled login or purchase leaves the screen as it is, and
        // onResume shows the login dialog again if still logged out.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_LOGIN) {
                loadUserInfo()
                skipNextResumeLoad = true
            } else if (requestCode == REQUEST_BUY) {
                presenter.loadUser()
            }
        }
    }


    override fun onUserLoaded(user: UTDUser?) {
        // A null user leaves the screen with no page load and no dialog.
        user?.let { applyUserStatus() }
    }

    override fun onTopicLoaded(topic: JsonObject) {
    }

    override fun onCompleted2(error: ApiError?) {
        // Posted to the main thread because it shows dialogs or finishes. A null error does
        // nothing, the code 204 opens the exhausted-trial dialog, and any other error closes the
        // screen.
        runOnUiThread {
            error?.let {
                if (it.code == getResultCodeFinish()) {
                    showExhaustedDialog()
                } else {
                    finish()
                }
            }

        }
    }

    /**
     * Used by the toolbar navigation button.
     */
    private fun goBackOrFinish() {
        if (findViewById<WebView>(R.id.utd_webview).canGoBack()) {
            findViewById<WebView>(R.id.utd_webview).goBack()
        } else {
            finish()
        }
    }

    override fun onBackPressed() {
        // The hardware back key walks WebView history first and falls back to the default
        // behaviour when there is nothing to go back to.
        if (findViewById<WebView>(R.id.utd_webview).canGoBack()) {
            findViewById<WebView>(R.id.utd_webview).goBack()
        } else {
            super.onBackPressed()
        }


    }
}
