/*
 * Lists the user's open-class orders in a paged list, reached through the router path
 * nativejump/videoOrder. OrderAdapter holds the rows and is wrapped by LoadMoreAdapter, which asks
 * OrderPresenter for another page when the list reaches its end. The presenter answers through
 * showOrders or showError. The first load starts in onCreate with the swipe-refresh spinner
 * showing. A page-view event is started in onResume and completed in onPause.
 */
package cn.sylatec.medtime.video.order

import analytics.EventBuilder
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import cn.sylatec.core.base.ui.BaseBindPresenterActivity
import cn.sylatec.core.widget.LoadMoreAdapter
import cn.sylatec.core.widget.ResDividerDecoration
import cn.sylatec.medtime.R
import cn.sylatec.medtime.video.data.model.OpenClassOrderItem
import com.module.common.annoation.Router
import kotlinx.android.synthetic.main.layout_base_openclass_list.*

@Router(path = "nativejump/videoOrder")
class VideoOrderActivity : BaseBindPresenterActivity<OrderPresenter>(), OrderView {

    companion object

    lateinit var orderAdapter: OrderAdapter
    private lateinit var wrapperAdapter: LoadMoreAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.layout_base_openclass_list)

        // OrderAdapter gets the same presenter that pages the data.
        orderAdapter = OrderAdapter(presenter)
        wrapperAdapter = LoadMoreAdapter(this, orderAdapter)
        /*订单列表*/
        rv_openclass.let {
            // 分割
            it.addItemDecoration(ResDividerDecoration(this, R.drawable.layer_order_divider, 1))
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = wrapperAdapter
        }

        wrapperAdapter.let {

            it.setLoadMoreListener(object : cn.sylatec.core.widget.LoadMoreAdapter.LoadMoreListener {
                override fun onRetry() {
                }

                override fun onLoadMore() {
                    presenter.loadData()
                }

            })

            it.enableLoadMore()
        }



        // Requests the first page. The spinner turned on below stays until showOrders or showError
        // turns it off.
        presenter.loadData() // load data

        swipe_refresh.setRefreshing(true)
    }

    override fun onResume() {
        // The view event is sent on resume and completed on pause, so it spans the time the page
        // is in the foreground.
        EventBuilder.logView("app_p_usercenter_order").send()
        super.onResume()
    }

    override fun onPause() {
        EventBuilder.logView("app_p_usercenter_order").complete()
        super.onPause()
    }

    override fun showOrders(list: List<OpenClassOrderItem>) {
        with(swipe_refresh) {

            // The spinner is set only in onCreate, so this runs after the first result. Disabling
            // the layout also turns off pull-to-refresh, which leaves load-more as the only way to
            // get further pages.
            if (this.isRefreshing) {
                this.setRefreshing(false)
                this.setEnabled(false)
            }

            // A non-empty list is assigned to orderAdapter.data and shown. An empty one hides the
            // list and shows layout_no_content instead.
            if (list.isNotEmpty()) {
                this.visibility = View.VISIBLE
                this@VideoOrderActivity.layout_no_content.visibility = View.GONE
                orderAdapter.data = list
            } else {
                this.visibility = View.GONE
                this@VideoOrderActivity.layout_no_content.visibility = View.VISIBLE
            }
        }


        when {
            // Which loading state ends depends on whether the presenter is on its first page;
            // finishLoad follows either way.
            presenter.isFirstPage() -> wrapperAdapter.refreshComplete()
            else -> wrapperAdapter.loadMoreComplete()
        }

        wrapperAdapter.finishLoad()

    }

    // On failure the spinner is stopped and disabled the same way, and the wrapper shows its error
    // state.
    override fun showError() {
        with(swipe_refresh) {
            if (this.isRefreshing) {
                this.setRefreshing(false)
                this.setEnabled(false)
            }
        }
        wrapperAdapter.showError()
        wrapperAdapter.finishLoad()
    }

}
