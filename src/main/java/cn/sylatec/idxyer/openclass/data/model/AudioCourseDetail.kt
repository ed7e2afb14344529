/*
 * Holds the full detail record for one audio course as an immutable Kotlin data class. It covers
 * tags, chapters, lecturers, pricing, expiry, updates and payment-result fields, and has no
 * behavior beyond the generated equals, hashCode, copy and componentN functions.
 */
package cn.sylatec.idxyer.openclass.data.model

import cn.sylatec.core.model.GroupInfo
import cn.sylatec.core.model.PicListItem

/**
 * Callers must null-check the nullable properties. Each price is stored as both an Int and a
 * String, and nothing here keeps each pair in agreement.
 */
data class AudioCourseDetail(
    val tags: List<Tags>?,
    val activityInfo: ActivityDetailInfo?,
    val allowDownload: Boolean,
    val groupInfo: GroupInfo?,
    val chapterList: List<Chapter>?,
    val checkStatus: Int,
    val consultQqGroup: String?,
    val courseId: Int,
    val courseName: String,
    val courseType: Int,
    val coverPic: String,
    val currentPrice: Int,
    val currentPriceYuan: String,
    val duration: Int,
    val publishedHourCount: Int,
    val hourCount: Int,
    val intro: String,
    val lecturers: List<Lecturer>?,
    val listPic: String,
    val picList: List<PicListItem>,
    val memberDiscountLevel: Int,
    val memberPrice: Int,
    val memberPriceYuan: String,
    val originalPrice: Int,
    val originalPriceYuan: String,
    val saleCount: Int,
    val shortIntro: String?,
    val enjoyMember: Int,
    val expireType: Int,
    val extExpire: ExtExpire?,
    val hasUpdate: Boolean,
    val extUpdate: ExtUpdate?,
    val categoryOneId: Int,
    val merchantAccount: Int,
    val paySuccessCode: String?,
    val paySuccessContent: String?
)
