/*
 * Holds one reply comment's text, creation time, id, picture field and author names.
 */
package cn.sylatec.idxyer.openclass.data.model

data class ReplyComment(
    val content: String?,
    val createTime: String,
    val id: Int,
    val listPic: String,
    val nickname: String?,
    val username: String
)
