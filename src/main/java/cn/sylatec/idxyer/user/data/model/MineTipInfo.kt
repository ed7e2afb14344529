package cn.sylatec.idxyer.user.data.model

class MineTipInfo {
    var follower: Int = 0
    var notice: Int = 0
    var reply: Int = 0
    var unread: Int = 0
    var message: Int = 0

    var newProfile: Boolean = false
    var newScan: Boolean = false
    var newFavorite: Boolean = false
    var newReply: Boolean = false
    var newClose: Boolean = false
    var newVote: Boolean = false
    var newFollow: Boolean = false
}
