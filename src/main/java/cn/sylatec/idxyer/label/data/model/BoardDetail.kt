package cn.sylatec.idxyer.label.data.model

/**
 * 版块信息
 * @param boardId 版块ID
 * @param boardTitle 版块标题
 * @param boardShortTitle 短标题
 * @param boardPostNum 版块下面主题数
 * @param boardTagId 版块对应标签ID
 * @param boardAvatar 版块头像
 * @param boardFollowed 是否关注版块
 * @param boardFollowers 版块关注人数
 */
data class BoardDetail(
    val boardId: Int,
    val boardTitle: String,
    val boardShortTitle: String,
    val boardPostNum: Int,
    val extras: Extras?,
    val boardTagId: Int,
    val boardAvatar: String,
    val boardFollowed: Boolean,
    val boardFollowers: Int
)
