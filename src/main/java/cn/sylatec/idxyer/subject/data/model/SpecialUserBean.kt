/*
 * Immutable data holder for one special user's profile; only nickname and username may be null.
 */
package cn.sylatec.idxyer.subject.data.model

data class SpecialUserBean(
    val avatar: String,
    val followers: Int,
    val nickname: String?,
    val userId: Long,
    val username: String?,
    val bbsVotes: Int,
    val level: Int,
    val talentStatus: Int,
    val levelStatus: Int,
    val professional: Boolean
)
