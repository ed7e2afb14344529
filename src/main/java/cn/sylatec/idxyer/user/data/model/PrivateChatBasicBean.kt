/*
 * Immutable profile record for one private-chat partner; as a data class it compares and hashes by
 * all eight constructor values.
 */
package cn.sylatec.idxyer.user.data.model

data class PrivateChatBasicBean(val userId: Long,
                                val username: String,
                                val nickname: String,
                                val avatar: String,
                                val followed: Boolean,
                                val talentStatus: Int,
                                val level: Int,
                                val professional: Boolean)
