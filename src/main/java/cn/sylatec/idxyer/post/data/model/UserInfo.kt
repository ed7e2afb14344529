/*
 * Immutable user record whose fields are all nullable and have no defaults, so every value must be
 * passed.
 */
package cn.sylatec.idxyer.post.data.model

data class UserInfo(val userId: Long?, val username: String?, val nickname: String?,
                    val avatar: String?, val userLevel: Int?, val bbsLevel: Int?,
                    val bbsStatusTitle: String?, val intelligent: Boolean?)
