/*
 * Carries a course's purchase flag and expiry and lets Android pass it between components inside a
 * Parcel. writeToParcel and Creator.createFromParcel must read and write the fields in the same
 * order and with the same types.
 */
package cn.sylatec.idxyer.openclass.data.model

import android.os.Parcel
import android.os.Parcelable

data class CoursePurchaseStatus(
        val courseId: Int,
        val courseType: Int,
        var isPurchase: Boolean,
        val expireStatus: Int,
        val expireTime: Long): Parcelable {

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<CoursePurchaseStatus> = Creator()
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {

        parcel.apply {
            writeInt(courseId)
            writeInt(courseType)
            // A Parcel gets no boolean here, so the flag is written as 1 or 0, and the reader
            // takes any non-zero value as true.
            writeInt(if(isPurchase) 1 else 0)
            writeInt(expireStatus)
            writeLong(expireTime)
        }
    }

    class Creator : Parcelable.Creator<CoursePurchaseStatus> {
        override fun createFromParcel(`in`: Parcel): CoursePurchaseStatus = CoursePurchaseStatus(
                `in`.readInt(),
                `in`.readInt(),
                `in`.readInt() != 0,
                `in`.readInt(),
                `in`.readLong()
        )

        override fun newArray(size: Int): Array<CoursePurchaseStatus?> = arrayOfNulls(size)
    }
}
