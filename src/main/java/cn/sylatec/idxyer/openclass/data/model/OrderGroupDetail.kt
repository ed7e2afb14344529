/*
 * Immutable value type for a grouped order's details. Its nested Grouper and OwnerInfo types hold
 * the member list and the owner record, and both are nullable, so readers must handle either being
 * absent.
 */
package cn.sylatec.idxyer.openclass.data.model

/**
 * Each price appears twice, as an Int and as a Yuan string, and nothing here keeps the two in
 * sync.
 */
data class OrderGroupDetail(
    val courseCover: String,
    val courseListPic: String,
    val courseId: Int,
    val courseName: String,
    val courseType: Int,
    val currentNums: Int,
    val shortIntro: String?,
    val currentPrice: Int,
    val currentPriceYuan: String,
    val duration: Int,
    val endTime: Long,
    val groupPrice: Int,
    val groupPriceYuan: String,
    val groupers: List<Grouper>?,
    val id: Int,
    val nums: Int,
    val ownerInfo: OwnerInfo?,
    val remainingTime: Int,
    val startTime: Long,
    val status: Int
) {
    data class Grouper(
        val avatar: String?,
        val joinTime: Long,
        val username: String
    )

    data class OwnerInfo(
        val currentPrice: String,
        val orderNo: String?,
        val payTime: Long,
        val payType: String,
        val username: String
    )
}
