/*
 * Models a paged response of liked articles: a status and success flag plus a Message with paging
 * counts and the ArtList entries. Each ArtList parses its publicDate string into epoch
 * milliseconds on every access and sorts newest first by that value.
 */
package cn.sylatec.idxyer.model

import android.text.TextUtils
import java.text.ParseException
import java.text.SimpleDateFormat

class ArticleLikeList {
    var status = 0
    var success = false
    var message: Message? = null

    /**
     * As inner classes, Message and ArtList each keep a reference to their enclosing
     * ArticleLikeList and can only be created through an instance of it.
     */
    inner class Message {
        var total = 0
        var pge = 0
        var limit = 0
        var list: List<ArtList>? = null
    }

    inner class ArtList : Comparable<ArtList> {
        var id: Long = 0
        var title: String = ""
        var articleUrl: String = ""
        var channelName: String = ""
        var channelUrl: String = ""
        var publicDate: String = ""
        var author: String = ""
        var description: String = ""
        var imgpath: String = ""
        var sourceChannel: String = ""
        val longPublicDate: Long
            get() {
                // An empty date maps to 0, the smallest value, so undated entries sort after all
                // dated ones.
                if (TextUtils.isEmpty(publicDate)) {
                    return 0
                }
                // A new formatter is built on each access, and parse reads only the leading
                // yyyy-MM-dd text, so any trailing time part is ignored and the result is midnight
                // in the default time zone.
                val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
                return try {
                    val date = simpleDateFormat.parse(publicDate)
                    date.time
                } catch (e: ParseException) {
                    e.printStackTrace()
                    // Unparseable dates also fall back to 0 and so sort last, the same as empty
                    // ones.
                    0
                }
            }

        /**
         * Newer dates sort first; equal dates return 0, so this order is not consistent with
         * equals.
         */
        override fun compareTo(other: ArtList): Int {
            return other.longPublicDate.compareTo(this.longPublicDate)
        }
    }
}
