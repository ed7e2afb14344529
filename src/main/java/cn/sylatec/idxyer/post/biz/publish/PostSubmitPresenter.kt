package cn.sylatec.idxyer.post.biz.publish

import cn.sylatec.core.model.ItemResponse
import app.data.PostRepository
import app.error.ApiError
import presenter.BasePresenter
import scheduler.Schedulers2
import app.subscriber.ErrorSubscriber

class PostSubmitPresenter : BasePresenter<PostSubmitView>() {

    lateinit var mDataManager: PostRepository

    fun submitPost() {
        // The request runs on the io scheduler; no observeOn is set, so callbacks arrive off the
        // main thread.
        mDataManager.agreeVideoPostAgreement()
                .subscribeOn(Schedulers2.io())
                .subscribe(object : ErrorSubscriber<ItemResponse<Void>>(null) {
                    override fun onNext(response: ItemResponse<Void>) {
                        view?.onSubmitSuccess()
                    }

                    override fun shouldInterceptError(apiError: ApiError?): Boolean {
                        view?.showSubmitError(apiError)
                        // Returning true marks the error as handled, after it is passed to the
                        // view.
                        return true
                    }
                })
    }
}
