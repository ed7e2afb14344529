/*
 * Recommended video entry with non-null fields: text, link and image URLs, a tag name and colour,
 * a status, and four Long times.
 */
package cn.sylatec.idxyer.post.data.model

data class RecommendVideoData(
        val id: Long,
        val title: String,
        val intro: String,
        val linkUrl: String,
        val modifyTime: Long,
        val createTime: Long,
        val status: Int,
        val remark: String,
        val effectTime: Long,
        val expireTime: Long,
        val imgUrl: String,
        val tagName: String,
        val tagColor: String
)
