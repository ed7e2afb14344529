package cn.sylatec.idxyer.board.biz

import view.AppView

/**
 * What a board's post list (or its job list) is told as its pages arrive.
 */
interface BoardPostView : AppView {
    fun hideLoadingView()

    fun refreshList()

    /** A refresh replaced the posts. */
    fun onPostsRefreshed()

    fun onRefreshFinished()

    fun showLoadError()

    fun showTopPosts()

    fun showTopSubjects()

    fun showNoMoreData()

    fun enableLoadMore()
}
