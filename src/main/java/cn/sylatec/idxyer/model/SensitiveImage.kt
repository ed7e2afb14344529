/*
 * Carries one image's file-center id, source, type and two URLs, and implements Parcelable by hand
 * so instances can be written to and rebuilt from a Parcel.
 */
package cn.sylatec.idxyer.model

import android.os.Parcel
import android.os.Parcelable

data class SensitiveImage(
        val dataFileCenterId: Long=0,
        val dataOsrc: String?="",
        val dataType: String?="",
        val url: String="",
        val originUrl: String? = ""
) : Parcelable {
    /**
     * Reads one long and then four strings in the same order that writeToParcel writes them, so
     * reordering either side shifts every field.
     */
    constructor(parcel: Parcel) : this(
            parcel.readLong(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(dataFileCenterId)
        parcel.writeString(dataOsrc)
        parcel.writeString(dataType)
        parcel.writeString(url)
        parcel.writeString(originUrl)
    }

    /**
     * Zero means the contents hold no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SensitiveImage> {
        override fun createFromParcel(parcel: Parcel): SensitiveImage {
            return SensitiveImage(parcel)
        }

        override fun newArray(size: Int): Array<SensitiveImage?> {
            return arrayOfNulls(size)
        }
    }
}
