/*
 * Fetches the forum groups from the DataRepository singleton and handles the result on the main
 * thread. It replaces the contents of forums and then calls detachView on the view.
 */
package cn.sylatec.idxyer.board.biz

import app.data.DataRepository
import app.error.ApiError
import app.subscriber.ErrorSubscriber
import cn.sylatec.idxyer.post.data.model.ForumGroup
import cn.sylatec.idxyer.post.data.model.Forums
import rx.android.schedulers.AndroidSchedulers
import presenter.BasePresenter

class ForumListPresenter : BasePresenter<ForumListView>() {

    val forums: ArrayList<ForumGroup> = ArrayList()

    fun loadForums() {
        DataRepository.getInstance().getForums()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ErrorSubscriber<Forums>(this) {
                    override fun onNext(t: Forums?) {
                        val items = t?.items
                        // A null response or null items leaves forums unchanged, and the view is
                        // not called.
                        if (items != null) {
                            // Cleared first so that repeated loads do not duplicate groups.
                            forums.clear()
                            forums.addAll(items)
                            view?.detachView()
                        }
                    }

                    override fun onError(error: ApiError?): Boolean {
                        return false
                    }
                })
    }
}
