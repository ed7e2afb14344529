/*
 * Search ad tied to a keyword, with display text, a link and two times; only id is mutable.
 */
package cn.sylatec.idxyer.post.data.model

data class SearchAdBean(
        var id: Number,
        val keyword: String,
        val tagName: String,
        val title: String,
        val remark: String,
        val linkUrl: String,
        val createdTime: Long,
        val modifiedTime: Long

)
