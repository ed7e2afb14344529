package cn.sylatec.idxyer.openclass.data.model

/**
 * Description:评论数据
 */
data class Comment(
        val content: String?,
        val createdTime: String,
        val id: Int,
        val listPic: String,
        var praiseStat: Boolean,
        var praiseNum: Int,
        val nickname: String?,
        val replyComment: ReplyComment?,
        val username: String
)
