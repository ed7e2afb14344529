package cn.sylatec.idxyer.post.data.model

/**
 * 回复列表的请求参数：帖子 id 与分页
 */
class PostCommentDetailParams {
    var postId: Long = 0
    var page = 1
    var size = 20

    fun getParams(): Map<String, String> {
        val paramMaps = HashMap<String, String>()
        paramMaps["postId"] = postId.toString()
        paramMaps["page"] = page.toString()
        paramMaps["size"] = size.toString()
        return paramMaps
    }
}
