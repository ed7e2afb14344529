/*
 * Mutable subject list entry that can pass through an Android Parcel. The Parcel constructor reads
 * fields in the same order that writeToParcel writes them, and CREATOR lets the platform rebuild
 * single instances and arrays.
 */
package cn.sylatec.idxyer.subject.data.model

import android.os.Parcel
import android.os.Parcelable

class SubjectList() : Parcelable {
    var followCount = 0
    var followStatus = false
    var id = 0
    var name = ""
    var postCount = 0
    var status = 0
    var categoryId = 0
    var userId: Long = 0
    var type = 0
    var checked = true
    var updateTime: Long? = null
    var contentUpdateCount = 0
    var content: String? = null

    /**
     * The read order must match writeToParcel exactly; swapping two fields of the same type would
     * silently give each the other's value.
     */
    constructor(parcel: Parcel) : this() {
        followCount = parcel.readInt()
        followStatus = parcel.readByte() != 0.toByte()
        id = parcel.readInt()
        // Throws if the parcel holds null here; writeToParcel writes name, which is never null.
        name = parcel.readString()!!
        postCount = parcel.readInt()
        status = parcel.readInt()
        categoryId = parcel.readInt()
        userId = parcel.readLong()
        type = parcel.readInt()
        checked = parcel.readByte() != 0.toByte()
        // writeValue records the value's type, so a null updateTime reads back as null.
        updateTime = parcel.readValue(Long::class.java.classLoader) as? Long
        contentUpdateCount = parcel.readInt()
        content = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(followCount)
        // Booleans are stored as one byte, 1 or 0; the reader treats any nonzero byte as true.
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
        parcel.writeInt(contentUpdateCount)
        parcel.writeString(content)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SubjectList> {
        override fun createFromParcel(parcel: Parcel): SubjectList {
            return SubjectList(parcel)
        }

        override fun newArray(size: Int): Array<SubjectList?> {
            return arrayOfNulls(size)
        }
    }

}
