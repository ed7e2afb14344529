/*
 * Screen callbacks that TalentIdentifyPresenter drives with detail data and status results.
 */
package cn.sylatec.idxyer.user.biz.talent

import cn.sylatec.idxyer.user.data.model.TalentIdentifyDetail
import view.AppView

interface TalentIdentifyView : AppView {

    fun detachView()

    fun showIdentifyDetail(detail: TalentIdentifyDetail)

    fun showNextDialog()
}
