/*
 * Holds a dated learning record with its duration, a hasHistory flag and an optional list of
 * per-course History entries, and moves it through an Android Parcel. writeToParcel writes the
 * fields in a fixed order, then a presence marker and, if the list exists, its size and each
 * entry; createFromParcel must read back in exactly that order.
 */
package cn.sylatec.idxyer.openclass.data.model

import android.os.Parcel
import android.os.Parcelable

/**
 * 历史学习记录实体类
 */
data class LearningHistoryRecord(
        val date: Long,
        val duration: Int,
        val hasHistory: Boolean,
        val history: MutableList<History>?
) : Parcelable {

    data class History(
            val courseHourId: Int,
            val courseId: Int,
            val courseType: Int,
            val duration: Int,
            val title: String
    ) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Parcel reads are positional, so this write order must match the argument order in
         * CREATOR.createFromParcel below.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            with(parcel) {
                writeInt(courseHourId)
                writeInt(courseId)
                writeInt(courseType)
                writeInt(duration)
                writeString(title)
            }
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<History> {
                override fun createFromParcel(parcel: Parcel): History {
                    return with(parcel) {
                        // readString() can return null while title is non-null, so a parcel
                        // missing this string gets an empty title here.
                        History(readInt(), readInt(), readInt(), readInt(), readString() ?: "")
                    }
                }

                override fun newArray(size: Int): Array<History?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeLong(date)
            writeInt(duration)
            writeInt(if (hasHistory) 1 else 0)
            // The 1/0 marker keeps null apart from empty: null writes only 0, while an empty list
            // writes 1 and then a size of 0.
            if (history != null) {
                writeInt(1)
                writeInt(history.size)
                history.forEach {
                    // Entries are written inline with no class name, so the reader calls
                    // History.CREATOR directly to read each one back.
                    it.writeToParcel(parcel, 0)
                }
            } else {
                writeInt(0)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LearningHistoryRecord> = object : Parcelable.Creator<LearningHistoryRecord> {
            override fun createFromParcel(parcel: Parcel): LearningHistoryRecord {
                return with(parcel) {
                    LearningHistoryRecord(readLong(),
                            readInt(),
                            readInt() != 0,
                            if (readInt() != 0) {
                                val size = readInt()
                                val array = ArrayList<History>(size)
                                // Loops exactly size times; for size 3, i takes 3, 2, 1 and is
                                // otherwise unused, and size 0 gives an empty list rather than
                                // null.
                                for (i in size downTo 1) {
                                    array.add(History.CREATOR.createFromParcel(parcel))
                                }
                                array
                            } else null)
                }
            }

            override fun newArray(size: Int): Array<LearningHistoryRecord?> {
                return arrayOfNulls(size)
            }

        }
    }
}
