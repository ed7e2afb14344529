package cn.sylatec.idxyer.openclass.biz.list

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import app.application.R
import app.util.gone
import app.util.visible
import cn.sylatec.core.base.ui.BaseBindPresenterActivity
import cn.sylatec.core.widget.LinearLayoutManagerWrapper
import cn.sylatec.core.widget.LoadMoreWrapper
import kotlinx.android.synthetic.main.activity_course_welfare.*

/**
 * 福利课程列表（路由 nativejump/welfareList，参数 path：打开它的入口）
 */
class CourseWelfareActivity : BaseBindPresenterActivity<CourseCategoryPresenter>(), CourseCategoryView {

    private lateinit var mLoadMoreWrapper: LoadMoreWrapper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_course_welfare)
        setToolbarTitle(R.string.oc_course_welfare_title)
        mPresenter.courseTitle = intent.getStringExtra("path")
        rv_course_welfare.layoutManager = LinearLayoutManagerWrapper(this)
        mLoadMoreWrapper = LoadMoreWrapper(this, CourseListAdapter2(mPresenter))
        mLoadMoreWrapper.setLoadMoreListener(object : LoadMoreWrapper.LoadMoreListener {
            override fun onLoadMore() {
                mPresenter.loadCourses(false)
            }

            override fun onLoadMoreFailed() {}
        })
        mLoadMoreWrapper.resetFooter()
        rv_course_welfare.adapter = mLoadMoreWrapper
        srl_course_welfare.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                mPresenter.loadCourses(true)
            }
        })
        mPresenter.loadCourses(true)
    }

    override fun onCoursesLoaded(refresh: Boolean) {
        srl_course_welfare.isRefreshing = false
        if (mPresenter.courses.isEmpty()) {
            tv_course_welfare_empty.visible()
        } else {
            tv_course_welfare_empty.gone()
        }
        if (mPresenter.pageBean.hasMore()) {
            mLoadMoreWrapper.showLoadingFooter()
        } else {
            mLoadMoreWrapper.showNoMoreFooter()
        }
        mLoadMoreWrapper.notifyDataSetChanged()
    }

    override fun onCoursesLoadFailed(refresh: Boolean) {
        srl_course_welfare.isRefreshing = false
        if (refresh && mPresenter.courses.isEmpty()) {
            tv_course_welfare_empty.visible()
        } else {
            mLoadMoreWrapper.showErrorFooter()
        }
    }
}
