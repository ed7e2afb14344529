package cn.sylatec.idxyer.model

import cn.sylatec.idxyer.post.data.model.Label

/**
 * 资讯文章正文, the results of the article detail request (ArticleDetailService.getArticleContent).
 * publishDate is in milliseconds; body is plain text for the official-account and cms channels and a
 * JSON array for wxhelper.
 */
class ArticleContent {
    var id: Long = 0
    var title = ""
    var body = ""
    var author = ""
    var modifier = ""
    var publishDate: Long = 0
    var likes = 0
    var ppt = false
    var sourceChannel = ""
    var tags: List<Label> = emptyList()
    var ppts: List<Ppt> = emptyList()
    // what a share of the article shows under its title, and the article's web address
    var description = ""
    var link = ""
}
