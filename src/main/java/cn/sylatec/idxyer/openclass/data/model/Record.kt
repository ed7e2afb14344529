package cn.sylatec.idxyer.openclass.data.model

/**
 * 课程优惠券使用记录
 */
data class Record(
    val amount: String,
    val applyScope: ApplyScope,
    val applyTimeType: Int,
    val applyType: Int,
    val couponId: Int,
    val endTime: Long,
    val id: Int,
    val name: String,
    val startTime: Long,
    val useStatus: Int,
    val writeOffCode: String?,
    val amountLimit: Int,
    val amountLimitYuan: String,
)
