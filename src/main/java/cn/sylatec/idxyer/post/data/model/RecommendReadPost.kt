/*
 * Recommended post record; every field, including medium and user info, may be null.
 */
package cn.sylatec.idxyer.post.data.model

data class RecommendReadPost(
        val id: Long?,
        val type: Int?,
        val title: String?,
        val read : Int?,
        val medium: Medium?,
        val userInfo: UserInfo?
)
