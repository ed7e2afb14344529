/*
 * Callback contract the message list presenter uses to push paged results, empty or failed loads,
 * deletion results and mark-all-read outcomes to the screen.
 */
package cn.sylatec.idxyer.user.biz.message.center

import cn.sylatec.core.model.BaseState
import cn.sylatec.idxyer.user.data.model.MessageListItem
import view.AppView

interface MessageCenterView2 : AppView {
    fun showMessages(position: Int, messages: List<MessageListItem>)

    fun onMessageDeleted(state: BaseState, item: MessageListItem)

    fun showLoadedEmpty(position: Int)
    fun showLoadError()

    fun showReadSuccess()
    fun showReadError()
}
