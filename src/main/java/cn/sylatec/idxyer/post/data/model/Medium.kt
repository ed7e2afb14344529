/*
 * Pairs a nullable medium URL with a nullable medium type string.
 */
package cn.sylatec.idxyer.post.data.model

data class Medium(
        val mediumUrl: String?,
        val mediumType: String?
)
