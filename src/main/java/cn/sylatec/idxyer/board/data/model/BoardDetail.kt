/*
 * Holds one board's details as an immutable value; every field is read-only, and only extras may
 * be null.
 */
package cn.sylatec.idxyer.board.data.model

data class BoardDetail(
        val boardId: Int,
        val boardTitle: String,
        val boardShortTitle: String,
        val boardPostNum: Int,
        val extras: Extras?,
        val boardTagId: Int,
        val boardAvatar: String,
        val boardFollowed: Boolean,
        val boardFollowers: Int,
        val boardShortDesc: String
)
