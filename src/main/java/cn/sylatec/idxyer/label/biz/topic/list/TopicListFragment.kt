/*
 * Shows the list of topics in a RecyclerView with dividers, wrapped by a LoadMoreWrapper, and lets
 * a TopicListPresenter load the data. onViewCreated builds the list and shows the loading footer.
 * The first loadData call waits until onActivityCreated. The presenter answers through
 * onDataLoaded, onLoadMoreDone or onLoadError, which refresh the wrapper and choose the footer
 * from isLastPage. Page analytics use a fixed page name, and view lookups go through a per-view
 * cache.
 */
package cn.sylatec.idxyer.label.biz.topic.list

import analytics.AnalyticsTracker
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import cn.sylatec.core.base.ui.fragment.BaseBindPresenterFragment
import cn.sylatec.core.widget.DividerDecoration
import cn.sylatec.core.widget.LoadMoreWrapper
import cn.sylatec.idxyer.R
import app.util2.DensityUtils

/**
 * func: 专题列表
 */
class TopicListFragment : BaseBindPresenterFragment<TopicListPresenter>(), TopicListView {

    /**
     * Maps view ids to views. findCachedView creates it on first use, and onDestroyView empties
     * it.
     */
    private var viewCache: HashMap<Int, View>? = null

    /**
     * Must be assigned before onViewCreated, which wraps it in the LoadMoreWrapper.
     */
    lateinit var mAdapter: TopicListAdapter
    lateinit var mLoadMoreWrapper: LoadMoreWrapper

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.view_recyclerview, container, false)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        setToolbarTitle()

        (findCachedView(R.id.recycler_view) as RecyclerView).addItemDecoration(
                DividerDecoration(context, LinearLayout.VERTICAL,
                        DensityUtils.dp2px(context, 16f), 0))
        (findCachedView(R.id.recycler_view) as RecyclerView).layoutManager = LinearLayoutManager(context)
        // Reaching the footer calls onLoadMore, which asks the presenter for the next page.
        // onRetry does nothing.
        mLoadMoreWrapper = LoadMoreWrapper(activity, mAdapter).apply {
            setOnLoadMoreListener(object : LoadMoreWrapper.LoadMoreListener {
                override fun onRetry() {
                }

                override fun onLoadMore() {
                    mPresenter.loadMore()
                }
            })
        }

        (findCachedView(R.id.recycler_view) as RecyclerView).adapter = mLoadMoreWrapper
        // The loading footer stays until one of the presenter callbacks below replaces it.
        mLoadMoreWrapper.showLoading()
    }

    override fun onActivityCreated(bundle: Bundle?) {
        super.onActivityCreated(bundle)
        // The first load starts here, after onViewCreated has built the wrapper that the callbacks
        // update.
        mPresenter.loadData()
    }

    fun onBackRequested() {
        activity?.onBackPressed()
    }

    private fun setToolbarTitle() {
        setTitle(R.string.topics)
    }

    /**
     * Unlike onDataLoaded, this sets no-more only on the last page. Otherwise the footer keeps the
     * state it already had.
     */
    override fun onLoadMoreDone() {
        mLoadMoreWrapper.notifyDataChanged()
        if (mPresenter.isLastPage()) mLoadMoreWrapper.showNoMore()
    }

    /**
     * Chooses between no-more and load-more, so a first page that is also the last shows no-more
     * at once.
     */
    override fun onDataLoaded() {
        mLoadMoreWrapper.notifyDataChanged()
        if (mPresenter.isLastPage()) {
            mLoadMoreWrapper.showNoMore()
        } else {
            mLoadMoreWrapper.showLoadMore()
        }
    }

    override fun onLoadError() {
        mLoadMoreWrapper.showLoadError()
    }

    override fun onResume() {
        super.onResume()
        // Uses the same fixed page name as onPause, so start and end pair up.
        AnalyticsTracker.Companion.page("app_p_topic").pageStart()
    }

    override fun onPause() {
        super.onPause()
        AnalyticsTracker.Companion.page("app_p_topic").pageEnd()
    }

    /**
     * Returns the cached view for id. Otherwise it searches the fragment's view and caches only a
     * non-null result. It returns null when there is no view or the id is not found.
     */
    private fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        return viewCache?.get(id)
                ?: view?.findViewById<View>(id)?.apply { viewCache?.put(id, this) }
    }

    private fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * Emptying the cache here makes a recreated view get searched again.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    companion object {

        /**
         * Sets no arguments, because this fragment reads none.
         */
        fun newInstance(): TopicListFragment {
            return TopicListFragment()
        }

    }
}
