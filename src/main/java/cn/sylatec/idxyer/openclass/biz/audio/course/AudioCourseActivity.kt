package cn.sylatec.idxyer.openclass.biz.audio.course

import android.content.Context
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView
import app.error.ApiError
import app.hybrid.CodePushManager
import app.jsbridge.JsBridge
import cn.sylatec.core.base.ui.BaseBindPresenterActivity
import cn.sylatec.core.model.OrderGroupInfo
import cn.sylatec.idxyer.openclass.biz.audio.JsBridgeChromeClient
import cn.sylatec.idxyer.openclass.biz.audio.clazz.AudioClassActivity
import cn.sylatec.idxyer.openclass.biz.mine.order.group.GroupOrderDetailActivity
import openclass.R
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

/**
 * 音频课详情：课程名、简介与课时数，课时列表点一节进入该节的音频页，参团时核对后进入拼团详情
 */
class AudioCourseActivity : BaseBindPresenterActivity<AudioCoursePresenter>(), SpellGroupView {

    companion object {

        fun start(context: Context, courseId: Int, tabIndex: Int) {
            context.startActivity<AudioCourseActivity>("courseId" to courseId, "tabIndex" to tabIndex)
        }

        /**
         * The route form some callers use: launcher.open(context, courseId, tabIndex).
         */
        val launcher = Launcher()
    }

    class Launcher {
        fun open(context: Context, courseId: Int, tabIndex: Int) {
            start(context, courseId, tabIndex)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_audio_course)
        val presenter = mPresenter ?: return
        presenter.courseId = intent.getIntExtra("courseId", 0)
        presenter.tabIndex = intent.getIntExtra("tabIndex", 0)
        findViewById<View>(R.id.layout_content_loading).visibility = View.VISIBLE
        presenter.loadData()
        // The course's web page (group buying, tabs) talks to the presenter through the bridge.
        val page = findViewById<WebView>(R.id.wv_audio_course)
        page.settings.javaScriptEnabled = true
        presenter.jsBridge = JsBridge(page, JsBridgeChromeClient("DXYJSBridge"), SpellGroupJsBridge(presenter))
        presenter.jsBridge.install()
        page.loadUrl(CodePushManager.getBundleUrl("audiocourse.html"))
    }

    /**
     * The presenter calls this once the course detail and its hours have arrived.
     */
    override fun showLoading() {
        findViewById<View>(R.id.layout_content_loading).visibility = View.GONE
        val detail = mPresenter?.courseDetail ?: return
        setToolbarTitle(detail.courseName)
        findViewById<TextView>(R.id.tv_audio_course_name).text = detail.courseName
        findViewById<TextView>(R.id.tv_audio_course_intro).text = detail.shortIntro
        findViewById<TextView>(R.id.tv_audio_course_hours).text = getString(R.string.oc4_course_hours, detail.hourCount)
        // The presenter's hours, one row each, open their lesson.
        val rows = findViewById<LinearLayout>(R.id.layout_audio_course_hours)
        mPresenter?.courseHours?.forEach { hour ->
            rows.addView(TextView(this).apply {
                text = hour.name
                setPadding(0, 24, 0, 24)
                setOnClickListener { AudioClassActivity.start(this@AudioCourseActivity, hour.courseHourId, hour.courseId) }
            })
        }
    }

    override fun hideLoading() {
        findViewById<View>(R.id.layout_content_loading).visibility = View.GONE
    }

    override fun showError(error: ApiError?) {
        error?.message?.let { toast(it) }
    }

    override fun showOrderResult(orderNo: String, orderInfo: OrderGroupInfo?) {
        orderInfo?.let { GroupOrderDetailActivity.start(this, it.groupRecordId) }
    }

    /**
     * A group was chosen on the page: check that it can be joined first.
     */
    override fun onPageLoaded(page: Int) {
        mPresenter?.checkPayment(page)
    }

    /**
     * The group may be joined: show it.
     */
    override fun onLoadPageError(page: Int) {
        GroupOrderDetailActivity.start(this, page)
    }
}
