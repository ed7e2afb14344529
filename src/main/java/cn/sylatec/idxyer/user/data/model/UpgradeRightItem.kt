/*
 * Parcelable holder of an id, name and type; the Parcel constructor reads the fields in the order
 * writeToParcel writes them.
 */
package cn.sylatec.idxyer.user.data.model

import android.os.Parcel
import android.os.Parcelable

class UpgradeRightItem() : Parcelable {
    var id: Int = 0
    var name: String = ""
    var type: Int = 0

    /**
     * Reads int, string, int, so any change to writeToParcel's order needs the same change here.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readInt()
        name = parcel.readString()
        type = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeInt(type)
    }

    /**
     * Android finds this companion by the name CREATOR when it rebuilds instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<UpgradeRightItem> {
        override fun createFromParcel(parcel: Parcel): UpgradeRightItem {
            return UpgradeRightItem(parcel)
        }

        override fun newArray(size: Int): Array<UpgradeRightItem?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

}
