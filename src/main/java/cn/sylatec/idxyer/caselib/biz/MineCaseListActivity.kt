package cn.sylatec.idxyer.caselib.biz

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import cn.sylatec.core.base.ui.BaseBindPresenterActivity
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.caselib.data.model.CasePostItem
import cn.sylatec.core.widget.LoadMoreWrapper
import kotlinx.android.synthetic.main.fragment_case_list.*

/**
 * 我的病例：当前用户发布的病例帖
 */
class MineCaseListActivity : BaseBindPresenterActivity<CasePostPresenter>(), CasePostListView {

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, MineCaseListActivity::class.java))
        }
    }

    private val posts = ArrayList<CasePostItem>()
    private var loadMoreWrapper: LoadMoreWrapper? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_case_list)
        setToolbarTitle(R.string.case_lib_mine_title)
        case_post_rv.layoutManager = LinearLayoutManager(this)
        loadMoreWrapper = LoadMoreWrapper(this, CasePostListAdapter(posts)).apply {
            setOnLoadMoreListener(object : LoadMoreWrapper.OnLoadMoreListener {
                override fun onLoadMore() {
                    if (mPresenter.hasMore()) {
                        mPresenter.loadPosts(false)
                    } else {
                        showNoMore()
                    }
                }
            })
        }
        case_post_rv.adapter = loadMoreWrapper
        mPresenter.loadPosts(true)
    }

    override fun showPosts(posts: List<CasePostItem>, reset: Boolean) {
        case_post_empty_tv.visibility = View.GONE
        if (reset) {
            this.posts.clear()
        }
        this.posts.addAll(posts)
        loadMoreWrapper?.apply {
            enableLoadMore()
            if (mPresenter.hasMore()) showLoadComplete() else showNoMore()
            notifyDataSetChanged()
        }
    }

    override fun showEmpty() {
        posts.clear()
        loadMoreWrapper?.disableLoadMore()
        loadMoreWrapper?.notifyDataSetChanged()
        case_post_empty_tv.visibility = View.VISIBLE
    }
}
