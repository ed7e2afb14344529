/*
 * Holds a post's edit state: subject, body, comment and voteId can change in place, while ids and
 * parent details stay fixed.
 */
package cn.sylatec.idxyer.post.data.model

data class EditPostDetail(
    val postId: Int,
    val rootId: Int,
    val parentId: Int,
    var subject: String,
    val quote: String,
    var body: String,
    var comment: String,
    val parentUsername: String,
    val parentBody: String,
    val requireLevel: Int,
    val type: Type?,
    val mask: Mask?,
    var voteId: Long?
) {

}
