/*
 * A titled group of boards; boards defaults to null, not an empty list.
 */
package cn.sylatec.idxyer.post.data.model

data class ForumGroup(
    val groupId: Int = 0,
    val groupTitle: String = "",
    val boards: List<ForumDetail>? = null
)
