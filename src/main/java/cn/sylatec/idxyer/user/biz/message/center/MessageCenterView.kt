package cn.sylatec.idxyer.user.biz.message.center

import cn.sylatec.idxyer.model.MessageCenterUnRead
import view.AppView

/**
 * The message centre's tabs: unread counts of notifications and private messages.
 */
interface MessageCenterView : AppView {
    fun showUnreadCount(unread: MessageCenterUnRead)
}
