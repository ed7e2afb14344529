package cn.sylatec.idxyer.user.biz.talent

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.widget.TextView
import app.util2.ToastUtils2
import cn.sylatec.core.base.ui.BaseBindPresenterActivity
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.user.data.model.Departments

/**
 * The talents by department: one tab per department the server lists; the overall ranking is a
 * tap away.
 */
class TalentDepartActivity : BaseBindPresenterActivity<TalentDepartmentPresenter>(), TalentDepartmentView {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_talent_depart)
        setTitle(R.string.user_talent_list_title)
        findViewById<TextView>(R.id.talent_depart_ranking_tv).setOnClickListener {
            TalentRankingActivity.start(this)
        }
        presenter.loadDepartments()
    }

    override fun showDepartments(departments: List<Departments.Department>) {
        val viewPager = findViewById<ViewPager>(R.id.talent_depart_viewpager)
        viewPager.adapter = DepartmentPagerAdapter(supportFragmentManager, departments)
        findViewById<TabLayout>(R.id.talent_depart_tabs).setupWithViewPager(viewPager)
    }

    override fun showLoadError() {
        ToastUtils2.showShort(this, R.string.bbs_load_error)
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, TalentDepartActivity::class.java))
        }
    }
}
