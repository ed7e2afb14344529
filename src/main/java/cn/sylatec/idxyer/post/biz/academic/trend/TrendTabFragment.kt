/*
 * Shows the trend tab of the academic circle as a swipe-refresh list, backed by TrendPresenter
 * through TrendAdapter. When the tab becomes visible after the activity is created, it starts one
 * refresh and records a page-start analytics event. When the tab is hidden or paused, it records
 * the matching page end. The inherited isLoadingMore flag serves here as a guard that pairs each
 * page start with a single page end, and pendingLoad holds the latest visibility hint.
 */
package cn.sylatec.idxyer.post.biz.academic.trend

import analytics.PageEvent
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import app.util.gone
import cn.sylatec.core.widget.DividerItemDecoration
import cn.sylatec.idxyer.R.id as ViewIds
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.post.biz.academic.AcademicCircleBaseFragment
import cn.sylatec.idxyer.post.biz.academic.AcademicItemAdapter

/**
 * 学术圈-动态
 */
class TrendTabFragment : AcademicCircleBaseFragment<TrendPresenter>() {

    /**
     * mPresenter must be set before the list is created, or the !! throws.
     */
    override fun createItemList(): AcademicItemAdapter = TrendAdapter(mPresenter!!)

    override fun loadData(refreshing: Boolean?, isLoadMore: Boolean) {
        mPresenter?.loadItems(refreshing, isLoadMore)
    }

    /**
     * The divider built by showUnlogin is a plain vertical divider between rows.
     */
    override fun createDivider(): RecyclerView.ItemDecoration = showUnlogin()

    override fun initViews() {
        super.initViews()
        adapter?.setEnabled(false)
    }

    fun showUnlogin(): DividerItemDecoration = DividerItemDecoration(activity, RecyclerView.VERTICAL)

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        pendingLoad = isVisibleToUser
        if (isActivityCreated && isVisibleToUser) {
            if (!isRefreshing) {
                // The spinner is switched on first, so reading it back on the next line passes
                // true as refreshing, or null if the view is gone.
                view?.findViewById<SwipeRefreshLayout>(ViewIds.academic_circle_sub_srl)?.isRefreshing = true
                loadData(view?.findViewById<SwipeRefreshLayout>(ViewIds.academic_circle_sub_srl)?.isRefreshing(), false)
                // While this stays true, later visibility changes record analytics without
                // starting another load.
                isRefreshing = true
            }
            notifyDataChanged()
        } else {
            hideUpdatedTip()
        }
    }

    override fun onResume() {
        super.onResume()
        notifyDataChanged()
        applyAutoPlayOption()
    }

    override fun onPause() {
        super.onPause()
        hideUpdatedTip()
    }

    private fun notifyDataChanged() {
        // A page start is recorded only when the academic tab is visible, the last hint said
        // visible and no start is outstanding; the flag then stays true until hideUpdatedTip ends
        // it.
        if (isAcademicTabVisible() && !isLoadingMore && pendingLoad) {
            PageEvent.newBuilder("app_p_tag_channel_nontag")
                    .setPageType("trend")
                    .pageStart()
            isLoadingMore = true
        }
    }

    private fun hideUpdatedTip() {
        // A page end is recorded only if a start is outstanding, so a pause followed by hiding
        // records one end, not two.
        if (isAcademicTabVisible() && isLoadingMore) {
            PageEvent.newBuilder("app_p_tag_channel_nontag")
                    .setPageType("trend")
                    .pageEnd()
            isLoadingMore = false
        }
    }

    override fun showErrorState() {
        super.showErrorState()
        // On error, the go-follow link is also hidden.
        view?.findViewById<TextView>(ViewIds.academic_circle_sub_go_follow)?.gone()
    }

    override fun getUpdatedTip(): String {
        return resources.getString(R.string.academic_trend_updated)
    }

    override fun onEmptyLoaded() {
        // An empty result shows the no-data text in the updated-tip banner instead of the
        // trend-updated text.
        showUpdatedTip(resources.getString(R.string.academic_recommend_no_data))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getPageName(): String = "trend"
}
