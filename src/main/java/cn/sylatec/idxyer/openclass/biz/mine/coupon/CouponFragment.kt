/*
 * Shows one tab of the user's coupons, chosen by an integer type in the fragment arguments, in a
 * pull-to-refresh list with a load-more footer. List data and paging state live in a
 * CouponPresenter handed in through setPresenter, and the fragment asks it to load with refresh on
 * creation and on swipe, or without refresh when the footer asks for more. The public showData and
 * showError methods redraw the screen from that presenter state. Types 0, 1 and 2 map to the
 * presenter's first, second and third list, page and load method; any other type loads nothing and
 * shows an empty message.
 */
package cn.sylatec.idxyer.openclass.biz.mine.coupon

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.application.R
import app.util.gone
import app.util.visible
import cn.sylatec.core.base.ui.fragment.BaseFragment
import cn.sylatec.core.widget.DividerItemDecoration
import cn.sylatec.core.widget.LoadMoreWrapper
import cn.sylatec.idxyer.openclass.data.model.UserCouponBean
import kotlinx.android.synthetic.main.fragment_coupon.*

class CouponFragment : BaseFragment() {

    // Null until setPresenter runs; while it is null, loadData does nothing and showData leaves
    // the adapter's items unchanged.
    private var presenter: CouponPresenter? = null

    // -1 stands for "no type given" and falls into the else branches of showData.
    private var couponType: Int = -1

    private var footerAdapter: LoadMoreWrapper? = null
    // The RecyclerView is bound to footerAdapter, which wraps this adapter, so data changes are
    // announced through footerAdapter.
    private val adapter = CouponListAdapter()

    companion object Factory {

        fun newInstance(type: Int): CouponFragment {
            val fragment = CouponFragment()
            val bundle = Bundle()
            bundle.putInt("coupon_type", type)
            fragment.arguments = bundle
            return fragment
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        couponType = arguments?.getInt("coupon_type", -1) ?: -1
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_coupon, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The presenter is read only once here, so setPresenter must be called before this point
        // for the adapter to receive it.
        adapter.setPresenter(presenter)

        footerAdapter = LoadMoreWrapper(context, adapter)
        footerAdapter?.setLoadMoreListener(object : LoadMoreWrapper.LoadMoreListener {
            override fun onLoadMore() {
                loadData(false)
            }

            override fun onLoadMoreEnd() {
            }
        })

        rv_coupon.addItemDecoration(DividerItemDecoration(activity, R.drawable.layer_user_coupon_divider, 1))
        rv_coupon.layoutManager = LinearLayoutManager(activity)
        rv_coupon.adapter = footerAdapter

        swipe_refresh_coupon.setOnRefreshListener { loadData(true) }

        loadData(true)
    }

    // refresh is true for the first load and for swipes, and false for load-more; any type other
    // than 0, 1 or 2 issues no request.
    private fun loadData(refresh: Boolean) {
        when (couponType) {
            0 -> {
                presenter?.loadFirstPage(refresh)
            }
            1 -> {
                presenter?.loadSecondPage(refresh)
            }
            2 -> {
                presenter?.loadThirdPage(refresh)
            }
        }
    }

    fun setPresenter(presenter: CouponPresenter) {
        this.presenter = presenter
    }

    fun showData() {
        if (swipe_refresh_coupon.isRefreshing) {
            swipe_refresh_coupon.isRefreshing = false
        }

        var list: ArrayList<UserCouponBean>? = null
        when (couponType) {
            0 -> {
                list = presenter?.firstList
            }
            1 -> {
                list = presenter?.secondList
            }
            2 -> {
                list = presenter?.thirdList
            }
            else -> {
                list = ArrayList()
            }
        }
        // The list is null only when presenter is null, and in that case the adapter keeps its
        // previous items.
        if (list != null) {
            adapter.setCouponList(list)
            footerAdapter?.notifyDataChanged()
        }

        if (adapter.isEmpty()) {
            tv_coupon_no_data.visible()
            rv_coupon.gone()

            // The empty message says, in turn, that there are no unused, used or expired coupons,
            // with a generic line for unknown types.
            tv_coupon_no_data.text = when (couponType) {
                0 -> {
                    "暂无未使用的优惠券"
                }
                1 -> {
                    "暂无已使用的优惠券"
                }
                2 -> {
                    "暂无已过期的优惠券"
                }
                else -> {
                    "暂无相关优惠券"
                }
            }
            return
        }

        tv_coupon_no_data.gone()
        rv_coupon.visible()

        // If presenter is null, the footer keeps whatever state it last had.
        presenter?.apply {
            when (couponType) {
                0 -> {
                    this.firstPage.let {
                        // Paging ends once the loaded pages cover the total: pageNum 2 × pageSize
                        // 10 = 20 ≥ total 20 shows no-more, while a total of 25 keeps load-more.
                        if (it.pageNum * it.pageSize >= it.total) {
                            footerAdapter?.showNoMore()
                        } else {
                            footerAdapter?.showLoadMore()
                        }
                    }
                }
                1 -> {
                    this.secondPage.let {
                        if (it.pageNum * it.pageSize >= it.total) {
                            footerAdapter?.showNoMore()
                        } else {
                            footerAdapter?.showLoadMore()
                        }
                    }
                }
                2 -> {
                    this.thirdPage.let {
                        if (it.pageNum * it.pageSize >= it.total) {
                            footerAdapter?.showNoMore()
                        } else {
                            footerAdapter?.showLoadMore()
                        }
                    }
                }
                else -> {
                    footerAdapter?.showNoMore()
                }
            }
        }
    }

    // Stops the refresh spinner and replaces the list with a failure message; the adapter's data
    // is kept, so a later showData with items brings the list back.
    fun showError() {
        if (swipe_refresh_coupon.isRefreshing) {
            swipe_refresh_coupon.isRefreshing = false
        }

        tv_coupon_no_data.visible()
        tv_coupon_no_data.text = "加载失败"
        rv_coupon.gone()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
