/*
 * Immutable advertisement record tied to a board, with image, text, link and status fields.
 */
package cn.sylatec.idxyer.model

/**
 * Numeric fields are typed Number, so reading them as Int needs an explicit conversion.
 */
data class RecommandAdver(
    val id: Number,
    val createTime: Number,
    val modifyTime: Number,
    val boardId: Number,
    val type: Number,
    val imageUrl: String,
    val advText: String,
    val linkUrl: String,
    val status: Number,
    val operator: String,
    val remark: String,
    val deleted: Number,
    val boardTitle: String
)
