/*
 * Carries badge data between Android components through Parcel. writeToParcel and the Parcel
 * constructor handle the same seven fields in the same order, and CREATOR connects the two when a
 * BadgeInfo is read back.
 */
package cn.sylatec.library.dxycore.model

import android.os.Parcel
import android.os.Parcelable

class BadgeInfo : Parcelable {
    var badgeName: String? = ""
    var username: String? = ""
    var badgeIcon: String? = ""
    var slogan: String? = ""
    var minIntegrationYuan: String? = ""
    var badgeLevel: Int = 0
    var bageStatus: Int = 0

    /**
     * Leaves every string field as an empty string and both ints at zero.
     */
    constructor() {}

    /**
     * Reads must follow the order used by writeToParcel, not the order the fields are declared in.
     * badgeLevel comes third and bageStatus sixth, so any swap would shift every later value.
     */
    constructor(parcel: Parcel) {
        this.badgeName = parcel.readString()
        this.username = parcel.readString()
        this.badgeLevel = parcel.readInt()
        this.badgeIcon = parcel.readString()
        this.slogan = parcel.readString()
        this.bageStatus = parcel.readInt()
        this.minIntegrationYuan = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, i: Int) {
        parcel.writeString(badgeName)
        parcel.writeString(username)
        parcel.writeInt(badgeLevel)
        parcel.writeString(badgeIcon)
        parcel.writeString(slogan)
        parcel.writeInt(bageStatus)
        parcel.writeString(minIntegrationYuan)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the static CREATOR field that Parcelable lookup requires.
     */
    companion object CREATOR : Parcelable.Creator<BadgeInfo> {
        override fun createFromParcel(parcel: Parcel): BadgeInfo {
            return BadgeInfo(parcel)
        }

        override fun newArray(size: Int): Array<BadgeInfo?> {
            return arrayOfNulls(size)
        }
    }
}
