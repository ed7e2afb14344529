/*
 * Models one course hour's detail, with its course pricing, optional activity, and literature
 * contents, and lets Android pass it between components through a Parcel. Each class's
 * writeToParcel writes its fields in a fixed order, and its Parcel constructor reads them back in
 * that same order. A nullable nested object or list is preceded by an int flag, 1 when present and
 * 0 when absent, and a list is preceded by its size. The outer bean hands the nested parts to
 * their CREATOR objects, so adding or moving a field in one writer without the matching reader
 * change shifts every later read.
 */
package cn.sylatec.idxyer.openclass.data.model

import android.os.Parcel
import android.os.Parcelable
import cn.sylatec.core.model.PicListItem

data class LiteratureHourDetailBean(
    val chapterId: Int,
    val courseHourId: Int,
    val courseId: Int,
    val courseInfo: CourseInfo?,
    val courseType: Int,
    val coverPic: String?,
    val duration: Int,
    val extLiterature: ExtLiterature,
    val hourType: Int,
    val id: Int,
    val intro: String?,
    val isPublished: Boolean,
    val listIntro: String,
    val name: String,
    val position: Int,
    val size: Int
) : Parcelable {
    data class CourseInfo(
        val activityInfo: ActivityInfo?,
        val commentCount: Int,
        val courseName: String,
        val coverPic: String,
        val currentPrice: Int,
        val currentPriceYuan: String,
        val listPic: String,
        val picList: List<PicListItem>,
        val memberDiscountLevel: Int,
        val memberPrice: Int,
        val memberPriceYuan: String,
        val originalPrice: Int,
        val originalPriceYuan: String
    ) : Parcelable {
        /**
         * Reads fields in the order writeToParcel writes them, with the leading int deciding
         * whether an ActivityInfo follows. The non-null strings use !!, so a parcel holding null
         * at those positions throws NullPointerException instead of building a partial object.
         */
        constructor(parcel: Parcel) : this(
            if (parcel.readInt() != 0) {
                ActivityInfo.CREATOR.createFromParcel(parcel)
            } else {
                null
            },
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readString()!!,
            arrayListOf<PicListItem>().apply {
                repeat(parcel.readInt()) {
                    add(parcel.readParcelable(CourseInfo::class.java.classLoader)!!)
                }
            },
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readInt(),
            parcel.readString()!!
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            if (activityInfo != null) {
                parcel.writeInt(1)
                // The nested object is written inline with flags 0 and no class name, which is why
                // the reader calls ActivityInfo.CREATOR directly instead of readParcelable.
                activityInfo.writeToParcel(parcel, 0)
            } else {
                parcel.writeInt(0)
            }
            parcel.writeInt(commentCount)
            parcel.writeString(courseName)
            parcel.writeString(coverPic)
            parcel.writeInt(currentPrice)
            parcel.writeString(currentPriceYuan)
            parcel.writeString(listPic)
            parcel.writeInt(picList.size)
            picList.forEach {
                parcel.writeParcelable(it, flags)
            }
            parcel.writeInt(memberDiscountLevel)
            parcel.writeInt(memberPrice)
            parcel.writeString(memberPriceYuan)
            parcel.writeInt(originalPrice)
            parcel.writeString(originalPriceYuan)
        }

        /**
         * Returning 0 declares that no file descriptors are carried in the parcel.
         */
        override fun describeContents(): Int {
            return 0
        }

        /**
         * A companion named CREATOR becomes the static CREATOR field the Parcelable machinery
         * looks up. newArray returns a null-filled array for array unparceling.
         */
        companion object CREATOR : Parcelable.Creator<CourseInfo> {
            override fun createFromParcel(parcel: Parcel): CourseInfo {
                return CourseInfo(parcel)
            }

            override fun newArray(size: Int): Array<CourseInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

    data class ActivityInfo(
        val activityName: String,
        val activityPrice: Int,
        val activityPriceYuan: String,
        val deadline: Long,
        val startTime: Long
    ) : Parcelable {
        constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readLong(),
            parcel.readLong()
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(activityName)
            parcel.writeInt(activityPrice)
            parcel.writeString(activityPriceYuan)
            parcel.writeLong(deadline)
            parcel.writeLong(startTime)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<ActivityInfo> {
            override fun createFromParcel(parcel: Parcel): ActivityInfo {
                return ActivityInfo(parcel)
            }

            override fun newArray(size: Int): Array<ActivityInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * isAnswered and signStatus are var, so holders can update them in place. Because the data
     * class's equals and hashCode include them, changing either also changes equality and the
     * hash.
     */
    data class ExtLiterature(
        val bindingDate: Long,
        val contents: List<Content>?,
        val downloadUrl: String?,
        var isAnswered: Boolean,
        var signStatus: Int
    ) : Parcelable {
        /**
         * A null contents list is read as a 0 flag alone, while an empty list is a 1 flag followed
         * by a 0 count, so the two stay distinct after a round trip. downloadUrl is read without
         * !! and may come back null.
         */
        constructor(parcel: Parcel) : this(
            parcel.readLong(),
            if (parcel.readInt() != 0) {
                arrayListOf<Content>().apply {
                    repeat(parcel.readInt()) {
                        add(Content.CREATOR.createFromParcel(parcel))
                    }
                }
            } else {
                null
            },
            parcel.readString(),
            parcel.readInt() != 0,
            parcel.readInt()
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeLong(bindingDate)
            if (contents != null) {
                parcel.writeInt(1)
                parcel.writeInt(contents.size)
                contents.forEach {
                    it.writeToParcel(parcel, 0)
                }
            } else {
                parcel.writeInt(0)
            }
            parcel.writeString(downloadUrl)
            parcel.writeInt(if (isAnswered) {
                1
            } else {
                0
            })
            parcel.writeInt(signStatus)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<ExtLiterature> {
            override fun createFromParcel(parcel: Parcel): ExtLiterature {
                return ExtLiterature(parcel)
            }

            override fun newArray(size: Int): Array<ExtLiterature?> {
                return arrayOfNulls(size)
            }
        }
    }

    data class Content(
        val content: String?,
        val contentType: Int,
        val isShow: Boolean,
        val position: String
    ) : Parcelable {
        /**
         * Only position is forced non-null on read. content may be null, matching its nullable
         * writeString.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readInt(),
            parcel.readInt() != 0,
            parcel.readString()!!
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(content)
            parcel.writeInt(contentType)
            parcel.writeInt(if (isShow) {
                1
            } else {
                0
            })
            parcel.writeString(position)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Content> {
            override fun createFromParcel(parcel: Parcel): Content {
                return Content(parcel)
            }

            override fun newArray(size: Int): Array<Content?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * The reader follows writeToParcel's order exactly. CourseInfo is guarded by a presence flag,
     * while ExtLiterature is read unconditionally because it is declared non-null and is always
     * written.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        if (parcel.readInt() != 0) {
            CourseInfo.CREATOR.createFromParcel(parcel)
        } else {
            null
        },
        parcel.readInt(),
        parcel.readString(),
        parcel.readInt(),
        ExtLiterature.CREATOR.createFromParcel(parcel),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readInt() != 0,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readInt()
    )

    /**
     * Every field is written in declaration order. coverPic and intro may be written as null, and
     * the reader accepts that, while listIntro and name are read with !!.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(chapterId)
        parcel.writeInt(courseHourId)
        parcel.writeInt(courseId)
        if (courseInfo != null) {
            parcel.writeInt(1)
            courseInfo.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeInt(courseType)
        parcel.writeString(coverPic)
        parcel.writeInt(duration)
        extLiterature.writeToParcel(parcel, 0)
        parcel.writeInt(hourType)
        parcel.writeInt(id)
        parcel.writeString(intro)
        // Encodes isPublished as 1 or 0 for the != 0 check in the constructor.
        parcel.writeInt(if (isPublished) {
            1
        } else {
            0
        })
        parcel.writeString(listIntro)
        parcel.writeString(name)
        parcel.writeInt(position)
        parcel.writeInt(size)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The outer CREATOR lets callers receive the whole bean, including its nested parts, with a
     * single createFromParcel call.
     */
    companion object CREATOR : Parcelable.Creator<LiteratureHourDetailBean> {
        override fun createFromParcel(parcel: Parcel): LiteratureHourDetailBean {
            return LiteratureHourDetailBean(parcel)
        }

        override fun newArray(size: Int): Array<LiteratureHourDetailBean?> {
            return arrayOfNulls(size)
        }
    }
}
