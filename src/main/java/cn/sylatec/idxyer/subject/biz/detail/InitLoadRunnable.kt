/*
 * Sets the list footer from the presenter's state. It shows loading while more posts remain, empty
 * when both relatedTops and posts are empty, and the end marker otherwise.
 */
package cn.sylatec.idxyer.subject.biz.detail

internal class InitLoadRunnable(private val presenter: SubjectDetailPresenter, private val activity: SubjectDetailActivity) : Runnable {

    override fun run() {
        if (presenter.hasMorePosts()) {
            activity.loadMoreWrapper.showLoading()
        } else if (presenter.relatedTops.isEmpty() && presenter.posts.isEmpty()) {
            activity.loadMoreWrapper.showEmpty()
        } else {
            activity.loadMoreWrapper.showEnd()
        }
    }
}
