/*
 * Mutable post counters and flags; every field has a default, so a new instance starts at zeros,
 * false and null.
 */
package cn.sylatec.idxyer.post.data.model

class Extra {
    var comments: Int = 0
    var likes: Int = 0
    var reads: Int = 0
    var votes: Int = 0
    var qualityPost: Boolean = false
    var followStatus: Boolean = false
    var followCount: Long = 0
    var specialId: Long = 0
    var specialName: String? = null

    var voteStatus: Boolean = false
    var replies: Int = 0
    var wxPubFollowingStatus: Boolean = false
    var casePost: Boolean = false

    /**
     * Only flag that starts true.
     */
    var isFirst: Boolean = true
    /**
     * Nullable, but starts at 0 rather than null.
     */
    var postCount: Int? = 0
}
