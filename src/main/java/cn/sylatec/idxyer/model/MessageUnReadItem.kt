package cn.sylatec.idxyer.model

/**
 * Unread red-dot counts: new private messages and new notices.
 */
data class MessageUnReadItem(
        var message: Int = 0,
        var notice: Int = 0
)
