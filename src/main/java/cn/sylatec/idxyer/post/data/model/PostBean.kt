/*
 * Mutable post summary. Ids, title, favorites and special start null and counts start at zero.
 * Permission is never null and gets its own default instance.
 */
package cn.sylatec.idxyer.post.data.model

class PostBean {
    var boardId: Long? = null
    var id: Long? = null
    var userId: Long? = null
    var replies: Int = 0
    var reads: Int = 0
    var title: String? = null
    var votes: Int = 0
    var voteStatus: Boolean = false
    var favorites: Int? = null
    var rootId: Long? = null
    var special: SpecialItem? = null
    var permission: VideoPlayPermission = VideoPlayPermission(true,0,"")
}
