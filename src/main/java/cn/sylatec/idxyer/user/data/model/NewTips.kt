package cn.sylatec.idxyer.user.data.model

/**
 * New private messages and notices, shown together on the message badge.
 */
data class NewTips(
        var message: Int = 0,
        var notice: Int = 0
)
