package cn.sylatec.idxyer.model

/**
 * Unread counts of the message centre: notifications and private messages.
 */
data class MessageCenterUnRead(
        var notification: Int = 0,
        var message: Int = 0
)
