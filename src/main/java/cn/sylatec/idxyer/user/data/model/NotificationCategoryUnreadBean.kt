package cn.sylatec.idxyer.user.data.model

data class NotificationCategoryUnreadBean(
        var follower: Int = 0,//关注我的
        var voteCount: Int = 0,//点赞未读数
        var invitedCount: Int = 0,//邀请未读数
        var systemCount: Int = 0//系统通知未读数
)
