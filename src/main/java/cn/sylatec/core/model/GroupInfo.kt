/*
 * Immutable group-buy data: price as number and text, discount, remaining time, member counts.
 */
package cn.sylatec.core.model

data class GroupInfo(
    val groupPrice: Int,
    val groupPriceYuan: String,
    // 开团剩余时间
    val remainingTime: Long,
    val discount: Int,
    // 成团人数
    val groupNums: Int,
    // 已参加人数
    val joinGroupNum: Int,
)
