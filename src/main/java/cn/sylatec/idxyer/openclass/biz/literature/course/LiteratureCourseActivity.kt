package cn.sylatec.idxyer.openclass.biz.literature.course

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.error.ApiError
import cn.sylatec.core.base.ui.BaseBindPresenterActivity
import cn.sylatec.core.model.OrderGroupInfo
import cn.sylatec.idxyer.openclass.biz.audio.course.SpellGroupView
import cn.sylatec.idxyer.openclass.biz.literature.free.FreeLiteratureActivity
import openclass.R
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

/**
 * 文献课详情：课程名、简介与课时数，免费试听进入可试听的课时
 */
class LiteratureCourseActivity : BaseBindPresenterActivity<CoursePresenter>(), SpellGroupView {

    companion object {

        fun start(context: Context, courseId: Int) {
            context.startActivity<LiteratureCourseActivity>("courseId" to courseId)
        }

        /**
         * The route form some callers use: launcher.open(context, courseId).
         */
        val launcher = Launcher()
    }

    class Launcher {
        fun open(context: Context, courseId: Int) {
            start(context, courseId)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_literature_course)
        val presenter = mPresenter ?: return
        presenter.courseId = intent.getIntExtra("courseId", 0)
        findViewById<View>(R.id.layout_content_loading).visibility = View.VISIBLE
        presenter.loadData()
    }

    /**
     * The presenter calls this once the course detail and its hours have arrived.
     */
    override fun showLoading() {
        findViewById<View>(R.id.layout_content_loading).visibility = View.GONE
        val detail = mPresenter?.courseDetail ?: return
        setToolbarTitle(detail.courseName)
        findViewById<TextView>(R.id.tv_literature_course_name).text = detail.courseName
        findViewById<TextView>(R.id.tv_literature_course_intro).text = detail.shortIntro
        findViewById<TextView>(R.id.tv_literature_course_hours).text = getString(R.string.oc4_course_hours, detail.hourCount)
        findViewById<View>(R.id.tv_literature_course_free).setOnClickListener {
            FreeLiteratureActivity.launch(this, detail.courseId, detail.courseName, detail.coverPic)
        }
    }

    override fun hideLoading() {
        findViewById<View>(R.id.layout_content_loading).visibility = View.GONE
    }

    override fun showError(error: ApiError?) {
        error?.message?.let { toast(it) }
    }

    /**
     * The literature course presenter reports no group orders or group pages.
     */
    override fun showOrderResult(orderNo: String, orderInfo: OrderGroupInfo?) {
    }

    override fun onPageLoaded(page: Int) {
    }

    override fun onLoadPageError(page: Int) {
    }
}
