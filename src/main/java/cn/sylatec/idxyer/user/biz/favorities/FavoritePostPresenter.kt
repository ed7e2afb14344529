/*
 * Loads a page of favorite posts and removes a favorite, switching results to the Android main
 * thread before passing them to the attached FavoritePostView. Each call subscribes directly to
 * the repository observable with its own ErrorSubscriber.
 */
package cn.sylatec.idxyer.user.biz.favorities

import app.data.PostRepository
import app.error.ApiError
import app.subscriber.ErrorSubscriber
import cn.sylatec.core.model.BaseState
import cn.sylatec.core.model.PageBean
import cn.sylatec.idxyer.model.BbsFavPostList
import presenter.BasePresenter
import rx.android.schedulers.AndroidSchedulers

/**
 * 已收藏的帖子 Presenter
 */
class FavoritePostPresenter(
    private val postDataManager: PostRepository
) : BasePresenter<FavoritePostView>() {

    /**
     * The view gets position together with the returned status, which may be null, and decides
     * itself whether the removal succeeded; on error this method tells the view nothing.
     */
    fun unfavoritePost(position: Int, id: Long) {
        postDataManager.removeBbsPostFavorite(id)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ErrorSubscriber<Any>(null) {
                override fun onNext(o: Any?) {
                    handleUnfavorite(o as BaseState?)
                }

                private fun handleUnfavorite(status: BaseState?) {
                    view?.onUnfavoriteResult(position, status)
                }

                override fun shouldInterceptError(error: ApiError?): Boolean {
                    return false
                }
            })
    }

    fun loadFavoritePosts(pageBean: PageBean) {

        postDataManager.fetchFavoritePostList(pageBean)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ErrorSubscriber<Any>(null) {
                override fun onNext(o: Any?) {
                    handlePosts(o as BbsFavPostList)
                }

                private fun handlePosts(postList: BbsFavPostList) {
                    view?.showFavoritePosts(postList)
                }


                // Tells the view the load failed before returning false, so the failure screen
                // appears whatever ErrorSubscriber then does with the error.
                override fun shouldInterceptError(pRestError: ApiError): Boolean {
                    view?.showLoadFailed()

                    return false
                }
            })
    }
}
