/*
 * Top-level list of board groups; items defaults to null, not an empty list.
 */
package cn.sylatec.idxyer.post.data.model

data class Forums(
    val items: List<ForumGroup>? = null
)
