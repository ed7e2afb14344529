/*
 * Loads paged order lists for two groups, course orders and member orders, from
 * OpenClassRepository, and keeps them in lists that the CourseOrderView reads after each callback.
 * Each load method first moves its CommonPageBean, to page one on refresh or to the next page
 * otherwise, then sends the request and, on success, overwrites the page fields with the paging
 * the server reports. Unpaid orders whose payment deadline has passed by server time are dropped
 * before they reach the lists. Cancel, payment and group-info requests pass their results straight
 * to the view. Call a load with refresh true first, so the list starts from page one.
 */
package cn.sylatec.idxyer.openclass.biz.mine.order

import errorcallback.DataCallback
import sdk.DxySdkManager
import app.error.ApiError
import app.openclass.OpenClassRepository
import cn.sylatec.core.model.CommonPageBean
import cn.sylatec.core.model.CourseOrderInfo
import cn.sylatec.core.model.DataList
import cn.sylatec.core.model.Ordering
import cn.sylatec.idxyer.openclass.data.model.OpenClassOrderBean
import cn.sylatec.library.dxycore.model.ResponseDataUnsure
import presenter.BasePresenter

class OrderListPresenter(private val ocDataManager: OpenClassRepository) : BasePresenter<CourseOrderView>() {
    /**
     * Holds the page to request next; after a successful load it holds the paging the server
     * echoed back, not the local guess.
     */
    val courseOrderPage: CommonPageBean = CommonPageBean()
    val memberOrderPage: CommonPageBean = CommonPageBean()

    /**
     * Filled page by page across loads; cleared only when a response reports page 1, so later
     * pages append.
     */
    val courseOrders = ArrayList<OpenClassOrderBean>()
    val memberOrders = ArrayList<OpenClassOrderBean>()

    var listener: OpenClassOrderAdapter? = null

    fun loadCourseOrders(refresh: Boolean) {
        // Saved before the page moves so that a failed load-more can undo the advance; without it,
        // a retry would skip a page.
        val previousPageNum = courseOrderPage.pageNum
        if (refresh) {
            courseOrderPage.reset()
        } else {
            courseOrderPage.nextPage()
        }
        subscribe3(ocDataManager.getUserOrderList(courseOrderPage.pageNum, courseOrderPage.pageSize, "1,2,3,4,5,7,8", 3), object : DataCallback<DataList<OpenClassOrderBean>>() {
            override fun onSuccess(courseOrderList: DataList<OpenClassOrderBean>) {
                // Taking pageNum from the response keeps the page state in line with what was
                // actually returned.
                courseOrderPage.pageNum = courseOrderList.pageNum
                courseOrderPage.pageSize = courseOrderList.pageSize
                courseOrderPage.total = courseOrderList.total
                // Page 1 means a fresh list, so the old items are replaced rather than appended
                // to.
                if (courseOrderPage.pageNum == 1) {
                    courseOrders.clear()
                }
                val result = courseOrderList.result
                if (!result.isNullOrEmpty()) {
                    for (bean in result) {
                        // An order with payStatus 0 is kept only while its payDeadline is after
                        // the SDK's server time, for example a deadline of 1000 against a server
                        // time of 1200 drops it. Orders with any other payStatus are always kept.
                        if (bean.payStatus == 0) {
                            if (bean.payDeadline > DxySdkManager.getInstance().serverTimeMillis) {
                                courseOrders.add(bean)
                            }
                        } else {
                            courseOrders.add(bean)
                        }
                    }
                }
                // Called even when result is null or empty, so the view refreshes after every
                // successful load.
                view?.onDataLoaded()
            }

            override fun onError(error: ApiError?): Boolean {
                // A refresh has already reset the page, so only a load-more needs to roll back.
                if (!refresh) {
                    courseOrderPage.pageNum = previousPageNum
                }
                view?.onLoadResult(refresh)
                return true
            }
        })
    }

    fun loadMemberOrders(refresh: Boolean) {
        if (refresh) {
            memberOrderPage.reset()
        } else {
            memberOrderPage.nextPage()
        }
        // Same flow as the course orders, but with a different filter string and null as the last
        // argument.
        subscribe3(ocDataManager.getUserOrderList(memberOrderPage.pageNum, memberOrderPage.pageSize, "91,92,93", null), object : DataCallback<DataList<OpenClassOrderBean>>() {
            override fun onSuccess(memberOrderList: DataList<OpenClassOrderBean>) {
                memberOrderPage.pageNum = memberOrderList.pageNum
                memberOrderPage.pageSize = memberOrderList.pageSize
                memberOrderPage.total = memberOrderList.total
                if (memberOrderPage.pageNum == 1) {
                    memberOrders.clear()
                }
                val result = memberOrderList.result
                if (!result.isNullOrEmpty()) {
                    for (bean in result) {
                        if (bean.payStatus == 0) {
                            if (bean.payDeadline > DxySdkManager.getInstance().serverTimeMillis)
                                memberOrders.add(bean)
                        } else {
                            memberOrders.add(bean)
                        }
                    }
                }
                view?.onDataLoaded()
            }

            override fun onError(error: ApiError?): Boolean {
                view?.onLoadResult(refresh)
                return true
            }
        })
    }

    /**
     * Type 1 edits the course list and type 2 the member list; any other value changes nothing.
     * remove drops the first element equal to order.
     */
    fun removeOrder(order: OpenClassOrderBean, type: Int) {
        when (type) {
            1 -> if (courseOrders.isNotEmpty()) {
                courseOrders.remove(order)
            }
            2 -> if (memberOrders.isNotEmpty()) {
                memberOrders.remove(order)
            }
        }
    }

    /**
     * position is passed through unchanged so the view can update that row; on error the message
     * content may be null.
     */
    fun cancelOrder(order: OpenClassOrderBean, position: Int) {
        subscribe3(ocDataManager.cancelOrderByOrderNo(order.orderNo), object : DataCallback<ResponseDataUnsure>() {
            override fun onSuccess(result: ResponseDataUnsure) {
                view?.onOrderCancelled(order, position)
            }

            override fun onError(error: ApiError?): Boolean {
                view?.showMessage(error?.content)
                return true
            }
        })
    }

    /**
     * There is no onError override, so failures take DataCallback's default handling.
     */
    fun requestPayOrder(orderCode: String, useAlipay: Boolean) {
        subscribe3(ocDataManager.getPayUrlByOrderNo(orderCode), object : DataCallback<Ordering>() {
            override fun onSuccess(ordering: Ordering) {
                // The Alipay order string is passed whatever useAlipay is; the view decides how to
                // pay.
                view?.startPayment(orderCode,ordering.alipayAppOrderString, useAlipay)
            }
        })
    }

    fun loadGroupInfo(orderCode: String) {
        // Only groupInfo from the response is used.
        subscribe3(ocDataManager.getOrderInfoByOrderNo(orderCode, 1), object : DataCallback<CourseOrderInfo>() {
            override fun onSuccess(orderInfo: CourseOrderInfo) {
                view?.openGroupOrder(orderCode, orderInfo.groupInfo)
            }
        })
    }

}
