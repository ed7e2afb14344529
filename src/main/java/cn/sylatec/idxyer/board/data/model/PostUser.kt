/*
 * Describes a post's author; unlike BoardPost, every property has no default and must be given.
 */
package cn.sylatec.idxyer.board.data.model

data class PostUser(
        val userId: Int,
        val username: String,
        val nickname: String,
        val avatar: String
)
