package cn.sylatec.idxyer.common

import cn.sylatec.idxyer.model.PreferenceSetting
import view.AppView

/**
 * The recommend-preference screen: shows the boards the server offers and the failure of that load.
 */
interface AcademicCircleRecommendView : AppView {

    fun showPreference(setting: PreferenceSetting)

    fun showLoadError()
}
