/*
 * Loads talent identification details and reacts to a talent status once the current user is
 * available, pushing results to a TalentIdentifyView. The detail request runs through the base
 * presenter's subscribe with a DataCallback. The status check subscribes directly and observes on
 * the main thread.
 */
package cn.sylatec.idxyer.user.biz.talent

import app.data.repository.UserManager as UserDataRepository
import app.error.ApiError
import app.subscriber.ErrorSubscriber
import errorcallback.DataCallback
import cn.sylatec.core.model.User
import cn.sylatec.idxyer.user.data.model.TalentIdentifyDetail
import presenter.BasePresenter
import scheduler.Schedulers2

class TalentIdentifyPresenter : BasePresenter<TalentIdentifyView>() {

    fun loadIdentifyDetail() {
        val repository = UserDataRepository.getInstance()
        subscribe(repository.getTalentIdentifyDetail(), object : DataCallback<TalentIdentifyDetail>() {
            override fun onSuccess(data: TalentIdentifyDetail) {
                view.showIdentifyDetail(data)
            }

            override fun interceptError(error: ApiError?): Boolean {
                return false
            }
        })
    }

    /**
     * Status 1 calls detachView and status 2 calls showNextDialog, both only when the current user
     * is non-null; any other status, or a null user, does nothing.
     */
    fun checkTalentStatus(status: Int) {
        val repository = UserDataRepository.getInstance()
        repository.getCurrentUser()
                .observeOn(Schedulers2.mainThread())
                .subscribe(object : ErrorSubscriber<User?>(this) {
                    override fun onNext(user: User?) {
                        if (user != null) {
                            if (status == 1) {
                                view?.detachView()
                            } else if (status == 2) {
                                view?.showNextDialog()
                            }
                        }
                    }

                    override fun shouldInterceptError(error: ApiError?): Boolean {
                        return false
                    }
                })
    }
}
