package cn.sylatec.library.dxycore.model

import cn.sylatec.idxyer.openclass.data.model.ApplyScope

/**
 * 订单可用的优惠券
 */
class CouponBean {
    var id: Int? = null
    var name: String = ""
    var writeOffCode: String = ""
    var amount: Int = 0
    var amountYuan: String = "0"
    var amountLimit: Int = 0
    var amountLimitYuan: String = "0"
    var applyType: Int = 0
    var applyScope: ApplyScope? = null
    var applyStatus: Int = 0
    var startTime: Long = 0
    var endTime: Long = 0
    /** 是否被选中，只在本地使用 */
    var selected: Boolean = false
}
