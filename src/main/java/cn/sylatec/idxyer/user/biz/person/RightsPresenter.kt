/*
 * Presenter that asks the shared user data manager about rights for an id and reports to an
 * attached RightsView on the main thread. The view is attached once in the constructor. Each call
 * starts its own subscription, and results reach the view only while it is still attached.
 */
package cn.sylatec.idxyer.user.biz.person

import app.data.repository.UserManager as AppDataManager
import app.error.ApiError
import app.subscriber.ErrorSubscriber
import cn.sylatec.core.model.ResultItem
import cn.sylatec.idxyer.model.Status
import presenter.BasePresenter
import rx.android.schedulers.AndroidSchedulers

class RightsPresenter(rightsMvpView: RightsView) : BasePresenter<RightsView>() {

    init {
        attachView(rightsMvpView)
    }

    fun checkRights(id: Int) {
        AppDataManager.getSharedInstance()
            .checkResult(id)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ErrorSubscriber<Any>(this) {
                override fun onNext(obj: Any?) {
                    // The emitted value is cast to ResultItem<Boolean>; a null item field means
                    // the view is not called at all.
                    handleResult(obj as ResultItem<Boolean>)
                }

                fun handleResult(resultItem: ResultItem<Boolean>) {
                    resultItem.item?.let { booleanValue ->
                        val rightsView = view
                        rightsView?.showRights(booleanValue)
                    }
                }

                // Every error is intercepted here and nothing is passed to the view, so a failed
                // check leaves the screen unchanged.
                override fun shouldInterceptError(error: ApiError): Boolean {
                    return true
                }
            })
    }

    fun revokeRights(id: Int) {
        AppDataManager.getSharedInstance()
            .getActionStatus(id)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ErrorSubscriber<Any>() {
                override fun onNext(obj: Any?) {
                    handleStatus(obj as Status<Void>?)
                }

                override fun shouldInterceptError(error: ApiError?): Boolean {
                    val rightsView = view
                    // The error's content text goes to the view, or null when the error itself is
                    // null.
                    rightsView?.showRightsError(error?.getContent())
                    return true
                }

                fun handleStatus(status: Status<Void>?) {
                    val rightsView = view
                    // Any emitted value counts as success; the status content is not inspected.
                    rightsView?.onRightsChanged()
                }
            })
    }
}
