package cn.sylatec.core.model

/**
 *  OC用户活动信息
 */
data class OCUserActivityInfo(
    val isNewUser: Boolean,
    val showNewFreeGet: Boolean,
    val newGiftAmount: Int,
    val newGiftAmountYuan: String
)
