/*
 * Sends the video post agreement request through PostRepository and reports the outcome to a
 * PostSubmitView. submitPost subscribes on the io scheduler, and both the success and the error
 * path hand their view call to a main-looper Handler.
 */
package cn.sylatec.idxyer.post.biz.publish

import cn.sylatec.core.model.ItemResponse
import app.data.PostRepository
import app.error.ApiError
import presenter.BasePresenter
import scheduler.Schedulers2
import app.subscriber.ErrorSubscriber
import android.os.Handler
import android.os.Looper

class PostSubmitPresenter : BasePresenter<PostSubmitView>() {

    /**
     * Must be assigned before submitPost is called, because reading a lateinit property before
     * that throws.
     */
    lateinit var mDataManager: PostRepository

    private val mainHandler = Handler(Looper.getMainLooper())

    fun submitPost() {
        // The request runs on the io scheduler; no observeOn is set, so view calls are posted to
        // the main thread.
        mDataManager.agreeVideoPostAgreement()
                .subscribeOn(Schedulers2.io())
                .subscribe(object : ErrorSubscriber<ItemResponse<Void>>(null) {
                    override fun onNext(response: ItemResponse<Void>) {
                        mainHandler.post { view?.onSubmitSuccess() }
                    }

                    override fun shouldInterceptError(apiError: ApiError?): Boolean {
                        mainHandler.post { view?.showSubmitError(apiError) }
                        return true
                    }
                })
    }
}
