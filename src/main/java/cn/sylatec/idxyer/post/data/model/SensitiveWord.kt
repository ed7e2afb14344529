/*
 * Parcelable record of one sensitive word with an allowed flag, a count, and an optional warning
 * message and replacement; CREATOR rebuilds it through the Parcel constructor.
 */
package cn.sylatec.idxyer.post.data.model

import android.os.Parcel
import android.os.Parcelable

class SensitiveWord() :Parcelable {
    var word: String = ""
    var allowed = true
    var count = 0
    var warningMsg: String? = null
    var replaceWord: String? = null


    /**
     * Reads follow writeToParcel's order (word, count, allowed, and so on), not the declaration
     * order; changing one side alone shifts every later field.
     */
    constructor(parcel: Parcel) : this() {
        word = parcel.readString()
        count = parcel.readInt()
        // A nonzero byte means true.
        allowed = parcel.readByte() != 0.toByte()
        warningMsg = parcel.readString()
        replaceWord = parcel.readString()

    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(word)
        parcel.writeInt(count)
        parcel.writeByte(if (allowed) 1.toByte() else 0.toByte())
        parcel.writeString(warningMsg)
        parcel.writeString(replaceWord)

    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SensitiveWord> {
        override fun createFromParcel(parcel: Parcel): SensitiveWord {
            return SensitiveWord(parcel)
        }

        override fun newArray(size: Int): Array<SensitiveWord?> {
            return arrayOfNulls(size)
        }
    }
}
