package cn.sylatec.idxyer.model

/**
 * The answer of an article like, unlike or comment dig (ArticleDetailService).
 */
class ArticleLike {
    var status = 0
    var success = false
    var message = ""
}
