package cn.sylatec.library.dxycore.model

/**
 * 优惠券：金额与使用门槛（元），适用范围（applyType 0 全场、1 指定分类、2 指定课程），有效期，selected 为下单时是否选中
 */
class CouponBean {
    var id: Int? = null
    var name: String = ""
    var amountYuan: String = "0"
    var amountLimit: Int = 0
    var amountLimitYuan: String = "0"
    var applyStatus: Int = 0
    var applyType: Int = 0
    var applyScope: ApplyScope? = null
    var writeOffCode: String = ""
    var startTime: Long = 0
    var endTime: Long = 0
    var selected: Boolean = false

    class ApplyScope {
        var categoryName: String = ""
    }
}
