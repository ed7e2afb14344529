/*
 * Callbacks GradePresenter uses to hand grade and upgrade results to its screen.
 */
package cn.sylatec.idxyer.user.biz.talent

import cn.sylatec.idxyer.user.data.model.UserLevelUpgradeBean
import view.AppView

interface LevelUpgradeView : AppView {

    fun detachView()

    fun showLevelUpgrade(upgradeBean: UserLevelUpgradeBean)
}
