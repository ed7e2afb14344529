/*
 * Describes one course hour and makes it Parcelable by hand so it can be passed in an Android
 * Parcel. writeToParcel and CREATOR.createFromParcel must handle the fields in exactly the same
 * order, since a Parcel carries no field names. Nullable numbers get a 1/0 presence flag before
 * the value, booleans travel as ints, and papers go as a flag, a count, then each Paper in turn.
 */
package cn.sylatec.idxyer.openclass.data.model

import android.os.Parcel
import android.os.Parcelable

data class Hour(
    val duration: Int,
    val courseHourId: Int,
    val name: String?,
    val hourType: Int?,
    val isPublished: Boolean,
    val size: Long?,
    val position: Int,
    val progress: Int,
    val publishedTime: Long,
    val isLatest: Boolean,
    val presetTime: Long,
    val papers: List<Paper>?,

    var isPlayed: Boolean,
    var isChecked: Boolean
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<Hour> {
        override fun createFromParcel(parcel: Parcel): Hour {
            val duration = parcel.readInt()
            val id = parcel.readInt()
            val name = parcel.readString()
            // The value is read only when the presence flag is non-zero, mirroring the hourType
            // branch in writeToParcel.
            val type = if (parcel.readInt() != 0) parcel.readInt() else null
            val published = parcel.readInt() != 0
            val size = if (parcel.readInt() != 0) parcel.readLong() else null
            val position = parcel.readInt()
            val progress = parcel.readInt()
            val publishTime = parcel.readLong()
            val isLatest = parcel.readInt() != 0

            val presetTime = parcel.readLong()

            val papers = if (parcel.readInt() != 0) {
                val count = parcel.readInt()
                val list = ArrayList<Paper>(count)
                // Runs count times and ignores the index; a count of 0 gives an empty list, which
                // stays distinct from null papers.
                for (i in count downTo 1) {
                    list.add(Paper.CREATOR.createFromParcel(parcel))
                }
                list
            } else null

            val played = parcel.readInt() != 0
            val checked = parcel.readInt() != 0

            return Hour(
                duration,
                id,
                name,
                type,
                published,
                size,
                position,
                progress,
                publishTime,
                isLatest,
                presetTime,
                papers,
                played,
                checked
            )
        }

        override fun newArray(size: Int): Array<Hour?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * This order is the wire format: adding or reordering a field without the same change in
     * createFromParcel shifts every later read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(duration)
        parcel.writeInt(courseHourId)
        // No presence flag is needed here because writeString and readString carry null
        // themselves.
        parcel.writeString(name)
        if (hourType != null) {
            parcel.writeInt(1)
            parcel.writeInt(hourType)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeInt(if (isPublished) 1 else 0)
        if (size != null) {
            parcel.writeInt(1)
            parcel.writeLong(size)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeInt(position)
        parcel.writeInt(progress)
        parcel.writeLong(publishedTime)
        parcel.writeInt(if (isLatest) 1 else 0)
        parcel.writeLong(presetTime)
        if (papers != null) {
            parcel.writeInt(1)
            parcel.writeInt(papers.size)
            papers.forEach {
                // Each Paper is written inline with flags 0, so createFromParcel reads them back
                // one after another through Paper.CREATOR.
                it.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        parcel.writeInt(if (isPlayed) 1 else 0)
        parcel.writeInt(if (isChecked) 1 else 0)
    }


}
