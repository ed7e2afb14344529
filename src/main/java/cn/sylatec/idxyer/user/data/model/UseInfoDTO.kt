/*
 * Plain mutable user holder; userId and levelNew default to -1, while the other numbers default to
 * 0.
 */
package cn.sylatec.idxyer.user.data.model

class UseInfoDTO(
    var userName: String = "", //用户名
    var userId: Long = -1L,//用户id
    var levelNew: Int = -1,//生信分
    var levelStatus: Int = 0,
    var talentStatus: Int = 0,
    var upgradeTime: Long = 0,
    var followerCount: Long = 0,
    var qualityReplyCount: Long = 0,
    var qualityPostCount: Long = 0
)
