/*
 * Parcelable record linking a word to its replacement at a position; it is written and read as
 * position, word, replaceWord.
 */
package cn.sylatec.idxyer.post.data.model

import android.os.Parcel
import android.os.Parcelable

class SensitiveWordItem() : Parcelable {
    //这个是详细问题的下标
    var position = 0
    var word: String = ""
    var replaceWord = ""

    /**
     * This must read fields in exactly the order writeToParcel writes them, or values land in the
     * wrong fields.
     */
    constructor(parcel: Parcel) : this() {
        position = parcel.readInt()
        word = parcel.readString()
        replaceWord = parcel.readString()
    }

    /**
     * Builds an item directly without a Parcel; the primary constructor runs first, so its
     * defaults of 0 and empty strings are then overwritten.
     */
    constructor(position: Int, mWord: String, mReplaceWord: String) : this() {
        this.position = position
        this.word = mWord
        this.replaceWord = mReplaceWord
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(position)
        parcel.writeString(word)
        parcel.writeString(replaceWord)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SensitiveWordItem> {
        override fun createFromParcel(parcel: Parcel): SensitiveWordItem {
            return SensitiveWordItem(parcel)
        }

        override fun newArray(size: Int): Array<SensitiveWordItem?> {
            return arrayOfNulls(size)
        }
    }
}
