/*
 * Carries one subject search result through an Android Parcel. The secondary constructor reads
 * fields back in the order writeToParcel writes them, and CREATOR rebuilds instances through that
 * constructor.
 */
package cn.sylatec.idxyer.subject.data.model

import android.os.Parcel
import android.os.Parcelable

class SubjectSearchItem() : Parcelable {
    var followCount: Int = 0
    var followStatus: Boolean = false
    var id: Int = 0
    var name: String = ""
    var postCount: Int = 0
    var status: Int = 0
    var categoryId: Int = 0
    var userId: Long = 0
    var type: Int = 0
    var checked: Boolean = true
    var updateTime: Long? = null
    var specialCount: Long = 0
    var content: String? = ""

    /**
     * Each read must match the type and position of its write in writeToParcel, or every later
     * field is misread.
     */
    constructor(parcel: Parcel) : this() {
        followCount = parcel.readInt()
        followStatus = parcel.readByte() != 0.toByte()
        id = parcel.readInt()
        // A null name read from the parcel becomes an empty string, while content keeps null.
        name = parcel.readString() ?: ""
        postCount = parcel.readInt()
        status = parcel.readInt()
        categoryId = parcel.readInt()
        userId = parcel.readLong()
        type = parcel.readInt()
        checked = parcel.readByte() != 0.toByte()
        // writeValue stores a type tag, so a null updateTime survives the round trip, and the safe
        // cast turns any non-Long value into null.
        updateTime = parcel.readValue(Long::class.java.classLoader) as? Long
        specialCount = parcel.readLong()
        content = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(followCount)
        parcel.writeByte(if (followStatus) 1 else 0)
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeInt(postCount)
        parcel.writeInt(status)
        parcel.writeInt(categoryId)
        parcel.writeLong(userId)
        parcel.writeInt(type)
        parcel.writeByte(if (checked) 1 else 0)
        parcel.writeValue(updateTime)
        parcel.writeLong(specialCount)
        parcel.writeString(content)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds the Creator through the static field named CREATOR, which this named companion
     * provides.
     */
    companion object CREATOR : Parcelable.Creator<SubjectSearchItem> {
        override fun createFromParcel(parcel: Parcel): SubjectSearchItem {
            return SubjectSearchItem(parcel)
        }

        override fun newArray(size: Int): Array<SubjectSearchItem?> {
            return arrayOfNulls(size)
        }
    }
}
