/*
 * Hosts a quiz page in a WebView and hands off to the result screen when answering ends. start()
 * launches the screen for a result, passing the hour detail and camp id. onCreate copies those
 * extras into the presenter, sets up the WebView and a JS bridge wired to the presenter, then
 * loads the bundled answer.html. The presenter later calls detachView, which opens
 * LiteratureClockInResultActivity, reports RESULT_OK and finishes. onResume and onPause send
 * paired page entry and exit analytics.
 */
package cn.sylatec.idxyer.openclass.biz.literature.clazz

import android.app.Activity
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.os.Bundle
import android.os.Parcelable
import android.webkit.WebSettings
import android.webkit.WebView
import app.device.info.DeviceInfo
import app.hybrid.CodePushManager
import app.jsbridge.JsBridge
import app.util2.ToastUtils2
import analytics.PageEvent
import cn.sylatec.core.base.ui.BaseBindPresenterActivity
import cn.sylatec.idxyer.openclass.biz.audio.JsBridgeChromeClient
import cn.sylatec.idxyer.openclass.data.model.LiteratureHourDetailBean
import kotlinx.android.synthetic.main.activity_literature_clock_in.*
import openclass.R

/**
 * 文献课程答题页
 */
class LiteratureClockInActivity : BaseBindPresenterActivity<LiteratureAnswerPresenter>()
        , LiteratureAnswerView {

    companion object {

        /**
         * bean should be non-null, because onCreate reads the HourDetail extra back with a
         * non-null cast to LiteratureHourDetailBean.
         */
        fun start(activity: Activity, bean: LiteratureHourDetailBean?, campId: Int, requestCode: Int) {
            val intent = Intent(activity, LiteratureClockInActivity::class.java)
            intent.putExtra("HourDetail", bean)
            intent.putExtra("campId", campId)
            activity.startActivityForResult(intent, requestCode)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_literature_clock_in)
        setToolbarTitle("")

        // The extras and the bridge are set up only when a presenter exists, but the page URL
        // below is loaded either way.
        mPresenter?.let {
            it.hourDetail = intent.getParcelableExtra<Parcelable>("HourDetail") as LiteratureHourDetailBean
            it.pageIndex = intent.getIntExtra("campId", 0)
            initWebView()
        }

        // The page is loaded after the bridge is installed, so its script can call the handler as
        // soon as it runs.
        wv_literature_clock_in.loadUrl(CodePushManager.getBundleUrl("answer.html"))
    }

    private fun initWebView() {
        wv_literature_clock_in.settings.apply {
            javaScriptEnabled = true // 支持js
            setRenderPriority(WebSettings.RenderPriority.HIGH)
            pluginState = WebSettings.PluginState.ON_DEMAND
            defaultTextEncodingName = "UTF-8"
            // The device suffix is appended to the WebView's default user agent rather than
            // replacing it.
            userAgentString = userAgentString + DeviceInfo.buildUserAgentSuffix(this@LiteratureClockInActivity)
            mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }

        // Remote WebView debugging is on only when the app's manifest flags include
        // FLAG_DEBUGGABLE.
        WebView.setWebContentsDebuggingEnabled(0 != (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE))

        mPresenter?.let {
            // LiteratureJsHandler wraps the presenter, so page actions reach it, and the bridge is
            // stored on the presenter before install().
            it.jsBridge = JsBridge(wv_literature_clock_in, JsBridgeChromeClient("DXYJSBridge"),
                    LiteratureJsHandler(it))
            it.jsBridge.install()
        }
    }

    /**
     * Used as the signal that answering has finished, passing false as isAnswered to the result
     * screen; if hourDetail is null nothing happens and this screen stays open.
     */
    override fun detachView() {
        dismissProgressDialog()

        mPresenter?.let {
            it.hourDetail?.apply {
                LiteratureClockInResultActivity.start(this@LiteratureClockInActivity,
                        this, false, it.pageIndex)

                // RESULT_OK goes back to the caller's onActivityResult for the requestCode given
                // to start().
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }

    /**
     * The progress dialog shown here is dismissed only by detachView or showError.
     */
    override fun showNextDialog() {
        showProgressDialog()
    }

    override fun showError(msg: String) {
        dismissProgressDialog()
        // A blank message still closes the dialog but shows no toast.
        if (msg.isNotBlank()) {
            ToastUtils2.showShort(this, msg)
        }
    }

    /**
     * classType is always 7, and the event name and fields match onPause so entry and exit pair
     * up.
     */
    override fun onResume() {
        super.onResume()
        mPresenter?.hourDetail?.let {
            PageEvent.newBuilder("app_p_openclass_audio_answer_detail")
                    .setObjId(it.courseHourId.toString())
                    .setExt(mapOf(Pair("classType", 7),
                            Pair("classId", it.courseId.toString())))
                    .sendPageEntry()
        }
    }

    override fun onPause() {
        super.onPause()
        mPresenter?.hourDetail?.let {
            PageEvent.newBuilder("app_p_openclass_audio_answer_detail")
                    .setObjId(it.courseHourId.toString())
                    .setExt(mapOf(Pair("classType", 7),
                    Pair("classId", it.courseId.toString())))
                    .sendPageExit()
        }
    }
}
