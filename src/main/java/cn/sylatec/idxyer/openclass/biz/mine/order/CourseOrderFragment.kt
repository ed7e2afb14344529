/*
 * Shows one order list, either course orders (type 1) or member orders (type 2), picked by the
 * ORDER_TYPE argument. The presenter owns the order lists and paging state, and holds the row
 * adapter in its listener field. This fragment wraps that adapter in a LoadMoreWrapper, starts the
 * first load in setupViews, and handles the presenter's CourseOrderView callbacks to toggle the
 * spinner, empty text and footer. The fragment is also the PayCallback: startPayment launches an
 * Alipay helper, and onPayOrder reloads the matching list and, for course or group orders, goes on
 * to a follow-up screen.
 */
package cn.sylatec.idxyer.openclass.biz.mine.order

import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.application.R
import app.util.gone
import app.util.visible
import app.util2.FragmentUtils
import app.util2.ToastUtils2
import cn.sylatec.core.base.ui.fragment.BaseBindPresenterFragment
import cn.sylatec.core.model.OrderGroupInfo
import cn.sylatec.core.widget.LinearLayoutManagerWrapper
import cn.sylatec.core.widget.LoadMoreWrapper
import cn.sylatec.idxyer.openclass.biz.dialog.GroupFailedDialog
import cn.sylatec.idxyer.openclass.biz.mine.order.group.GroupOrderDetailActivity
import cn.sylatec.idxyer.openclass.data.model.OpenClassOrderBean
import cn.sylatec.library.dxycore.alipay.AlipayPaymentHelper
import cn.sylatec.library.dxycore.alipay.PayCallback
import cn.sylatec.library.dxycore.model.OCOrderType
import kotlinx.android.synthetic.main.video_fragment_order.*
import router.Router
import account.UserManager

class CourseOrderFragment : BaseBindPresenterFragment<OrderListPresenter>(), CourseOrderView, PayCallback {

    companion object Factory {

        /**
         * Bundle key written by newFragment and read in onViewCreated.
         */
        const val ORDER_TYPE = "ORDER_TYPE"

        /**
         * Puts the order type in the arguments; the when branches below only handle 1 (course
         * orders) and 2 (member orders).
         */
        fun newFragment(orderType: Int): CourseOrderFragment {
            val bundle = Bundle()
            bundle.putInt(ORDER_TYPE, orderType)
            val fragment = CourseOrderFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Set to this fragment in setupViews and handed to every payment helper; startPayment also
     * calls its onCancel when there is no order info.
     */
    private var paymentCallback: PayCallback? = null
    /**
     * Stays 1 until onViewCreated reads the argument; any value other than 1 or 2 matches no
     * branch, so nothing is loaded.
     */
    private var orderType = 1
    /**
     * Null until setupViews, so every use is null-safe.
     */
    private var adapter: LoadMoreWrapper? = null

    /**
     * 未支付订单处理
     */
    private val orderCancelListener = object : OpenClassOrderAdapter.OrderActionListener {

        // The order is removed from the presenter's list before the row removal is notified, so
        // the wrapper already sees the shorter list; updateEmptyView then checks whether that was
        // the last order.
        override fun onUnpaidOrderAction(order: OpenClassOrderBean, position: Int) {
            mPresenter?.run {
                removeOrder(order, orderType)
                adapter?.notifyItemRemoved(position)
                updateEmptyView()
            }
        }

    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.video_fragment_order, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.run {
            // Read before setupViews so that the row adapter and the first load use this type.
            orderType = getInt(ORDER_TYPE)
        }
        setupViews()
    }

    private fun setupViews() {

        // The row adapter is stored on the presenter, and updateOrderItem reaches it later through
        // mPresenter.listener.
        mPresenter?.listener = OpenClassOrderAdapter(mPresenter, orderType)
        mPresenter?.listener?.setOrderActionListener(orderCancelListener)
        val context = activity
        adapter = LoadMoreWrapper(context, mPresenter?.listener)
        val linearLayoutManager = LinearLayoutManagerWrapper(context)
        video_order_list_rv.run {
            layoutManager = linearLayoutManager
            adapter = this@CourseOrderFragment.adapter
        }
        // The host is cast to CourseOrderActivity, and its tab bar is hidden here; only the member
        // branch of onDataLoaded shows it again.
        paymentCallback = this
        (activity as CourseOrderActivity).setTabLayoutVisible(false)

        adapter?.setLoadMoreListener(object : LoadMoreWrapper.LoadMoreListener {
            // Asks for the next page (false, not a refresh) of the current type.
            override fun onLoadMore() {
                mPresenter?.run {
                    when (orderType) {
                        1 -> {
                            loadCourseOrders(false)
                        }
                        2 -> {
                            loadMemberOrders(false)
                        }
                    }
                }
            }

            override fun onRetry() {}
        })
        adapter?.enableLoadMore()

        video_order_list_rv
                .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    // The shadow shows only while the list can still scroll up, that is, once it
                    // has left the top.
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                        video_order_list_rv?.run {
                            if (canScrollVertically(-1)) {
                                video_order_list_shadow?.visible()
                            } else {
                                video_order_list_shadow?.gone()
                            }
                        }
                    }
                })
        mPresenter?.run {
            when (orderType) {
                // The first load is a refresh (true), and the spinner is turned on by hand because
                // no pull gesture started it.
                1 -> loadCourseOrders(true)
                2 -> loadMemberOrders(true)
            }
            video_order_swipe_refresh?.isRefreshing = true
        }
    }

    override fun onDataLoaded() {
        // When the first refresh ends, the swipe layout is also disabled, so later reloads only
        // show the spinner by code and can't be started by a pull.
        video_order_swipe_refresh.let {
            if (it?.isRefreshing == true) {
                it.isRefreshing = false
                it.isEnabled = false
            }
        }
        mPresenter?.run {
            when (orderType) {
                1 -> {
                    // An empty first page hides the list and shows the course empty text; hasMore
                    // then picks the loading footer or the no-more-data footer.
                    if (courseOrders.isNotEmpty()) {
                        video_order_swipe_refresh?.visible()
                        video_order_list_empty?.gone()
                    } else {
                        video_order_swipe_refresh?.gone()
                        video_order_list_empty?.visible()
                        video_order_list_empty?.text = "还没有课程订单"
                    }
                    if (courseOrderPage.hasMore()) {
                        adapter?.showLoading()
                    } else {
                        adapter?.showNoMoreData()
                    }
                    adapter?.notifyDataChanged()
                }
                2 -> {
                    // The member tab alone toggles the activity's tab bar: shown when member
                    // orders exist, hidden when there are none.
                    if (memberOrders.isNotEmpty()) {
                        (activity as CourseOrderActivity).setTabLayoutVisible(true)
                        video_order_swipe_refresh?.visible()
                        video_order_list_empty?.gone()
                    } else {
                        (activity as CourseOrderActivity).setTabLayoutVisible(false)
                        video_order_swipe_refresh?.gone()
                        video_order_list_empty?.visible()
                        video_order_list_empty?.text = "还没有会员订单"
                    }
                    if (memberOrderPage.hasMore()) {
                        adapter?.showLoading()
                    } else {
                        adapter?.showNoMoreData()
                    }
                    adapter?.notifyDataChanged()
                }
                else -> {}
            }
        }
    }

    /**
     * 外部更新订单列表
     */
    fun updateOrderItem(goodsId: Int, position: Int) {
        // Marks the row data for goodsId as commented from outside the fragment, whether or not a
        // row position is known.
        mPresenter?.listener?.markCommentedByGoodsId(goodsId)
        // A position of -1 means there is no row to refresh; only the commented mark is applied.
        if (position != -1) {
            adapter?.notifyItemChanged(position)
        }
    }

    /**
     * Hides the swipe layout on every result; on failure the empty view shows an error text, and
     * on success only the footer's loading state is hidden, leaving onDataLoaded to show the list
     * again when orders exist.
     */
    override fun onLoadResult(failed: Boolean) {
        val swipeRefreshLayout = video_order_swipe_refresh
        swipeRefreshLayout?.run {
            if (isRefreshing) {
                isRefreshing = false
                isEnabled = false
            }
            gone()
        }
        if (failed) {
            video_order_list_empty?.visible()
            video_order_list_empty?.text = "加载失败~o(>_<)o~"
        } else {
            adapter?.hideLoading()
        }
    }

    /**
     * Refreshes the whole wrapper rather than a single row, then shows the empty text if no orders
     * remain.
     */
    override fun onOrderCancelled(order: OpenClassOrderBean, position: Int) {
        ToastUtils2.showShort(activity, "订单已取消")
        mPresenter?.run {
            removeOrder(order, orderType)
            adapter?.notifyDataChanged()
            updateEmptyView()
        }
    }

    /**
     * Null messages are dropped without a toast.
     */
    override fun showMessage(message: String?) {
        message?.run {
            ToastUtils2.showShort(activity, message)
        }
    }

    /**
     * Empty or null order info skips the helper and calls onCancel, which toasts a payment
     * failure.
     */
    override fun startPayment(orderCode: String, orderInfo: String?, isGroup: Boolean) {
        if (TextUtils.isEmpty(orderInfo)) {
            paymentCallback?.onCancel()
        } else {
            val act = activity
            // A detached fragment (null activity) does nothing.
            if (act != null && orderInfo != null) {
                // 会员重复购买提醒
                val userManager = UserManager.getInstance()
                // A current member paying on the member tab must confirm the renewal first, and
                // declining closes the dialog without paying; otherwise isGroup picks the group or
                // course order type.
                if (userManager.isMember() && orderType == 2) {
                    AlertDialog.Builder(act)
                            .setMessage("您已经是会员，继续支付将视为续费，是否继续支付？")
                            .setPositiveButton("继续支付") { _, _ ->
                                val payHelper = AlipayPaymentHelper(act, orderInfo)
                                payHelper.bind(paymentCallback, orderCode, OCOrderType.ORDER_MEMBER)
                                payHelper.startPay()
                            }
                            .setNegativeButton("暂不支付") { _, _ -> }
                            .show()
                } else {
                    val payHelper = AlipayPaymentHelper(act, orderInfo)
                    payHelper.bind(paymentCallback, orderCode, if (isGroup) OCOrderType.ORDER_GROUP else OCOrderType.ORDER_COURSE)
                    payHelper.startPay()
                }
            }
        }
    }

    /**
     * payType decides which list is reloaded: course orders reload and route to the
     * purchase-complete page with the code and numeric type; group orders reload and fetch group
     * info unless orderCode is null; member orders reload their own list.
     */
    override fun onPayOrder(orderCode: String?, payType: OCOrderType) {
        ToastUtils2.showShort(activity, "支付成功")
        mPresenter?.run {
            when (payType) {
                OCOrderType.ORDER_COURSE -> {
                    loadCourseOrders(true)
                    Router.getInstance()
                            .build(activity, "nativejump/purchaseComplete")
                            .withString("orderCode", orderCode)
                            .withString("orderType", payType.value().toString())
                            .navigate()
                    activity?.overridePendingTransition(R.anim.slide_up, 0)
                }
                OCOrderType.ORDER_GROUP -> {
                    loadCourseOrders(true)
                    orderCode?.run {
                        mPresenter?.loadGroupInfo(orderCode)
                    }
                }
                OCOrderType.ORDER_MEMBER -> loadMemberOrders(true)
                else -> {}
            }
            // 支付成功，刷新列表数据
            video_order_swipe_refresh?.isRefreshing = true
        }

    }

    /**
     * Also reached from startPayment when there is no order info.
     */
    override fun onCancel() {
        ToastUtils2.showShort(activity, "支付失败")
    }

    override fun openGroupOrder(orderNo: String, info: OrderGroupInfo?) {
        val act = activity
        if (info != null && act != null) {
            // Status 3 shows the failure dialog; any other status opens the detail screen for
            // groupRecordId, and a null info or activity does nothing.
            if (info.groupStatus == 3) {
                // 拼团失败
                FragmentUtils.showDialogSafely(act, GroupFailedDialog.newInstance(), "GroupFailedDialog")
            } else {
                GroupOrderDetailActivity.start(act, info.groupRecordId)
            }
        }
    }

    /**
     * Acts only when the current type's list is empty: it hides the list and the top shadow and
     * shows the empty text, and never shows the list again.
     */
    private fun updateEmptyView() {
        mPresenter?.run {
            when (orderType) {
                1 -> {
                    if (courseOrders.isEmpty()) {
                        video_order_swipe_refresh?.gone()
                        video_order_list_empty?.visible()
                        video_order_list_shadow?.gone()
                        video_order_list_empty?.text = "还没有课程订单"
                    }
                }
                2 -> {
                    if (memberOrders.isEmpty()) {
                        video_order_swipe_refresh?.gone()
                        video_order_list_empty?.visible()
                        video_order_list_shadow?.gone()
                        video_order_list_empty?.text = "还没有会员订单"
                    }
                }
            }
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

}
