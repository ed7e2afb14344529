package cn.sylatec.idxyer.user.data.model

/**
 *@Description:tipInfo
 */
data class TipInfo(
    val tipType: String,//帖子类型
    val tipTitleId: String,//帖子id或知识卡片id或解惑贴id
    val tipTitle: String,//帖子title或者知识卡片title
    val externalUrl: String?,
    val videoUrl: String?,
    val viewNum: Int,//浏览
    val commentNum: Int,//评论
    val praiseNum: Int//点赞
)
