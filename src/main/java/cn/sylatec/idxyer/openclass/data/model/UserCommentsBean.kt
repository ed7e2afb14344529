/*
 * Holds the text of one comment and its creation time.
 */
package cn.sylatec.idxyer.openclass.data.model

data class UserCommentsBean(
    val content: String,
    val createdTime: Long
)
