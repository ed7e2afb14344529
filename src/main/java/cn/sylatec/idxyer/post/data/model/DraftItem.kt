/*
 * Holds one draft: id and operateType are required, and all other fields are nullable.
 */
package cn.sylatec.idxyer.post.data.model

data class DraftItem(
        var id: Long,
        var subject: String?,
        var body: String?,
        var voteId: Long?,
        var operateType: Int,
        var createTime: Long?,
        var modifiedTime: Long?
)
