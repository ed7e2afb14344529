package cn.sylatec.core.model

/**
 *
 * @Description: 拼团信息
 */
data class OrderGroupInfo(
    val groupRecordId: Int,
    val groupStatus: Int,
    val remainingTime: Long,
    val showGroupDetail: Boolean
)
