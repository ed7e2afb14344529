/*
 * Parcelable record for one badge tier: its icon, level, name and slogan, integer amounts paired
 * with yuan strings, a coupon count and a creation time. The class can travel in a Bundle or
 * Intent.
 */
package cn.sylatec.idxyer.openclass.data.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * bageStatus is the only var, so status can change after creation while every other field stays
 * fixed.
 */
@Parcelize
data class BadgeTypeList(val badgeIcon: String?,
                         val badgeLevel: Int,
                         val badgeName: String?,
                         var bageStatus: Int,
                         val couponNum: Int,
                         val createdTime: Long,
                         val giftAmountYuan: String?,
                         val minIntegration: Int,
                         val minIntegrationYuan: String?,
                         val remainAmount: Int,
                         val remainAmountYuan: String?,
                         val slogan: String,
                         val badgeType: Int): Parcelable
