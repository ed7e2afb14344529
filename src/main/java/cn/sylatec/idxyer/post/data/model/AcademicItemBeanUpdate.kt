/*
 * Models one post entry of a list together with its nested user, video, counters, special, vote,
 * permission and root post data. The derived read-only properties compute display values and flags
 * from the nullable nested objects, so a missing object yields an empty string, zero or false
 * instead of failing. itemType picks the row kind from the companion constants, most of them
 * negative, and defaults to the normal kind, 2.
 */
package cn.sylatec.idxyer.post.data.model

import android.text.TextUtils
import cn.sylatec.idxyer.model.Vote
import cn.sylatec.idxyer.subject.data.model.SubjectDetailPostList

class AcademicItemBeanUpdate {
    var title = ""
    var appSimpleBody = ""
    var source = ""
    var sortValue = 0L
    var isVideoCover = false
    var coverPic = ""
    var rootId = 0L
    var url = ""
    var postVoteVO: Vote? = null
    var rdna = 0L
    var rootPost: RootPost? = null
    var user: User? = null
    var video: Video? = null
    var extra: Extra? = null
    var postSpecial: PostSpecial? = null
    var entityId = 0L
    var entityType = 0
    var followType = 0
    var interestedHeadType = 0
    var isReplayPost = false

    //业务使用数据
    var adapterPosition: Int = 0
    //推荐理由位置
    var recommendType: Int = 0

    /**
     * Any row made from this class is the normal kind unless the field is set to another companion
     * constant.
     */
    var itemType = ACADEMICI_CIRCLE_ITEM_TYPE_NORMAL

    var rtime = 0L
    /**
     * [postPerm]
     * 帖子权限
     * */
    var postPerm: SubjectDetailPostList.Post.PostPerm? = null

    var createTime = 0L
    /**
     * 帖子作者
     * [User]
     * */
    var rootUser: User? = null


    /**
     * Integer division rounds down: a size of 5,500,000 bytes gives 5,371 after the first division
     * and 5 after the second, so the text is "5". Sizes under 1 MB give "0", and an entry with no
     * video gives "".
     */
    val videoSize: String
        //bytes to MB
        get() = if (video != null) {
            (video!!.size / 1024 / 1024).toString()
        } else {
            ""
        }

    /**
     * Multiplies the video's duration by 1000, so a duration of 90 gives 90,000; an entry with no
     * video gives 0.
     */
    val videoDurationMs: Long
        get() = if (video != null) video!!.duration * 1000L else 0L

    /**
     * A Video object whose videoUrl is empty does not count as media.
     */
    val isMediaVideo: Boolean
        get() = video != null && !TextUtils.isEmpty(video!!.videoUrl)

    /**
     * Checks only that the special has a name; followStatus is not read.
     */
    val isFollowedSubject: Boolean
        get() = postSpecial != null && !TextUtils.isEmpty(postSpecial!!.specialName)

    /**
     * A vote object whose voteId is 0 is treated as no vote.
     */
    val isVotePost: Boolean
        get() = postVoteVO != null && postVoteVO!!.voteId != 0L

    val isTextPic: Boolean
        get() = !TextUtils.isEmpty(coverPic)

    /**
     * False both when there is no permission object and when errCode is nonzero.
     */
    val isPermit: Boolean
        get() = postPerm != null && postPerm?.errCode == 0

    val isReply: Boolean
        get() = isReplayPost


    //数据结构
    class User {
        var userId = 0L
        var username = ""
        var avatar = ""
        var nickname = ""//昵称
        var followStatus = false
        var level = 0//等级
        //才华状态
        var talentStatus = false
        //该用户是否为专业认证用户
        var professionalUserStatus = false
    }

    class Video {
        var videoId = 0L
        var videoUrl = ""
        var cover = ""
        /**
         * Read by videoSize as a byte count.
         */
        var size = 0L
        /**
         * Read by videoDurationMs, which scales it by 1000.
         */
        var duration = 0L
        var play = true
    }

    class Extra {
        var reads = 0
        var comments = 0
        //评论数量
        var replies = 0
        var votes = 0 //点赞
        var archived = false //是否归档
        var approved = false
        var qualityPost = false
        var contentType = 0
        var userVote = false
    }

    class PostSpecial {
        var followStatus = false
        var specialId = 0
        var specialName = ""
        var collectTime = 0L
        var followCount = ""
        var postCount = ""
        var avatar = ""
        var backgroundColor = ""
        var customAvatar = ""
        //是否个人专辑
        var personalSpecial = false
    }

    class RootPost {
        var id = 0L
        var userId = 0L
        var subject = ""
        var postUser: User? = null
        var votes = 0//赞
        var reads = 0//阅读量
        var replies = 0//回复数
    }

    companion object {
        const val ACADEMICI_CIRCLE_FOLLOW_ITEM_TYPE_LOGIN_HEAD = -1
        const val ACADEMICI_CIRCLE_FOLLOW_ITEM_TYPE_LOGIN_FOOTER = -2
        const val ACADEMICI_CIRCLE_FOLLOW_ITEM_TYPE_GOTO_RECOMMEND = -3

        const val ACADEMICI_CIRCLE_FOLLOW_ITEM_TYPE_INTERESTED_IN = 1
        const val ACADEMICI_CIRCLE_FOLLOW_ITEM_TYPE_INTERESTED_IN_HEAD = -4
        const val ACADEMICI_CIRCLE_FOLLOW_ITEM_TYPE_INTERESTED_IN_FOOT = -5
        const val ACADEMICI_CIRCLE_FOLLOW_ITEM_TYPE_USER_FOLLOW_BOARD = -6

        const val ACADEMICI_CIRCLE_ITEM_TYPE_NORMAL = 2
        const val ACADEMICI_CIRCLE_ITEM_TYPE_EMPTY = -7
    }
}
