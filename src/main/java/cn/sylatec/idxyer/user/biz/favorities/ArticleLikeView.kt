/*
 * Receives a page of liked articles, removes one row by position, or shows an error message.
 */
package cn.sylatec.idxyer.user.biz.favorities

import cn.sylatec.idxyer.model.ArticleLikeList
import view.AppView

/**
 * 文章点赞view
 */
interface ArticleLikeView: AppView {
    fun showArticleLikes(articleLikeList: ArticleLikeList)

    fun removeArticleLike(position: Int)

    fun showError(msg: String?)
}
