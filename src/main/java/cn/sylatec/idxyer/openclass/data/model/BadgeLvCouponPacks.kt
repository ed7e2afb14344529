/*
 * Holds one coupon's data: amounts and limits as both Int and Yuan string, start and end times,
 * use status, and application scope.
 */
package cn.sylatec.idxyer.openclass.data.model

//会员等级券包
data class BadgeLvCouponPacks(
    val amount: Int,
    val amountLimit: Int,
    val amountLimitYuan: String,
    val amountYuan: String,
    val applyScope: ApplyScope,
    val applyTimeType: Int,
    val applyType: Int,
    val couponId: String,
    val endTime: Int,
    val name: String,
    val startTime: Int,
    val useStatus: Int,
    val writeOffCode: String
) {
    /**
     * Gives the coupon's scope as a category number paired with its name.
     */
    data class ApplyScope(
        val category: Int,
        val categoryName: String
    )
}
