/*
 * Fetches a count for a post through getNoticedFansCount and hands it to PostCountView on the
 * Android main thread. mDataManager must be assigned before loadPostCount is called, because it is
 * lateinit.
 */
package cn.sylatec.idxyer.post.biz.detail

import app.error.ApiError
import app.data.repository.UserRepository
import app.subscriber.ErrorSubscriber
import presenter.BasePresenter

class PostCountPresenter : BasePresenter<PostCountView>() {

    lateinit var mDataManager : UserRepository

    fun loadPostCount(postId:String) {
        mDataManager.getNoticedFansCount(postId)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : ErrorSubscriber<Int>() {
                    override fun onNext(data: Int?) {
                        onCountLoaded(data)
                    }

                    override fun shouldInterceptError(error: ApiError?): Boolean {
                        return false
                    }

                    private fun onCountLoaded(data: Int?) {
                        super.onNext(data)
                        // A null count is not shown.
                        if (data != null) {
                            view?.showPostCount(data)
                        }
                    }
                })
    }
}
