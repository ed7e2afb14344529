/*
 * Carries one user note on a course hour (text, flags, picture and play position) so that Android
 * can pass it between components as a Parcelable. writeToParcel writes the fourteen fields in
 * constructor order, and CREATOR.createFromParcel reads them back in that same order through the
 * primary constructor, so the two lists must always change together. Booleans travel as ints.
 */
package cn.sylatec.idxyer.openclass.data.model

import android.os.Parcel
import android.os.Parcelable

/**
 * 用户笔记内容
 */
data class UserNotesDetail(
        var authority: Int,//权限
        var content: String?,
        val courseHourId: Int,
        val courseHourName: String?,
        val courseChapterName: String?,
        val courseId: Int,
        val courseType: Int,
        var highlighting: Boolean,//重点记录
        val id: Int,//笔记的id,修改不能改变id
        val createdTime: String?,//创建的时间
        var modifiedTime: String?,//修改的时间
        var notUnderstand: Boolean,//不太理解
        val pic: String?,//原始图片
        val playSeconds: Int
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(authority)
        parcel.writeString(content)
        parcel.writeInt(courseHourId)
        parcel.writeString(courseHourName)
        parcel.writeString(courseChapterName)
        parcel.writeInt(courseId)
        parcel.writeInt(courseType)
        // Parcel is given the Boolean as an int: 1 for true, 0 for false.
        parcel.writeInt(if (highlighting) 1 else 0)
        parcel.writeInt(id)
        parcel.writeString(createdTime)
        parcel.writeString(modifiedTime)
        parcel.writeInt(if (notUnderstand) 1 else 0)
        parcel.writeString(pic)
        parcel.writeInt(playSeconds)
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UserNotesDetail> {
        override fun createFromParcel(parcel: Parcel): UserNotesDetail {
            // Each read must line up with its write; swapping two readInt calls would silently
            // put, say, courseId into courseHourId. On the way back, any non-zero int becomes
            // true.
            return UserNotesDetail(
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt() != 0,
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt() != 0,
                    parcel.readString(),
                    parcel.readInt())
        }

        /**
         * The array slots start as null.
         */
        override fun newArray(size: Int): Array<UserNotesDetail?> {
            return arrayOfNulls(size)
        }
    }

}
