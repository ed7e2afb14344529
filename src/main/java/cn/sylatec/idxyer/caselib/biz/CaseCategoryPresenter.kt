/*
 * Fetches the case category list from the repository and delivers the result on the Android main
 * thread. It then tells the attached view to show either the categories or an empty state. The
 * response arrives untyped and is cast to a list result of categories. A null result, null items,
 * an empty list or an API error all end in showEmpty.
 */
package cn.sylatec.idxyer.caselib.biz

import app.error.ApiError
import app.subscriber.ErrorSubscriber
import cn.sylatec.core.model.ResultItemsList
import cn.sylatec.idxyer.caselib.data.model.CaseCategory
import cn.sylatec.idxyer.caselib.data.remote.CaseLibRepository
import presenter.BasePresenter

class CaseCategoryPresenter(private val caseLibDataManager: CaseLibRepository) : BasePresenter<CaseCategoryView>() {
    fun loadCategories() {
        caseLibDataManager.getCategoryList()
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : ErrorSubscriber<Any?>() {
                    override fun onNext(data: Any?) {
                        // A null response passes this nullable cast and ends in showEmpty.
                        handleCategories(data as ResultItemsList<CaseCategory>?)
                    }

                    private fun handleCategories(categories: ResultItemsList<CaseCategory>?) {
                        if (categories != null) {
                            val newCategories = categories.items
                            if (newCategories != null) {
                                if (newCategories.isEmpty()) {
                                    view?.showEmpty()
                                } else {
                                    view?.showCategories(newCategories)
                                }
                                // Returning here keeps the fallback showEmpty below for a null
                                // result or null items only.
                                return
                            }
                        }
                        view?.showEmpty()
                    }

                    override fun shouldInterceptError(error: ApiError?): Boolean {
                        view?.showEmpty()
                        return true
                    }


                })
    }
}
