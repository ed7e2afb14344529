/*
 * Board record with titles, counts, avatar and followed flag; every field defaults to zero, empty
 * or false.
 */
package cn.sylatec.idxyer.post.data.model

data class UserFollowBoard(var boardId: Int = 0, var boardTitle: String = "",
                           var boardShortTitle: String = "", var boardPostNum: Int = 0,
                           var boardTagId: Int = 0, var boardAvatar: String = "",
                           var boardFollowed: Boolean = false, var boardFollowers: Int = 0)
