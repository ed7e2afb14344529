package cn.sylatec.idxyer.post.data.model

/**
 * 版主的权利
 */
data class ModeratorAuthority(
        val addScore: Boolean,
        val scoreOption: String,
        val addEMoney: Boolean,
        val emoneyOption: String,
        val editPost: Boolean,
        val allowComment: Boolean,
        val allowGag: Boolean,
        val moveTopic: Boolean,
        val lockTopic: Boolean,
        val bumpTopic: Boolean,
        val bumpOption: String,
        val archiveTopic: Boolean,
        var manageReply: Boolean,
        var postIsPublish: Boolean,
        var fansNotice: Boolean,
        val addSpecial: Boolean
) {
}
