/*
 * Loads the user's liked articles page by page and removes a like, sending each result to the
 * attached ArticleLikeView through BasePresenter.subscribe. A result updates the screen only while
 * a view is attached.
 */
package cn.sylatec.idxyer.user.biz.favorities

import errorcallback.DataCallback
import app.data.ArticleRepository
import app.error.ApiError
import cn.sylatec.core.model.PageBean
import cn.sylatec.idxyer.model.ArticleLike
import cn.sylatec.idxyer.model.ArticleLikeList
import presenter.BasePresenter

/**
 * 文章点赞 Presenter
 */
class ArticleLikePresenter(private val articleDataManger: ArticleRepository) : BasePresenter<ArticleLikeView>() {

    /**
     * Asks the repository for the page given by pageBean.current and pageBean.size; the view
     * receives the whole list object unchanged.
     */
    fun loadLikes(pageBean: PageBean) {

        subscribe(
            articleDataManger.getLikedArticles(pageBean.current, pageBean.size, "1"),
            object : DataCallback<ArticleLikeList>() {
                override fun onSuccess(data: ArticleLikeList) = view?.showArticleLikes(data) ?: Unit

                override fun onError(error: ApiError?): Boolean {
                    view?.showError(error?.content)
                    return true
                }
            })
    }

    /**
     * The row at position is dropped only when the reply has success set; a reply without it, or
     * an error, leaves the list unchanged and tells the view nothing.
     */
    fun cancelLike(position: Int, id: Long) {
        subscribe(
            articleDataManger.unlikeArticle(id, 1),
            object : DataCallback<ArticleLike>() {
                override fun onSuccess(data: ArticleLike) {
                    if (data.success) {
                        view?.removeArticleLike(position)
                    }
                }

                override fun onError(error: ApiError?): Boolean {
                    return false
                }
            })
    }
}
