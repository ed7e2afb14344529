/*
 * Holds one user's profile. Identity and status flags are read-only, while follow state and forum
 * counts are var so they can be changed in place; doing so also changes equals and hashCode.
 */
package cn.sylatec.idxyer.board.data.model

data class ProfessionalUsers(
        val userId: Long,
        val username: String,
        val nickname: String,
        val avatar: String,
        val description: String,
        val level: Int,
        val talentStatus: Boolean,
        val doctorStatus: Boolean,
        val expertStatus: Boolean,
        var followStatus: Boolean,
        var professionalStatus: Boolean,
        var bbsScore: Int,
        var bbsVotes: Int,
        var bbsPosts: Int,
        var followers: Int,
        var followings: Int
)
