/*
 * Fetches the current user's grade data and requests level upgrades, delivering each result on the
 * main thread to the attached LevelUpgradeView. Grade info comes from the injected UserRepository
 * and is kept in gradeBean before the view is told. Upgrades go through the UserManager singleton
 * imported as UserDataRepository. Right items are built lazily from the account's cached list and
 * then reused.
 */
package cn.sylatec.idxyer.user.biz.talent

import app.data.repository.UserManager as UserDataRepository
import app.data.repository.UserRepository
import app.error.ApiError
import app.subscriber.ErrorSubscriber
import cn.sylatec.core.model.GradeRightItem
import cn.sylatec.idxyer.user.data.model.UserGradeBean
import cn.sylatec.idxyer.user.data.model.UserLevelUpgradeBean
import account.UserManager
import presenter.BasePresenter
import scheduler.Schedulers2

class GradePresenter(private val dataManager: UserRepository) : BasePresenter<LevelUpgradeView>() {

    /**
     * Cache filled by getRightItems; it stays empty, and the filter runs again on each call, until
     * at least one item matches.
     */
    private var rightItems = ArrayList<GradeRightItem>()

    var gradeBean: UserGradeBean? = null

    fun loadGradeInfo() {
        // Passes 1 for a talent account and 0 otherwise.
        val talentType = if (UserManager.getInstance().isTalent) 1 else 0
        dataManager.getUserGradeLevelInfo(UserManager.getInstance().userId, talentType)
                .observeOn(Schedulers2.mainThread())
                .subscribe(object : ErrorSubscriber<UserGradeBean>(this) {
                    override fun onNext(grade: UserGradeBean?) {
                        grade?.let {
                            // gradeBean is assigned before the view callback, so it is already
                            // current when the view is called; a null result skips both steps.
                            gradeBean = it
                            view?.detachView()
                        }
                    }

                    override fun shouldInterceptError(error: ApiError?): Boolean {
                        return false
                    }
                })
    }

    fun getRightItems(): ArrayList<GradeRightItem> {
        if (rightItems.isEmpty()) {
            UserManager.getInstance().gradeRightItems?.let {
                for (item in it) {
                    if (item.level == 99) rightItems.add(item)
                }
            }
        }
        return rightItems
    }

    fun upgradeLevel(level: Int) {
        UserDataRepository.getInstance().getLevelUpgrade(UserManager.getInstance().userId, level)
                .observeOn(Schedulers2.mainThread())
                .subscribe(object : ErrorSubscriber<UserLevelUpgradeBean>(this) {
                    override fun shouldInterceptError(pRestError: ApiError): Boolean {
                        return true
                    }

                    override fun onNext(upgradeBean: UserLevelUpgradeBean?) {
                        upgradeBean?.let {
                            view?.showLevelUpgrade(it)
                        }
                    }
                })
    }
}
