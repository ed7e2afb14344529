/*
 * Callbacks through which SignInPresenter delivers sign-in, record, push-switch and combined-load
 * results or error messages to the screen.
 */
package cn.sylatec.idxyer.user.biz.dingdang

import cn.sylatec.core.model.BaseState
import cn.sylatec.idxyer.model.UserSignInResponse
import cn.sylatec.idxyer.model.UserSignRecord
import view.AppView

interface SignInView: AppView {

    fun onSignInSuccess(response: UserSignInResponse)

    fun onSignRecordLoaded(record: UserSignRecord)

    fun onPushSwitchChanged(switch: Boolean, state: BaseState)

    fun onPushSwitchFailed(switch: Boolean, message: String?)

    fun onLoadError(message: String?)

    fun requestSuccess()


}
