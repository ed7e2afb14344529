/*
 * Carries the text fields of a post preview as a Parcelable, so the preview can be passed between
 * Android components.
 */
package cn.sylatec.idxyer.post.data.model

import android.os.Parcel
import android.os.Parcelable

class PreviewPost() : Parcelable {
    var title = ""
    var content = ""
    var username = ""
    var avatarURL = ""
    var postTime = ""
    var voteInfo = ""

    /**
     * Reads the fields in the same order that writeToParcel writes them. If one order changes
     * without the other, values land in the wrong fields.
     */
    constructor(parcel: Parcel) : this() {
        title = parcel.readString()
        content = parcel.readString()
        username = parcel.readString()
        avatarURL = parcel.readString()
        postTime = parcel.readString()
        voteInfo = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(content)
        parcel.writeString(username)
        parcel.writeString(avatarURL)
        parcel.writeString(postTime)
        parcel.writeString(voteInfo)
    }

    /**
     * No file descriptors are written, so no content flags are set.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds this companion by the name CREATOR and uses the parcel constructor to rebuild
     * each instance.
     */
    companion object CREATOR : Parcelable.Creator<PreviewPost> {
        override fun createFromParcel(parcel: Parcel): PreviewPost {
            return PreviewPost(parcel)
        }

        override fun newArray(size: Int): Array<PreviewPost?> {
            return arrayOfNulls(size)
        }
    }
}
