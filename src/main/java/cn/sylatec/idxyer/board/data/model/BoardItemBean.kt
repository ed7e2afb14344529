/*
 * Holds one entry in a board list; all fields are non-null, and only followStatus can change in
 * place.
 */
package cn.sylatec.idxyer.board.data.model

data class BoardItemBean(
        val id: Int,
        val title: String,
        val shortTitle: String,
        val boardAvatar: String,
        val postCount: Int,
        val followCount: Int,
        var followStatus: Boolean,
        val shortDesc: String,
        val exact: Boolean
)
