/*
 * Callbacks MainPresenter uses to push home data, error text and subscribe state to the screen.
 */
package cn.sylatec.idxyer.openclass.main

import cn.sylatec.idxyer.openclass.data.model.UserStudyInfo
import view.AppView

interface MainView: AppView{
    fun showOpenClassList()
    fun showUserStudyInfo(data: UserStudyInfo)
    fun showError(content: String?)
    fun setSubscribed(few: Boolean)
    fun showLiveSubscribe()
}
