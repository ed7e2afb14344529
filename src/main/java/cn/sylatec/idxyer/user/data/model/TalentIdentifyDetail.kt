/*
 * Immutable record pairing a user's ids and names with an integer audit status.
 */
package cn.sylatec.idxyer.user.data.model

data class TalentIdentifyDetail(val id: Long,
                                val userId: Long,
                                val username: String,
                                val realname: String,
                                val auditStatus: Int)
