package cn.sylatec.core.model

/**
 * 折扣活动信息
 */
data class ActivityInfo(
        val activityId: Int,
        val activityName: String,
        val activityPrice: Int, // 折扣价格
        val activityPriceYuan: String, // 折扣价格(元)
        val activityType: Int, // 活动类型
        val deadline: Long, // 活动结束时间
        val discount: Int, // 折扣
        val startTime: Long, //活动开始时间
        val typeAndId: String
)
