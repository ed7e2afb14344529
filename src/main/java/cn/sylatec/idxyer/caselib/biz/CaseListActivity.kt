package cn.sylatec.idxyer.caselib.biz

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import cn.sylatec.core.base.ui.BaseBindPresenterActivity
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.caselib.data.model.CaseCategory
import kotlinx.android.synthetic.main.activity_case_list.*

/**
 * 病例库：按分类分页展示病例帖，caseId 指定先打开的分类
 */
class CaseListActivity : BaseBindPresenterActivity<CaseCategoryPresenter>(), CaseCategoryView {

    companion object {
        private const val KEY_CASE_ID = "caseId"

        @JvmStatic
        fun start(context: Context) {
            start(context, 0)
        }

        @JvmStatic
        fun start(context: Context, caseId: Int) {
            val intent = Intent(context, CaseListActivity::class.java)
            intent.putExtra(KEY_CASE_ID, caseId)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_case_list)
        setToolbarTitle(R.string.case_lib_title)
        mPresenter.loadCategories()
    }

    override fun showCategories(categories: List<CaseCategory>?) {
        val list = categories ?: return
        case_list_empty_tv.visibility = View.GONE
        case_list_vp.adapter = CaseCategoryPagerAdapter(supportFragmentManager, list)
        case_list_tab.setViewPager(case_list_vp)
        // The route's caseId (or a post's category) picks the first tab shown
        val caseId = intent.getIntExtra(KEY_CASE_ID, 0)
        val index = list.indexOfFirst { it.id == caseId }
        if (index > 0) {
            case_list_vp.currentItem = index
        }
    }

    override fun showEmpty() {
        case_list_empty_tv.visibility = View.VISIBLE
    }
}
