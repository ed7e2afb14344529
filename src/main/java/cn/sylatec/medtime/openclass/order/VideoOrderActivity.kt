/*
 * Shows order items in a paged list. onCreate wires a RecyclerView through a load-more wrapper and
 * asks the presenter for the first page. The presenter answers through showOrderList or
 * showLoadFailed, and each answer stops the initial spinner and sets the footer state before
 * redrawing the wrapper.
 */
package cn.sylatec.medtime.openclass.order

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import analytics.AnalyticsTracker
import ui.ViewUtils
import cn.sylatec.core.base.ui.BaseBindPresenterActivity
import cn.sylatec.core.widget.DividerDecoration
import cn.sylatec.core.widget.LoadMoreWrapper
import cn.sylatec.medtime.openclass.data.model.OpenClassOrderItem
import com.module.common.annoation.Router
import kotlinx.android.synthetic.main.actvity_video_order_list.*
import res.R

@Router(path = "nativejump/videoOrder")
class VideoOrderActivity : BaseBindPresenterActivity<VideoOrderPresenter>(), VideoDownloadAdapter {

    /**
     * Wraps videoOrderAdapter and adds the footer, so footer state changes only appear after
     * refresh() is called on it.
     */
    private lateinit var mWrapperAdapter: LoadMoreWrapper
    lateinit var videoOrderAdapter: VideoOrderAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.actvity_video_order_list)
        // The presenter is passed in so the item adapter can call back into it.
        videoOrderAdapter = VideoOrderAdapter(presenter)

        mWrapperAdapter = LoadMoreWrapper(this, videoOrderAdapter)
        video_order_list_rv.addItemDecoration(DividerDecoration(this@VideoOrderActivity, R.drawable.layer_order_divider, 1))
        video_order_list_rv.layoutManager = LinearLayoutManager(this@VideoOrderActivity)
        // The RecyclerView gets the wrapper, not the inner adapter, so the footer is part of the
        // list.
        video_order_list_rv.adapter = mWrapperAdapter
        mWrapperAdapter.setLoadMoreListener(object : LoadMoreWrapper.LoadMoreListener {
            override fun onItemClick() {
            }

            // Scrolling to the footer asks for the next page; the reply comes back through
            // showOrderList or showLoadFailed.
            override fun onLoadMoreRequested() {
                presenter.loadOrderList()
            }
        })
        mWrapperAdapter.enableLoadMore()

        video_order_list_rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Show the shadow only while the list is scrolled away from the top
                if (video_order_list_rv.getChildAt(0) != null && video_order_list_rv.getChildAt(0).top != 0) {
                    ViewUtils.show(video_order_list_shadow)
                } else {
                    ViewUtils.hide(video_order_list_shadow)
                }
            }
        })

        presenter.loadOrderList()
        // The spinner stays on until the first reply arrives in showOrderList or showLoadFailed.
        video_order_swipe_refresh.isRefreshing = true
    }

    override fun onResume() {
        // Starts the page timer under the same key that onPause ends, so each visit is recorded as
        // one start/end pair.
        AnalyticsTracker.page("app_p_usercenter_order").start()
        super.onResume()

    }

    override fun onPause() {
        AnalyticsTracker.page("app_p_usercenter_order").end()
        super.onPause()

    }

    override fun showOrderList(list: List<OpenClassOrderItem>) {
        if (video_order_swipe_refresh.isRefreshing) {
            video_order_swipe_refresh.isRefreshing = false
            // Once the first reply arrives, the swipe layout is disabled, so pulling down
            // afterwards does not start another load.
            video_order_swipe_refresh.isEnabled = false
        }

        // An empty list hides the whole swipe layout and skips setData, so the adapter keeps
        // whatever it held before.
        if (list.isNotEmpty()) {
            ViewUtils.show(video_order_swipe_refresh)
            ViewUtils.hide(video_order_list_empty)
            videoOrderAdapter.setData(list)

        } else {
            ViewUtils.hide(video_order_swipe_refresh)
            ViewUtils.show(video_order_list_empty)
            video_order_list_empty.text = "还没有课程订单"
        }
        // The footer shows either a loading row or a no-more row, depending on presenter.hasMore()
        // after this page.
        if (presenter.hasMore()) {
            mWrapperAdapter.showLoadMore()
        } else {
            mWrapperAdapter.showNoMore()
        }
        mWrapperAdapter.refresh()
    }

    override fun showLoadFailed() {
        if (video_order_swipe_refresh.isRefreshing) {
            video_order_swipe_refresh.isRefreshing = false
            video_order_swipe_refresh.isEnabled = false
        }
        // Only the footer shows the failure; rows already loaded stay in the list.
        mWrapperAdapter.showLoadFailed()
        mWrapperAdapter.refresh()
    }

    companion object
}
