package cn.sylatec.idxyer.model

/**
 * One topic (post) a user started, as listed on the profile: counts, video state (2 to 5) and
 * review state (postStatus 2 = under review).
 */
data class UserTopic(
        var id: Long? = null,
        var subject: String? = null,
        var click: Int = 0,
        var votes: Int = 0,
        var reply: Int = 0,
        var videoState: Int = 0,
        var isQualitied: Boolean = false,
        var postStatus: Int = 0
)
