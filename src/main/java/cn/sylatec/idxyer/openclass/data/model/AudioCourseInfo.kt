/*
 * Immutable pricing and display details for an audio course, holding each of the current, member
 * and original prices both as an Int and as a separate Yuan string, plus an optional activity.
 */
package cn.sylatec.idxyer.openclass.data.model

import cn.sylatec.core.model.PicListItem

data class AudioCourseInfo(
    val activityInfo: ActivityDetailInfo?,
    val commentCount: Int,
    val courseName: String,
    val coverPic: String,
    val listPic: String,
    val picList: List<PicListItem>,
    val currentPrice: Int,
    val currentPriceYuan: String,
    val memberDiscountLevel: Int,
    val memberPrice: Int,
    val memberPriceYuan: String,
    val originalPrice: Int,
    val originalPriceYuan: String
)
