package cn.sylatec.idxyer.model

/**
 * 文章评论, the answer of the comment list request (ArticleDetailService.getArticleComments): the
 * page of comments stands in message.
 */
class ArticleComments {
    var status = 0
    var success = false
    var message: Message? = null

    class Message {
        var total = 0
        var pge = 0
        var limit = 0
        var list: List<Comment> = emptyList()
    }

    class Comment {
        var id: Long = 0
        var body = ""
        var username = ""
        var nickname = ""
        var head = ""
        var doctorStatus = false
        var expertStatus = false
        // "yyyy-MM-dd HH:mm:ss"
        var created = ""
        var digg = 0
        var islike = false
        var refComment: Comment? = null
    }
}
