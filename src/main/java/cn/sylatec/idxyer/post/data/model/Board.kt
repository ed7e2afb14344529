/*
 * An immutable board summary of id, full title, short title and post count; equality compares all
 * four values.
 */
package cn.sylatec.idxyer.post.data.model

data class Board(
    val boardId: Int,
    val boardTitle: String,
    val boardShortTitle: String,
    val boardPostNum: Int
)
