/*
 * Fetches the talent departments from UserRepository and passes a non-null list straight to
 * TalentDepartmentView.showDepartments. Any error sent to shouldInterceptError ends in
 * showLoadError on the view. getDepartments returns the presenter's own list, typed as a read-only
 * List.
 */
package cn.sylatec.idxyer.user.biz.talent

import app.data.repository.UserRepository
import app.error.ApiError
import app.subscriber.ErrorSubscriber
import cn.sylatec.idxyer.user.data.model.Departments
import presenter.BasePresenter
import scheduler.Schedulers2

class TalentDepartmentPresenter(private val dataManager: UserRepository)
    : BasePresenter<TalentDepartmentView>() {

    private val departments: MutableList<Departments.Department> = mutableListOf()

    fun getDepartments(): List<Departments.Department> {
        return departments
    }

    fun loadDepartments() {
        dataManager.getTalentDeparts()
                .compose(Schedulers2.applySchedulers())
                .subscribe(object : ErrorSubscriber<List<Departments.Department>>(this) {
                    override fun onNext(list: List<Departments.Department>?) {
                        list?.apply { view?.showDepartments(list) }
                    }

                    // Returns true for every error and shows the same load error, whatever the
                    // error holds.
                    override fun shouldInterceptError(error: ApiError?): Boolean {
                        //拦截的error异常
                        view?.showLoadError()
                        return true
                    }
                })
    }
}
