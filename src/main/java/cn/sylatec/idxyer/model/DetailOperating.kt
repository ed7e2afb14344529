/*
 * Parcelable holder of three ints. writeToParcel and the Parcel constructor must use the same
 * order, id, resIcon, resTitle, or values land in the wrong fields when read back.
 */
package cn.sylatec.idxyer.model

import android.os.Parcel
import android.os.Parcelable

class DetailOperating() : Parcelable {

    var id = 0
    var resIcon = 0
    var resTitle = 0

    constructor(parcel: Parcel) : this() {
        id = parcel.readInt()
        resIcon = parcel.readInt()
        resTitle = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(resIcon)
        parcel.writeInt(resTitle)
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR because Android looks up a static CREATOR field to rebuild instances; newArray
     * returns a null-filled array.
     */
    companion object CREATOR : Parcelable.Creator<DetailOperating> {
        override fun createFromParcel(parcel: Parcel): DetailOperating {
            return DetailOperating(parcel)
        }

        override fun newArray(size: Int): Array<DetailOperating?> {
            return arrayOfNulls(size)
        }
    }
}
