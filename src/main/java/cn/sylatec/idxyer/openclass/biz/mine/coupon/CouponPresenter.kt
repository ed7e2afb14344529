/*
 * Loads a user's coupons into three separately paged tabs, one per status constant, and checks a
 * course's purchase status for the coupon list. Each loadXPage call either resets its page and
 * clears its list or moves one page forward, then requests that tab through requestCoupons. The
 * request's callback appends results and copies the server's paging back, then tells the view
 * which tab finished. Results land in the public lists, which the view reads after onLoadSuccess.
 */
package cn.sylatec.idxyer.openclass.biz.mine.coupon

import app.error.ApiError
import app.openclass.OpenClassRepository
import errorcallback.DataCallback
import cn.sylatec.core.model.CommonPageBean
import cn.sylatec.core.model.DataList
import cn.sylatec.idxyer.openclass.data.model.CoursePurchaseStatus
import cn.sylatec.idxyer.openclass.data.model.UserCouponBean
import presenter.BasePresenter

class CouponPresenter(private val dataManager: OpenClassRepository) : BasePresenter<CouponView>() {

    /**
     * Status codes sent to getMyCouponList and passed back to the view to say which tab a result
     * belongs to.
     */
    companion object {
        const val USEFUL = 0
        const val USED = 1
        const val EXPIRED = 2
    }

    /**
     * Paging state for each tab, writable only here; first, second and third match USEFUL, USED
     * and EXPIRED.
     */
    var firstPage = CommonPageBean()
        private set
    var secondPage = CommonPageBean()
        private set
    var thirdPage = CommonPageBean()
        private set

    /**
     * Rows collected for each tab; they grow with every page and are emptied only by a reload.
     */
    val firstList = arrayListOf<UserCouponBean>()
    val secondList = arrayListOf<UserCouponBean>()
    val thirdList = arrayListOf<UserCouponBean>()

    fun loadFirstPage(reload: Boolean) {
        // A reload starts over from a reset page and drops the rows already held; otherwise the
        // page moves forward before the request.
        if (reload) {
            firstPage.reset()
            firstList.clear()
        } else {
            firstPage.nextPage()
        }

        requestCoupons(USEFUL, firstPage.pageSize, firstPage.pageNum)
    }

    fun loadSecondPage(reload: Boolean) {
        if (reload) {
            secondPage.reset()
            secondList.clear()
        } else {
            secondPage.nextPage()
        }

        requestCoupons(USED, secondPage.pageSize, secondPage.pageNum)
    }

    fun loadThirdPage(reload: Boolean) {
        if (reload) {
            thirdPage.reset()
            thirdList.clear()
        } else {
            thirdPage.nextPage()
        }

        requestCoupons(EXPIRED, thirdPage.pageSize, thirdPage.pageNum)
    }

    private fun requestCoupons(type: Int, pageSize: Int, pageNum: Int) {
        subscribe(dataManager.getMyCouponList(type, pageSize, pageNum), object : DataCallback<DataList<UserCouponBean>>() {

            override fun onSuccess(couponDataList: DataList<UserCouponBean>) {
                // A null or empty page leaves the list and paging untouched, yet onLoadSuccess is
                // still called, so success is reported even when nothing was added.
                if (!couponDataList.result.isNullOrEmpty()) {
                    when (type) {
                        USEFUL -> {
                            firstList.addAll(couponDataList.result)
                            // The server's paging values overwrite the local ones, so the next
                            // nextPage call builds on what the server returned.
                            firstPage.pageNum = couponDataList.pageNum
                            firstPage.pageSize = couponDataList.pageSize
                            firstPage.total = couponDataList.total
                        }

                        USED -> {
                            secondList.addAll(couponDataList.result)
                            secondPage.pageNum = couponDataList.pageNum
                            secondPage.pageSize = couponDataList.pageSize
                            secondPage.total = couponDataList.total
                        }

                        EXPIRED -> {
                            thirdList.addAll(couponDataList.result)
                            thirdPage.pageNum = couponDataList.pageNum
                            thirdPage.pageSize = couponDataList.pageSize
                            thirdPage.total = couponDataList.total
                        }
                    }
                }

                view?.onLoadSuccess(type)
            }

            override fun onError(error: ApiError): Boolean {
                // A failed request reports only the tab type to the view; the list and page are
                // not touched here.
                view?.onLoadError(type)
                return true
            }
        })
    }

    fun checkCoursePurchase(courseId: Int, courseType: Int) {
        // Only success is handled. The course id and type are passed back with the status so the
        // view knows which course was checked.
        subscribe(dataManager.getCoursePurchaseStatus(courseId, courseType), object : DataCallback<CoursePurchaseStatus>() {
            override fun onSuccess(data: CoursePurchaseStatus) {
                view?.onPurchaseStatus(courseId, courseType, data)
            }
        })
    }
}
