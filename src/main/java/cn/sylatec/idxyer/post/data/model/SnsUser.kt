/*
 * Social user profile whose properties are all read-only; the statuses, section code and follow
 * counts start at 0, the other fields at null.
 */
package cn.sylatec.idxyer.post.data.model

class SnsUser {
    val avatar: String? = null
    val description: String? = null
    val levelNew: Int? = null
    val levelStatus: Int? = null
    val mask01: String? = null
    val nickname: String? = null
    val talentStatus: Int? = null
    val userId: Long? = null
    val username: String? = null
    val doctorStatus: Int? = 0
    val expertStatus: Int? = 0
    val sectionCode: Int? = 0
    val followingCount: Int? = 0
    val followerCount: Int? = 0
}
