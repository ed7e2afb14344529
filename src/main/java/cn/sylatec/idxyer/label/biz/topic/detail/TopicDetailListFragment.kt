/*
 * Shows one topic's items in a RecyclerView, wrapped by a LoadMoreWrapper, with pull-to-refresh,
 * and lets a TopicDetailPresenter load the data. newInstance stores the topic id and order type as
 * arguments. onViewCreated reads them, wires the load-more and refresh listeners, and starts the
 * first load. The presenter answers through onLoadFinished or onLoadError. Both stop the refresh
 * spinner and set the footer to load-more, no-more or error. The order type also picks the
 * analytics page name and decides whether item clicks carry extras.
 */
package cn.sylatec.idxyer.label.biz.topic.detail

import analytics.AnalyticsTracker
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.sylatec.core.base.ui.fragment.BaseBindPresenterFragment
import cn.sylatec.core.widget.LoadMoreWrapper
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.component.EntityNavigator
import cn.sylatec.idxyer.model.AcademicItemBeanExt
import cn.sylatec.idxyer.post.biz.detail.ArticleDetailActivity

/**
 * func: 专题详情列表
 */
class TopicDetailListFragment: BaseBindPresenterFragment<TopicDetailPresenter>(), TopicDetailContract.TopicDetailView {

    /**
     * Maps view ids to views. findCachedView creates it on first use, and onDestroyView empties it
     * so views from a destroyed layout are not returned.
     */
    private var viewCache: HashMap<Int, View>? = null

    /**
     * Must be assigned before onViewCreated runs, because the LoadMoreWrapper is built around it
     * there.
     */
    lateinit var mAdapter: TopicDetailAdapter
    lateinit var mLoadMoreWrapper: LoadMoreWrapper
    /**
     * Stays -1 when the arguments lack key_post_topic_id, and then every load and analytics call
     * uses -1.
     */
    private var topicId = -1
    /**
     * Stays empty when no order type argument is given, so page and click tracking then use an
     * empty name.
     */
    private var trackPageName = ""
    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_topic_detail_list, container, false)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        getToolbarView().visibility = View.GONE
        getToolbarShadow().visibility = View.GONE

        arguments?.let {
            if (it.containsKey("key_post_topic_id")){
                this.topicId = it.getInt("key_post_topic_id")
            }

            if (it.containsKey("key_post_order_type")){
               // The presenter keeps the order type, and the next line reads it back: 2 gives
               // app_p_topic_hot, any other value app_p_topic_new.
               mPresenter.setOrderType(it.getInt("key_post_order_type"))
                trackPageName = if (mPresenter.getOrderType() == 2) "app_p_topic_hot" else "app_p_topic_new"
            }
        }

        (findCachedView(R.id.recycler_view) as RecyclerView).layoutManager = LinearLayoutManager(context)
        // Reaching the footer calls onLoadMore, which asks the presenter for this topic's next
        // page. onRetry does nothing.
        mLoadMoreWrapper = LoadMoreWrapper(activity, mAdapter).apply {
            setOnLoadMoreListener(object: LoadMoreWrapper.LoadMoreListener{
                override fun onRetry() {

                }
                override fun onLoadMore() {
                    mPresenter.loadMore(getTopicId())
                }
            })
        }
        (findCachedView(R.id.swipe_refresh) as SwipeRefreshLayout).setColorSchemeResources( R.color.color_7c5dc7)
        (findCachedView(R.id.swipe_refresh) as SwipeRefreshLayout).setOnRefreshListener {
            // A pull reloads the topic. onLoadFinished or onLoadError later clears the spinner.
            mPresenter.loadData(getTopicId())
        }
        (findCachedView(R.id.recycler_view) as RecyclerView).adapter = mLoadMoreWrapper
        // The loading footer stays until the presenter reports back through onLoadFinished or
        // onLoadError.
        mLoadMoreWrapper.showLoading()
        mPresenter.loadData(topicId)
    }

    fun getTopicId(): Int = this.topicId

    /**
     * Turns the spinner on first, so hideRefreshIndicator has something to clear when the load
     * ends.
     */
    fun refreshList() {
        (findCachedView(R.id.swipe_refresh) as SwipeRefreshLayout).isRefreshing = true
        mPresenter?.loadData(topicId)
    }

    override fun onResume() {
        super.onResume()
        // Starts the page under the same name and topic id that onPause uses to end it.
        AnalyticsTracker.Companion.page(trackPageName)
                .setObjectId(topicId.toString())
                .pageStart()
    }

    override fun onPause() {
        super.onPause()
        AnalyticsTracker.Companion.page(trackPageName)
                .setObjectId(topicId.toString())
                .pageEnd()
    }

    override fun onLoadError() {
        mLoadMoreWrapper.showLoadError()
        hideRefreshIndicator()
    }

    private fun hideRefreshIndicator() {
        if ((findCachedView(R.id.swipe_refresh) as SwipeRefreshLayout).isRefreshing) {
            (findCachedView(R.id.swipe_refresh) as SwipeRefreshLayout).isRefreshing = false
        }
    }

    /**
     * Runs after both first loads and next-page loads. It refreshes the wrapper, then shows
     * no-more on the presenter's last page and load-more otherwise.
     */
    override fun onLoadFinished() {
        hideRefreshIndicator()
        mLoadMoreWrapper.notifyDataChanged()
        if (mPresenter.isLastPage()){
            mLoadMoreWrapper.showNoMore()
        }else{
            mLoadMoreWrapper.showLoadMore()
        }

    }

    /**
     * Only entity type 1 with a non-empty id sends a click event, carrying the list position and
     * the topic id as parentId. In order type 2 the item's rdna and pos go into the extras. Every
     * click then navigates: types 4 and 5 open ArticleDetailActivity, and all other types go to
     * EntityNavigator.
     */
    override fun onItemClick(academicItemBeanExt: AcademicItemBeanExt, position: Int) {
        if (academicItemBeanExt.entityType == 1 && !TextUtils.isEmpty(academicItemBeanExt.entityId)) {
            val builder = AnalyticsTracker.Companion
                    .event("app_e_post", trackPageName)
                    .setObjectId(academicItemBeanExt.entityId)
                    .setPosition(position.toString() + "")
                    .params("parentId", topicId.toString())
            if(mPresenter.getOrderType() == 2) {
                builder.setExtras(mapOf("rdna" to academicItemBeanExt.rdna, "pos" to academicItemBeanExt.pos))
                        .send()
            }else {
                builder.send()
            }
        }
        when {
            academicItemBeanExt.entityType == 4 ||
                    academicItemBeanExt.entityType == 5 -> {
                ArticleDetailActivity.start(activity, academicItemBeanExt.entityId, 0)
            }
            else -> EntityNavigator.open(activity, academicItemBeanExt.entityId)
        }
    }


    /**
     * Returns the cached view for id. Otherwise it searches the fragment's view and caches only a
     * non-null result. It returns null when the fragment has no view or the id is not found.
     */
    private fun findCachedView(id: Int): View? {
        if (viewCache == null) { viewCache = HashMap() }
        return viewCache?.get(id)
            ?: view?.findViewById<View>(id)?.apply { viewCache?.put(id, this) }
    }

    private fun clearViewCache() {
        viewCache?.clear()
    }
    /**
     * Clearing the cache here means a recreated view is searched again instead of handing out the
     * old layout's views.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    companion object {

        /**
         * Writes the two values under the keys that onViewCreated reads.
         */
        fun newInstance(topicId: Int, orderType: Int): TopicDetailListFragment {
            return TopicDetailListFragment().apply {
                arguments = Bundle().apply {
                    putInt("key_post_topic_id", topicId)
                    putInt("key_post_order_type", orderType)
                }
            }
        }

    }
}
