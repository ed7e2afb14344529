/*
 * Holds a paper's id, name and URL and moves it through an Android Parcel, so writing and reading
 * must keep one field order.
 */
package cn.sylatec.idxyer.openclass.data.model

import android.os.Parcel
import android.os.Parcelable

data class Paper(
    val paperId: Int?,
    val paperName: String?,
    val paperUrl: String?
) : Parcelable {
    /**
     * A nonzero flag triggers a second read for the id: 1 then 42 gives 42, while 0 gives null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() },
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A presence flag precedes the nullable id
        if (paperId != null) {
            parcel.writeInt(1)
            parcel.writeInt(paperId)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(paperName)
        parcel.writeString(paperUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up this creator to rebuild Paper objects from parcels.
     */
    companion object CREATOR : Parcelable.Creator<Paper> {
        override fun createFromParcel(parcel: Parcel): Paper {
            return Paper(parcel)
        }

        override fun newArray(size: Int): Array<Paper?> {
            return arrayOfNulls(size)
        }
    }
}
