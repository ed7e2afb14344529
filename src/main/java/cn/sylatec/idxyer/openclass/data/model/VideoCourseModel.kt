/*
 * Holds one video course's fields and turns them into a ContentValues row, using the companion's
 * column-name constants as keys.
 */
package cn.sylatec.idxyer.openclass.data.model

import android.content.ContentValues
import account.UserManager

class VideoCourseModel {
    @JvmField var id = 0
    @JvmField var title = ""
    @JvmField var type = 0
    @JvmField var imageUrl = ""
    @JvmField var size = 0
    /**
     * Read once, when the object is built, so it keeps the user signed in at that moment.
     */
    @JvmField var owner: String = UserManager.getInstance().dxyUserName
    /**
     * Not written by toContentValues, so it is never stored in the row.
     */
    var checked = false
    @JvmField var expireTime = 0L

    fun toContentValues(): ContentValues {
        val values = ContentValues()
        values.put(ID, id)
        values.put(TITLE, title)
        values.put(IMAGE_URL, imageUrl)
        values.put(SIZE, size)
        values.put(OWNER, owner)
        values.put(TYPE, type)
        values.put(EXTPIRE_TIME, expireTime)
        return values
    }

    companion object {
        const val ID = "id"
        const val TITLE = "title"
        const val IMAGE_URL = "image_url"
        const val SIZE = "size"
        const val OWNER = "owner"
        const val TYPE = "type"
        const val EXTPIRE_TIME = "expire_time"
    }
}
