package cn.sylatec.idxyer.user.data.model

import app.image.TimeUtils
import java.util.Date

/**
 * Generated equals and hashCode use all three fields, so two items with the same time can compare
 * as 0 yet be unequal.
 */
data class AttachmentItem(
    var attachment: Attachment?,
    var favoriteFileTime: String?,
    var postId: Long?
) : Comparable<AttachmentItem> {
    // Newer favourites sort first; equal times compare as 0.
    override fun compareTo(other: AttachmentItem): Int {
        val thisDate: Date = TimeUtils.parse(favoriteFileTime)
        val otherDate: Date = TimeUtils.parse(other.favoriteFileTime)
        // Compares epoch milliseconds, so times that differ by less than a millisecond count as
        // equal.
        return if (thisDate.time > otherDate.time) {
            -1
        } else if (thisDate.time < otherDate.time) {
            // Reached for older times only; a tie falls through to 0.
            1
        } else {
            0
        }
    }

    /**
     * Only embed is required on construction; filePrice defaults to 0 when omitted.
     */
    data class Attachment(
        var folder: String?,
        var name: String?,
        var uid: String?,
        var embed: Boolean,
        var snap: Boolean?,
        var width: Int?,
        var height: Int?,
        var extension: String?,
        var length: Long?,
        var swf: String?,
        var fileId: Long?,
        var attaId: Long?,
        var fileCenterId: Long?,
        var fileCenterUrl: String?,
        var absoluteJpgName: String?,
        var relativeSnapFileName: String?,
        var relativeJpgName: String?,
        var absoluteOriginalFileName: String?,
        var absoulteSnapFileName: String?,
        var scaledWidth: Long?,
        var scaledHeight: Long?,
        var lengthString: String?,
        var notJPG: Boolean?,
        var absoluteSourceFile: String?,
        var image: Boolean?,
        var filePrice: Int = 0,
        var canViewFile: Boolean?,
        var favoriteFile: Boolean?,
        var fullUrl: String?,
        var relativeFileName: String?,
        var viewable: Boolean?,
        var compressed: Boolean?,
        var absoluteFileName: String?
    )
}
