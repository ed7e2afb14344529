package cn.sylatec.idxyer.caselib.biz

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.sylatec.core.base.ui.fragment.BaseBindPresenterFragment
import cn.sylatec.core.widget.LoadMoreWrapper
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.caselib.data.model.CasePostItem
import kotlinx.android.synthetic.main.fragment_case_list.*

/**
 * 病例库某一分类下的病例帖，滑到底部加载下一页
 */
class CaseListFragment : BaseBindPresenterFragment<CaseFilteredPostPresenter>(), CasePostListView {

    companion object {
        private const val KEY_CATEGORY_ID = "categoryId"

        @JvmStatic
        fun newInstance(categoryId: Int): CaseListFragment {
            val fragment = CaseListFragment()
            fragment.arguments = Bundle().apply { putInt(KEY_CATEGORY_ID, categoryId) }
            return fragment
        }
    }

    private val posts = ArrayList<CasePostItem>()
    private var loadMoreWrapper: LoadMoreWrapper? = null
    private var categoryId = 0
    // 排序方式，0 为默认排序
    private val sortId = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_case_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        categoryId = arguments?.getInt(KEY_CATEGORY_ID) ?: 0
        case_post_rv.layoutManager = LinearLayoutManager(context)
        loadMoreWrapper = LoadMoreWrapper(context, CasePostListAdapter(posts)).apply {
            setOnLoadMoreListener(object : LoadMoreWrapper.OnLoadMoreListener {
                override fun onLoadMore() {
                    if (mPresenter.hasMore()) {
                        mPresenter.loadPosts(categoryId, sortId, false)
                    } else {
                        showNoMore()
                    }
                }
            })
        }
        case_post_rv.adapter = loadMoreWrapper
        mPresenter.loadPosts(categoryId, sortId, true)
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
