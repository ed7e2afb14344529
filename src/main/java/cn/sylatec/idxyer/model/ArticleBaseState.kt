package cn.sylatec.idxyer.model

/**
 * The answer of the article comment and like-state requests: status 0 means the state is set.
 */
class ArticleBaseState {
    var status = 0
    var success = false
    var message = ""
}
