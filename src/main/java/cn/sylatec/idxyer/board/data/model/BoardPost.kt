/*
 * Holds one board post's subject, author, counters and times as read-only values, with an optional
 * nested PostUser.
 */
package cn.sylatec.idxyer.board.data.model

/**
 * Only localItemType can change after creation, and changing it also changes equals and hashCode.
 */
data class BoardPost(
        val id: Long = 0,
        val subject: String = "",
        val boardId: Long = 0,
        val userId: Int = 0,
        val username: String = "",
        val postTime: Long = 0,
        val votes: Long = 0,
        val reads: Long = 0,
        val replies: Long = 0,
        val postUser: PostUser? = null,
        val rdna: Long = 0,
        val qualityPost: Boolean = false,
        val casePost: Boolean = false,
        val lastReplyTime: Long = 0,
        var localItemType: Int = 0
)
