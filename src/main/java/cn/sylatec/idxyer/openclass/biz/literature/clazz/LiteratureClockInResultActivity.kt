/*
 * Shows the bundled success page after answering, with sharing to WeChat. start() sends the hour
 * detail, an isAnswered flag and the camp id through ActivityRouter. onCreate stores these on the
 * presenter, configures the WebView exactly as the answering screen does, installs a bridge with
 * LiteratureClockInResultJsHandler, and calls loadData. No URL is loaded in onCreate; the page
 * appears only when the presenter calls detachView. share() logs an event and sends a camp link to
 * a WeChat chat or to Moments. ShareListener reports each outcome as a toast.
 */
package cn.sylatec.idxyer.openclass.biz.literature.clazz

import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Bundle
import android.os.Parcelable
import android.webkit.WebSettings
import android.webkit.WebView
import app.device.info.DeviceInfo
import app.hybrid.CodePushManager
import app.jsbridge.JsBridge
import router.ActivityRouter
import app.util2.ShareUtils
import app.util2.ToastUtils2
import analytics.PageEvent
import cn.sylatec.core.base.ui.BaseBindPresenterActivity
import cn.sylatec.idxyer.openclass.biz.audio.JsBridgeChromeClient
import cn.sylatec.idxyer.openclass.data.model.LiteratureHourDetailBean
import cn.sylatec.library.share.Platform
import cn.sylatec.library.share.api.DxyShareListener
import cn.sylatec.library.share.entity.Error
import config.UrlConfig
import kotlinx.android.synthetic.main.activity_literature_clock_in.*
import openclass.R

class LiteratureClockInResultActivity : BaseBindPresenterActivity<LiteratureClockInResultPresenter>()
        , LiteratureClockInResultView {

    companion object {

        fun start(context: Context, literatureHour: LiteratureHourDetailBean, isAnswered: Boolean,
                  campId: Int) {
            // The pair keys become the extras that onCreate reads back, so the names must match.
            // LiteratureClockInActivity calls this with isAnswered set to false.
            ActivityRouter.startActivity(context, LiteratureClockInResultActivity::class.java,
                    Pair("literatureHour", literatureHour),
                    Pair("isAnswered", isAnswered),
                    Pair("campId", campId)
            )
        }
    }

    /**
     * One listener instance serves both share targets.
     */
    private val shareListener: DxyShareListener = ShareListener()
    private inner class ShareListener : DxyShareListener {
        override fun onCancel(platform: Platform) {
            ToastUtils2.showShort(this@LiteratureClockInResultActivity, R.string.share_cancel)
        }

        override fun onComplete(platform: Platform) {
            ToastUtils2.showShort(this@LiteratureClockInResultActivity, R.string.share_success)
        }

        // Falls back to the generic failure text when the platform gives no errorMessage.
        override fun onError(platform: Platform, error: Error) {
            ToastUtils2.showShort(this@LiteratureClockInResultActivity,
                error.errorMessage ?: getString(R.string.share_failed)
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reuses the answering screen's layout, which is why the WebView id is
        // wv_literature_clock_in.
        setContentView(R.layout.activity_literature_clock_in)
        setToolbarTitle("")

        mPresenter?.let {
            it.hourDetail = intent.getParcelableExtra<Parcelable>("literatureHour") as LiteratureHourDetailBean
            // Defaults to true when the extra is missing.
            it.isAnswered = intent.getBooleanExtra("isAnswered", true)
            it.pageIndex = intent.getIntExtra("campId", 0)
            initWebView()
            // loadData runs after initWebView, so the presenter already holds the installed bridge
            // by then.
            it.loadData()
        }
    }

    private fun initWebView() {
        wv_literature_clock_in.settings.apply {
            javaScriptEnabled = true // 支持js
            setRenderPriority(WebSettings.RenderPriority.HIGH)
            pluginState = WebSettings.PluginState.ON_DEMAND
            defaultTextEncodingName = "UTF-8"
            userAgentString = userAgentString + DeviceInfo.buildUserAgentSuffix(this@LiteratureClockInResultActivity)
            mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }

        WebView.setWebContentsDebuggingEnabled(0 != (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE))

        mPresenter?.let {
            it.jsBridge = JsBridge(wv_literature_clock_in, JsBridgeChromeClient("DXYJSBridge"),
                    LiteratureClockInResultJsHandler(it))
            it.jsBridge.install()
        }
    }

    /**
     * Unlike the answering screen, detachView here loads answerSuccess.html instead of closing;
     * until then the WebView stays blank.
     */
    override fun detachView() {
        wv_literature_clock_in.loadUrl(CodePushManager.getBundleUrl("answerSuccess.html"))
    }

    /**
     * The event is sent before the switch, so it is logged even for a shareType other than 0 or 1,
     * which shares nothing.
     */
    override fun share(shareType: Int) {
        PageEvent.newBuilder("app_e_openclass_share", "app_p_openclass_audio_answer_complete")
            .setObjId(mPresenter?.hourDetail?.courseId.toString())
            .setExt(hashMapOf(
                Pair("classType", 7),
                Pair("AudioId", mPresenter?.hourDetail?.courseHourId.toString())
            )).send()
        when(shareType){
            0 -> {
                ShareUtils.shareToWechat(this, null,
                    getString(R.string.share_title_literature),
                    getString(R.string.text_open_class_live_share_desc),
                    UrlConfig.classHost + "/literature/camp/" + mPresenter?.pageIndex +
                    "?from=singlemessage",
                    shareListener
                )
            }
            1 -> {
                // Moments sharing uses the same title, description and link as the chat share,
                // including from=singlemessage.
                ShareUtils.shareToWechatMoments(this, null,
                    getString(R.string.share_title_literature),
                    getString(R.string.text_open_class_live_share_desc),
                    UrlConfig.classHost + "/literature/camp/" + mPresenter?.pageIndex +
                    "?from=singlemessage",
                    shareListener
                )
            }
        }
    }

    /**
     * classId is sent as the raw courseId here, whereas the answering screen converts it to a
     * string.
     */
    override fun onResume() {
        super.onResume()
        mPresenter?.hourDetail?.let {
            PageEvent.newBuilder("app_p_openclass_audio_answer_complete")
                    .setObjId(it.courseHourId.toString())
                    .setExt(mapOf(Pair("classType", 7),
                            Pair("classId", it.courseId)))
                    .sendPageEntry()
        }
    }

    override fun onPause() {
        super.onPause()
        mPresenter?.hourDetail?.let {
            PageEvent.newBuilder("app_p_openclass_audio_answer_complete")
                    .setObjId(it.courseHourId.toString())
                    .setExt(mapOf(Pair("classType", 7),
                            Pair("classId", it.courseId)))
                    .sendPageExit()
        }
    }
}
