/*
 * Contract a presenter uses to hand grade data to the screen: the user's grade, its upgrade items,
 * a level upgrade result, and errors from two separate requests.
 */
package cn.sylatec.idxyer.user.biz.person

import app.error.ApiError
import cn.sylatec.idxyer.user.data.model.GradeUpgradeItem
import cn.sylatec.idxyer.user.data.model.UserGradeBean
import cn.sylatec.idxyer.user.data.model.UserLevelUpgradeBean
import view.AppView

interface GradeView : AppView {
    fun onCompleted2(error: ApiError)
    fun showGradeUpgrades(upgrades: List<GradeUpgradeItem>)
    fun showGrade(grade: UserGradeBean)
    fun showLevelUpgrade(upgrade: UserLevelUpgradeBean)
    fun showUpgradeError(error: ApiError)
}
