package cn.sylatec.library.dxycore.model

/**
 * 用户参加的活动
 * @param   isNewUser 是否新用户
 * @param   showNewFreeGet 是否展示新人礼包提示语/领取按钮
 * @param   newGiftAmount 新用户领取用户金币(分)
 * @param   newGiftAmountYuan 新用户领取用户金币（元）
 */
data class UserActivityInfo(
    val isNewUser: Boolean,
    val  showNewFreeGet: Boolean,
    val  newGiftAmount: Int,
    val  newGiftAmountYuan: String?
)
