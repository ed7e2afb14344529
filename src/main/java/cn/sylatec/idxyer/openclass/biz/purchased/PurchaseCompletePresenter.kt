package cn.sylatec.idxyer.openclass.biz.purchased

import app.error.ApiError
import app.openclass.OpenClassRepository
import cn.sylatec.core.model.CourseOrderInfo
import errorcallback.DataCallback
import presenter.BasePresenter

/**
 * 购买完成页：按订单号查询订单的支付结果
 */
class PurchaseCompletePresenter(private val dataManager: OpenClassRepository) : BasePresenter<PurchaseCompleteView>() {

    fun loadOrder(orderCode: String, orderType: Int) {
        subscribe(dataManager.getOrderInfoByOrderNo(orderCode, orderType), object : DataCallback<CourseOrderInfo>() {
            override fun onSuccess(data: CourseOrderInfo) {
                view?.showOrder(data)
            }

            override fun onError(error: ApiError): Boolean {
                view?.showOrderError(error.message)
                return true
            }
        })
    }
}
