/*
 * Carries a boolean status with a count that defaults to zero.
 */
package cn.sylatec.idxyer.openclass.data.model

data class CommentDiggBean(
    val count: Int = 0,
    val status: Boolean
)
