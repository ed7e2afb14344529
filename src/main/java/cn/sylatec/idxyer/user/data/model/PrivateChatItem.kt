package cn.sylatec.idxyer.user.data.model

/**
 * One private message of a conversation. type 1 is an emotion (sticker), anything else text;
 * showLongTime is the time header to show above it in ms, 0 for none; isWarning marks a message
 * the server flagged as possible spam.
 */
data class PrivateChatItem(
        var id: String = "",
        var body: String = "",
        var type: Int = 0,
        var isSelf: Boolean = false,
        var showLongTime: Long = 0L,
        var isWarning: Boolean = false,
        var infoUsername: String = "",
        var infoAvatar: String = "",
        var createTime: Long = 0L
)
