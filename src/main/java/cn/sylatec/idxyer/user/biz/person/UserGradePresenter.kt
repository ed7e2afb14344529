/*
 * Fetches grade data from the UserManager repository singleton, which is imported as
 * UserGradeRepository. It loads the result of an upgrade for a level and type, the list of upgrade
 * items, and the level-upgrade info of the logged-in user. Each call subscribes directly and
 * observes on the Android main thread. It hands non-null results to the GradeView through an
 * ErrorSubscriber bound to this presenter. Every error override returns true: two forward the
 * error to the view, and loadLevelUpgrade drops it without any view callback.
 */
package cn.sylatec.idxyer.user.biz.person

import cn.sylatec.idxyer.user.data.model.GradeUpgradeItem
import cn.sylatec.idxyer.user.data.model.UserGradeBean
import cn.sylatec.idxyer.user.data.model.UserLevelUpgradeBean
import app.error.ApiError
import presenter.BasePresenter
import app.data.repository.UserManager as UserGradeRepository
import app.subscriber.ErrorSubscriber
import account.UserManager

class UserGradePresenter : BasePresenter<GradeView>() {

    /**
     * A null result is ignored. Errors go to view.onCompleted2 rather than to a dedicated error
     * callback.
     */
    fun upgradeGrade(levelId: Long, type: Int) {
        UserGradeRepository.getInstance()
                .getUserGrade(levelId, type)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : ErrorSubscriber<UserGradeBean?>(this@UserGradePresenter) {
                    private fun handleGrade(pGradeBean: UserGradeBean?) {
                        if (pGradeBean == null) {
                            return
                        }
                        view?.showGrade(pGradeBean)
                    }

                    override fun onNext(data: UserGradeBean?) {
                        handleGrade(data)
                    }

                    override fun shouldInterceptError(pRestError: ApiError): Boolean {
                        view?.onCompleted2(pRestError)
                        return true
                    }
                })
    }

    fun loadGradeItems() {
        // Only a null list is skipped. An empty list still reaches showGradeUpgrades.
        UserGradeRepository.getInstance().getGradeUpgradeItems()
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : ErrorSubscriber<List<GradeUpgradeItem?>?>(this@UserGradePresenter) {
                    private fun handleGradeItems(beans: List<GradeUpgradeItem>?) {
                        if (beans != null) {
                            view?.showGradeUpgrades(beans)
                        }
                    }

                    override fun onNext(data: List<GradeUpgradeItem?>?) {
                        // The cast only changes the static type, so null elements are not filtered
                        // out before they reach the view.
                        handleGradeItems(data as List<GradeUpgradeItem>?)
                    }

                    override fun shouldInterceptError(pRestError: ApiError): Boolean {
                        view?.showUpgradeError(pRestError)
                        return true
                    }
                })
    }

    fun loadLevelUpgrade(type: Int) {
        // The uid comes from the currently logged-in account in account.UserManager, not from a
        // parameter.
        UserGradeRepository.getInstance()
                .getLevelUpgrade(UserManager.getInstance().uid, type)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                        object : ErrorSubscriber<UserLevelUpgradeBean?>(this@UserGradePresenter) {
                            private fun handleLevelUpgrade(bean: UserLevelUpgradeBean?) {
                                if (bean == null) {
                                    return
                                }
                                view?.showLevelUpgrade(bean)
                            }

                            override fun onNext(data: UserLevelUpgradeBean?) {
                                handleLevelUpgrade(data)
                            }

                            // The error is intercepted with no view callback, so a failure leaves
                            // the screen unchanged.
                            override fun shouldInterceptError(pRestError: ApiError): Boolean {
                                return true
                            }
                        })
    }
}
