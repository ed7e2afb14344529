package cn.sylatec.idxyer.openclass.biz.literature.free

import android.app.Activity
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import app.util.gone
import app.util.visible
import cn.sylatec.core.base.ui.BaseBindPresenterActivity
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.activity_free_literature.*
import openclass.R
import org.jetbrains.anko.startActivity

/**
 * 文献课的免费试听列表：课程封面与标题，下面是可免费收听的课时
 */
class FreeLiteratureActivity : BaseBindPresenterActivity<LiteratureFreePresenter>(), LiteratureFreeView {

    companion object {

        fun launch(activity: Activity, courseId: Int, title: String, coverUrl: String) {
            activity.startActivity<FreeLiteratureActivity>(
                    "courseId" to courseId,
                    "title" to title,
                    "coverUrl" to coverUrl)
        }
    }

    private var literatureAdapter: LiteratureFreeAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_free_literature)
        val title = intent.getStringExtra("title") ?: ""
        setToolbarTitle(title)
        tv_free_literature_title.text = title
        Glide.with(this).load(intent.getStringExtra("coverUrl")).into(iv_free_literature_cover)
        val presenter = mPresenter ?: return
        // The presenter asks the free hours of the course whose id it keeps in pageIndex.
        presenter.pageIndex = intent.getIntExtra("courseId", 0)
        rv_free_literature.layoutManager = LinearLayoutManager(this)
        literatureAdapter = LiteratureFreeAdapter(presenter)
        rv_free_literature.adapter = literatureAdapter
        presenter.loadLiterature()
    }

    override fun onDataLoaded() {
        gone(tv_free_literature_failed)
        literatureAdapter?.notifyDataSetChanged()
    }

    override fun onLoadFailed() {
        visible(tv_free_literature_failed)
    }
}
