/*
 * Course order details with price in two forms, status, payment result text and optional group and
 * extra info.
 */
package cn.sylatec.core.model

data class CourseOrderInfo(
    val courseId: Int,
    val courseType: Int,
    val groupInfo: OrderGroupInfo?,
    val categoryOneId: Int,// 一级分类ID
    val merchantAccount: Int,// 商户号
    val orderPrice: Int,
    val orderPriceYuan: String,
    val orderStatus: Int,
    val courseExtInfo: CourseExtInfo?,
    val paySuccessCode: String,
    val paySuccessContent: String
) {
    /**
     * Plain class, so equality is by reference.
     */
    class CourseExtInfo(
        val examGoodsIds: String,
        val groupJoinUrl: String,
        val teacherWechat: String
    )
}
