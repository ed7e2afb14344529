/*
 * Immutable post id with code, message and status, and no field has a default.
 */
package cn.sylatec.idxyer.post.data.model

data class ViewPerm(
        val postId: Long,
        val code: Int,
        val msg: String,
        val status: Boolean
)
