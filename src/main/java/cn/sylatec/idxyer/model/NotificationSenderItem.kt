package cn.sylatec.idxyer.model

/**
 * 我的消息发送人相关bean
 */
data class NotificationSenderItem(
    var username: String = "",
    var nickname: String = "",
    var section: String = "",
    var followers: Int = 0,
    var avatar: String = "",
    var following: Boolean = false,
    var talentStatus: Int = 0,
    var levelNew: Int = 0,
    var levelStatus: Int = 0,
    var professional: Boolean = false
)
