package cn.sylatec.idxyer.openclass.biz.mine.course

import analytics.PageEvent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.util.gone
import app.util.visible
import cn.sylatec.core.base.ui.BaseBindPresenterActivity
import cn.sylatec.core.widget.LinearLayoutManagerWrapper
import cn.sylatec.core.widget.LoadMoreWrapper
import cn.sylatec.idxyer.openclass.biz.mine.MineCourseAdapter
import kotlinx.android.synthetic.main.activity_mine_course.*
import resources.R

/**
 * 我的课程：已购课程列表（路由 nativejump/mineCourse）
 */
class MineCourseActivity : BaseBindPresenterActivity<MineCoursePresenter>(), MineCourseView {

    companion object {

        fun launch(context: Context) {
            context.startActivity(Intent(context, MineCourseActivity::class.java))
        }

        fun start(context: Context) {
            launch(context)
        }
    }

    private lateinit var courseAdapter: MineCourseAdapter
    private lateinit var loadMoreWrapper: LoadMoreWrapper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mine_course)

        rv_mine_course_list.layoutManager = LinearLayoutManagerWrapper(this)
        courseAdapter = MineCourseAdapter()
        courseAdapter.setCourses(mPresenter.courseList)
        loadMoreWrapper = LoadMoreWrapper(this, courseAdapter)
        loadMoreWrapper.setLoadMoreListener(object : LoadMoreWrapper.LoadMoreListener {
            override fun onLoadMore() {
                mPresenter?.loadCourses(false)
            }

            override fun onRetry() {
                mPresenter?.loadCourses(false)
            }
        })
        loadMoreWrapper.enableLoadMore()
        rv_mine_course_list.adapter = loadMoreWrapper
        mPresenter?.loadCourses(true)
    }

    override fun onResume() {
        PageEvent.newBuilder("app_p_openclass_mine_course").pageStart()
        super.onResume()
    }

    override fun onPause() {
        PageEvent.newBuilder("app_p_openclass_mine_course").pageEnd()
        super.onPause()
    }

    override fun onCoursesLoaded() {
        if (mPresenter.courseList.isEmpty()) {
            showEmptyState()
            return
        }
        if (mPresenter.pageBean.hasMore()) {
            loadMoreWrapper.showLoading()
        } else {
            loadMoreWrapper.showNoMore()
        }
        loadMoreWrapper.notifyDataSetChanged()
    }

    override fun onCoursesLoadFailed() {
        if (mPresenter.courseList.isEmpty()) {
            showEmptyState()
        } else {
            loadMoreWrapper.showLoadFailed()
            loadMoreWrapper.notifyDataSetChanged()
        }
    }

    private fun showEmptyState() {
        mine_course_list_empty.setText(R.string.oc_mine_course_empty)
        mine_course_list_empty.visible()
        rv_mine_course_list.gone()
    }
}
