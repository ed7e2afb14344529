/*
 * Profile summary of an active board user; followed is the only var, so follow state can change on
 * the same instance.
 */
package cn.sylatec.idxyer.model

data class BoardActiveUser(
        val userId: Long,
        val username: String,
        val nickname: String,
        val infoAvatar: String,
        val followerCount: Int,
        val bbsVotes: Int,
        val description: String,
        var followed: Boolean
)
