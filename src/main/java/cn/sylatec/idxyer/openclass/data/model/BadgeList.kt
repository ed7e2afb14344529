/*
 * Holds a badge count with its items; each Item is Parcelable through @Parcelize, but BadgeList
 * itself is not.
 */
package cn.sylatec.idxyer.openclass.data.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

data class BadgeList(
    val count: Int,
    val items: List<Item>
) {
    /**
     * Only bageStatus is a var, so it can change after construction; the other fields are fixed.
     */
    @Parcelize
    data class Item(
        val badgeIcon: String,
        val badgeLevel: Int,
        val badgeName: String,
        var bageStatus: Int,
        val createdTime: Long,
        val giftAmountYuan: String,
        val remainAmountYuan: String,
        val minIntegrationYuan: String,
        val slogan: String
    ) : Parcelable
}
