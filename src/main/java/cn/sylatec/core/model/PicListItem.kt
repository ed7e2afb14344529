/*
 * Carries a picture string and an integer use type between Android components by writing both to a
 * Parcel and reading them back.
 */
package cn.sylatec.core.model

import android.os.Parcel
import android.os.Parcelable

data class PicListItem(val pic: String?,
                       val useType: Int) : Parcelable {
    /**
     * Keep this order: createFromParcel reads the string first and then the int.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(pic)
        parcel.writeInt(useType)
    }
    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<PicListItem> {
        override fun createFromParcel(parcel: Parcel): PicListItem {
            // The nullable pic accepts a null string read back.
            return PicListItem(parcel.readString(), parcel.readInt())
        }

        override fun newArray(size: Int): Array<PicListItem?> {
            return arrayOfNulls(size)
        }
    }
}
