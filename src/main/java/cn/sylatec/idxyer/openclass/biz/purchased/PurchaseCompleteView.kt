package cn.sylatec.idxyer.openclass.biz.purchased

import cn.sylatec.core.model.CourseOrderInfo
import view.AppView

interface PurchaseCompleteView : AppView {

    fun showOrder(orderInfo: CourseOrderInfo)

    fun showOrderError(message: String?)
}
