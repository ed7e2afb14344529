/*
 * Immutable pairing of an integer id with a name, compared by value.
 */
package cn.sylatec.idxyer.post.data.model

data class Tag(
        val id: Int,
        val name: String
)
