/*
 * Loads the talent credentials from UserRepository on the schedulers set by
 * Schedulers2.applySchedulers and passes a non-null result to TalentApplyView.showCredentials.
 * Errors go to shouldInterceptError, which can show an error message on the view.
 */
package cn.sylatec.idxyer.user.biz.talent

import app.data.repository.UserRepository
import app.error.ApiError
import app.subscriber.ErrorSubscriber
import cn.sylatec.core.model.CredentialsBean
import presenter.BasePresenter
import scheduler.Schedulers2

class TalentApplyPresenter(private val dataManager: UserRepository): BasePresenter<TalentApplyView>() {

    fun loadCredentials() {
        dataManager.getTalentCredentials()
                .compose(Schedulers2.applySchedulers())
                .subscribe(object : ErrorSubscriber<CredentialsBean>(this) {
                    override fun onNext(data: CredentialsBean?) {
                        data?.apply {
                            view?.showCredentials(this)
                        }
                    }

                    // Returns true for every error, after passing the error's content to showError
                    // when both the error and its content are non-null.
                    override fun shouldInterceptError(error: ApiError?): Boolean {
                        error?.content?.let {
                            view?.showError(it)
                        }
                        return true
                    }
                })
    }
}
