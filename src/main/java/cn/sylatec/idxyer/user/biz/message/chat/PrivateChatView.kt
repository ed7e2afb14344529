/*
 * Declares the callbacks a private chat screen implements on top of AppView: history items,
 * sending and sent messages, send errors, action and page states, hiding loading, a completion
 * error and a follow-up dialog.
 */
package cn.sylatec.idxyer.user.biz.message.chat

import app.error.ApiError
import cn.sylatec.core.model.BaseState
import cn.sylatec.idxyer.model.MessageSend
import cn.sylatec.idxyer.user.data.model.PrivateChatItem
import view.AppView

/**
 * @className: PrivateChatView
 *
 */
interface PrivateChatView : AppView {

    fun showHistory(items: List<PrivateChatItem>)
    fun showSentMessage(message: MessageSend)
    fun showMessageSending(message: MessageSend)
    fun showSendError(error: ApiError?)
    fun showActionState(state: BaseState)
    fun showState(state: BaseState)
    fun hideLoading()
    fun onCompleted2(error: ApiError)
    fun showNextDialog()
}
