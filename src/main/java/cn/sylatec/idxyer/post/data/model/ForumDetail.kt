/*
 * One board with its counts and follow state; only updateNum lacks a default, so every
 * construction must pass it.
 */
package cn.sylatec.idxyer.post.data.model

data class ForumDetail(
    val boardId: Int = 0,
    val boardTagId: Int = 0,
    val boardTitle: String = "",
    val boardShortTitle: String = "",
    val boardAvatar: String = "",
    val boardPostNum: Int = 0,
    val boardFollowers: Int = 0,
    var boardFollowed: Boolean = false,
    var checked: Boolean = false,
    var updateNum: Int,
    var casePost: Boolean = true
)
