package cn.sylatec.idxyer.label.data.model

/**
 * 话题列表中Post获取数据
 * @param postId Int PostId
 * @param postSubject String Post标题
 * @param postChild Int 回复数
 * @param postVotes Int 点赞数
 * @param postClick Int 浏览数
 * @param userId Int 该post 发表用户Id
 * @param username String 用户名
 * @param userNickname String 用户昵称
 * @param userAvatar String 用户头像
 */
data class BoardPost(
    val postId: Int,
    val postSubject: String,
    val postChild: Int,
    val postVotes: Int,
    val postClick: Int,
    val userId: Int,
    val username: String,
    val userNickname: String,
    val userAvatar: String
)
