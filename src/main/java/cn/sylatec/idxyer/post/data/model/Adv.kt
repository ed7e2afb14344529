/*
 * Immutable Adv record with ids, display texts, links, a status code and time values.
 */
package cn.sylatec.idxyer.post.data.model

/**
 * Only id, buttonTxt, guideIntro and guideButtonTxt are non-null; every other field may be null.
 */
data class Adv(
    val id: Long,
    val postId: Long?,
    val title: String?,
    val intro: String?,
    val buttonTxt: String,
    val linkUrl: String?,
    val imgUrl: String?,
    val guideIntro: String,
    val guideButtonTxt: String,
    val effectStatus: Int?,
    val remark: String?,
    val effectTime: Long?,
    val expireTime: Long?,
    val modifyTime: Long?,
    val createTime: Long?
)
