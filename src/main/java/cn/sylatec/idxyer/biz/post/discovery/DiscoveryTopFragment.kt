/*
 * Shows the discovery feed in a RecyclerView whose adapter is wrapped by a LoadMoreWrapper, which
 * shows a loading footer and asks for more pages. The presenter owns the items and does the
 * loading. It calls back through the DiscoveryView methods here, which only toggle the wrapper's
 * loading state and tell it the data changed. Clicks from the adapter send analytics events, and
 * page timing for "app_p_explore" is started and stopped from resume, pause and the two visibility
 * hooks. setListener must be called before the view is created, because the listener is handed to
 * the adapter only once, in setupRecyclerView.
 */
package cn.sylatec.idxyer.biz.post.discovery

import account.UserManager
import adapter.DiscoveryAdapter
import analytics.AnalyticsTracker
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.sylatec.core.base.ui.BaseActivity
import cn.sylatec.core.base.ui.fragment.BaseBindPresenterFragment
import cn.sylatec.core.widget.LoadMoreWrapper
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.biz.label.more.TotalLabelActivity
import cn.sylatec.idxyer.post.data.model.AcademicItemBean
import state.LoadState
import ui.ViewUtils
import app.text.StringUtils
import java.util.HashMap

class DiscoveryTopFragment : BaseBindPresenterFragment<DiscoveryPresenter>(), DiscoveryView, DiscoveryItemListener {

    lateinit var mDiscoveryAdapter: DiscoveryAdapter
    private var listener: DiscoveryTopListener? = null
    private var loadMoreWrapper: LoadMoreWrapper? = null
    /**
     * Holds the last value from onVisibleChanged. It gates page timing in onResume and onPause, so
     * a hidden fragment does not count page time.
     */
    private var isVisibleToUser: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?,
                                   savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_discovery, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewUtils.setTopPadding(getToolbar())
        ViewUtils.setTopPadding(getToolbarShadow())
        setupRecyclerView()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The first load starts after onViewCreated has built the wrapper, because results are
        // delivered through loadMoreWrapper.
        mPresenter.loadData()
    }

    override fun onResume() {
        super.onResume()
        if (isVisibleToUser) {
            AnalyticsTracker.trackPage("app_p_explore").start()
        }
    }

    private fun setupRecyclerView() {
        val recyclerView = view!!.findViewById<RecyclerView>(R.id.recycler_discovery_list)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        // The adapter reads its items from the presenter. The RecyclerView displays the wrapper
        // set below, so change notifications go through the wrapper.
        mDiscoveryAdapter = DiscoveryAdapter(mPresenter)
        mDiscoveryAdapter.setTopListener(listener)
        mDiscoveryAdapter.setItemListener(this)
        loadMoreWrapper = LoadMoreWrapper(activity, mDiscoveryAdapter)
        loadMoreWrapper?.setLoadMoreListener(object : LoadMoreWrapper.LoadMoreListener {
            override fun onLoadMore() {
                // An empty list does not trigger loadMore before loadData has returned any items.
                if (mPresenter.getItems().size > 0) {
                    mPresenter.loadMore()
                }
            }

            override fun onRefresh() {
            }
        })
        loadMoreWrapper?.enableLoadMore()
        recyclerView.adapter = loadMoreWrapper
    }

    fun setListener(listener: DiscoveryTopListener) {
        this.listener = listener
    }

    override fun onVisibleChanged(isVisible: Boolean) {
        super.onVisibleChanged(isVisible)
        // Both branches store isVisible. They differ only in whether the page timer is stopped or
        // started.
        isVisibleToUser = if (!isVisible) {
            AnalyticsTracker.trackPage("app_p_explore").stop()
            isVisible
        } else {
            AnalyticsTracker.trackPage("app_p_explore").start()
            isVisible
        }
    }

    /**
     * The parameter shadows the field of the same name, and this method leaves the field
     * unchanged. Only onVisibleChanged sets it.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            AnalyticsTracker.trackPage("app_p_explore").start()
        } else {
            AnalyticsTracker.trackPage("app_p_explore").stop()
        }
    }

    override fun onPause() {
        super.onPause()
        if (isVisibleToUser) {
            AnalyticsTracker.trackPage("app_p_explore").stop()
        }
    }

    override fun onTopLabelClicked(academicItemBean: AcademicItemBean?) {
        if (academicItemBean?.topLabel != null && StringUtils.isNotEmpty(academicItemBean.topLabel?.url)) {
            // The tracked id is what StringUtils.extractId derives from the label url. Nothing is
            // sent when the label or its url is empty.
            AnalyticsTracker.trackEvent("app_e_tagname_explore_recommend", "app_p_explore").id(StringUtils.extractId(academicItemBean.topLabel?.url)).send()
        }
    }

    override fun onItemClicked(academicItemBean: AcademicItemBean?, adapterPosition: Int) {
        if (academicItemBean == null) {
            return
        }
        // entityType 3 is reported with source "cms" and every other type with "bbs". In both
        // cases the position is sent as the adapter position turned into a string.
        if (academicItemBean.entityType == 3) {
            val params = HashMap<String, String>()
            params["source"] = "cms"
            AnalyticsTracker.trackEvent("app_e_post_explore_operation", "app_p_explore")
                    .id(academicItemBean.entityId).position(adapterPosition.toString()).params(params).send()
        } else {
            val params = HashMap<String, String>()
            params["source"] = "bbs"
            AnalyticsTracker.trackEvent("app_e_post_explore_operation", "app_p_explore")
                    .id(academicItemBean.entityId).position(adapterPosition.toString()).params(params).send()
        }
    }

    override fun onDataLoaded(list: List<AcademicItemBean>?) {
        loadMoreWrapper?.hideLoading()
        loadMoreWrapper?.notifyDataChanged()
    }

    override fun onLoadStateChanged(loadState: LoadState?) {
    }

    override fun showLoading() {
        loadMoreWrapper?.showLoading()
    }

    override fun updateLoadState() {
        // With no data the loading footer stays visible, otherwise it is hidden. Either way the
        // wrapper is refreshed.
        if (mPresenter.hasData()) {
            loadMoreWrapper?.hideLoading()
        } else {
            loadMoreWrapper?.showLoading()
        }
        loadMoreWrapper?.notifyDataChanged()
    }

    override fun onLoadMoreFinished() {
        loadMoreWrapper?.finishLoadMore()
    }

    override fun onMoreLabelClicked() {
        AnalyticsTracker.trackEvent("app_e_explore_more_tag", "app_p_explore").send()
        // Logged-out users are sent to login instead of the label list. The cast expects the host
        // activity to be a BaseActivity.
        if (!UserManager.getInstance().isLogin()) {
            (activity as BaseActivity).startLogin()
        } else {
            TotalLabelActivity.start(activity)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
