/*
 * Receives a page of favorite posts, a load failure, or the outcome of removing the favorite at a
 * position.
 */
package cn.sylatec.idxyer.user.biz.favorities

import cn.sylatec.core.model.BaseState
import cn.sylatec.idxyer.model.BbsFavPostList
import view.AppView

/**
 * 已收藏帖子View
 */
interface FavoritePostView : AppView {
    fun showFavoritePosts(posts: BbsFavPostList)
    fun showLoadFailed()
    fun onUnfavoriteResult(position: Int, status: BaseState?)
}
