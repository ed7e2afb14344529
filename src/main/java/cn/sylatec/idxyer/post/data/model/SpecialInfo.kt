/*
 * Holds a special's id, name, type, follow and post counts, and followed flag.
 */
package cn.sylatec.idxyer.post.data.model

data class SpecialInfo(
        val specialId: Int,
        val specialName: String,
        val type: Int,
        val followCount: Int,
        val postCount: Int,
        val followStatus: Boolean
)
