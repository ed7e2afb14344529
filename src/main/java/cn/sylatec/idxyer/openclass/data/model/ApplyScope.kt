/*
 * Writes a category, its name, an optional course list and an optional link into a Parcel by hand,
 * and reads them back. writeToParcel and CREATOR.createFromParcel must keep the same field order:
 * an int category, a string name, a flag with the course list, then a string link. Inside the
 * list, each Course writes and reads its own two ints.
 */
package cn.sylatec.idxyer.openclass.data.model

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class ApplyScope(val category: Int,
                      val categoryName: String,
                      val courses: List<Course>?,
                      val urlLink: String?) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(category)
        parcel.writeString(categoryName)
        // 1 marks a present course list followed by its size and items, 0 marks null
        if (courses != null) {
            parcel.writeInt(1)
            parcel.writeInt(courses.size)
            // Each course is written with flags 0 and takes two ints, which is what
            // Course.createFromParcel reads back per item.
            courses.forEach { it.writeToParcel(parcel, 0) }
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(urlLink)
    }

    companion object CREATOR : Parcelable.Creator<ApplyScope> {
        override fun createFromParcel(parcel: Parcel): ApplyScope {
            val category = parcel.readInt()
            val categoryName = parcel.readString()
            var courses: List<Course>? = null
            // Any nonzero flag means a size and that many courses follow. For example, 1, 2 and
            // then four ints give two courses.
            courses = if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                val arrayList = ArrayList<Course>(size)
                for (i in 0 until size)
                    arrayList.add(Course.createFromParcel(parcel))
                arrayList
            } else {
                null
            }
            val urlLink = parcel.readString()
            return ApplyScope(category, categoryName, courses, urlLink)
        }

        override fun newArray(size: Int): Array<ApplyScope?> {
            return arrayOfNulls(size)
        }
    }

    @SuppressLint("ParcelCreator")
    data class Course(val courseType: Int, val courseId: Int) : Parcelable {
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(courseType)
            parcel.writeInt(courseId)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Course> {
            override fun createFromParcel(parcel: Parcel): Course {
                // Arguments are evaluated left to right, so the first int becomes courseType and
                // the second becomes courseId, matching the write order.
                return Course(parcel.readInt(), parcel.readInt())
            }

            override fun newArray(size: Int): Array<Course?> {
                return arrayOfNulls(size)
            }
        }
    }
}
