/*
 * Mutable counters and flags for a post's engagement; isFirst is the only one defaulting to true.
 */
package cn.sylatec.idxyer.model

class Extra {
    var replies = 0
    var votes = 0
    var casePost = false
    var reads = 0
    var likes = 0
    var comments = 0
    var wxPubFollowingStatus = false
    var isFirst = true
    var qualityPost = false
    var voteStatus = false
}
