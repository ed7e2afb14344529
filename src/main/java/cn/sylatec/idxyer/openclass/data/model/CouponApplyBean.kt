/*
 * Holds one course entry for enrolling with a coupon as immutable values: identity, categories,
 * images, lecturers, timing and prices, each price kept both as an Int and as a Yuan string.
 * Several fields, such as activityInfo, groupInfo, lecturers and the times, are nullable and may
 * be absent. Equality, hashCode and copy cover every constructor field.
 */
package cn.sylatec.idxyer.openclass.data.model

import cn.sylatec.core.model.GroupInfo
import cn.sylatec.core.model.PicListItem

/**
 * 使用优惠券报名
 */
data class CouponApplyBean(
    val activityInfo: CouponActivityInfo?,
    val categoryOneId: Int,
    val categoryTwoId: Int,
    val courseId: Int,
    val courseName: String,
    val courseType: Int,
    val courseUrl: String,
    val coverPic: String,
    val currentPrice: Int,
    val currentPriceYuan: String,
    val endTime: Long?,
    val enjoyMember: Int,
    val groupInfo: GroupInfo?,
    val hourCount: Int,
    val id: Int,
    val lecturers: List<Lecturer>?,
    val listPic: String,
    val picList: List<PicListItem?>,
    val activityIconList: List<PicListItem?>,
    val liveNum: Int?,
    val memberDiscountLevel: Int,
    val memberPrice: Int,
    val memberPriceYuan: String,
    val originalPrice: Int,
    val originalPriceYuan: String,
    val position: Int,
    val saleCount: Int,
    val shortIntro: String?,
    val startTime: Long?,
    val typeAndId: String,
    val newFreeGetStatus: Int
) {
    /**
     * Activity details attached only through the nullable activityInfo; unlike the outer class,
     * every field here is non-nullable, and the price again comes as both an Int and a Yuan
     * string.
     */
    data class CouponActivityInfo(
        val activityId: Int,
        val activityName: String,
        val activityPrice: Int,
        val activityPriceYuan: String,
        val activityType: Int,
        val deadline: Long,
        val discount: Int,
        val startTime: Long,
        val typeAndId: String
    )
}
