/*
 * Holds one entry of a message list as a flat set of mutable properties, each defaulting to an
 * empty string, zero or false, so an instance can be created with no arguments and filled in field
 * by field.
 */
package cn.sylatec.idxyer.user.data.model

/**
 * As a data class, its equality, hashCode, toString and copy cover every property listed here, so
 * two entries are equal only when all fields match, including counters such as unreadCount.
 */
data class MessageListItem(
    var city: String = "",
    var createTime: Long = 0L,
    var doctor: Boolean = false,
    var doctorStatus: Int = 0,
    var expert: Boolean = false,
    var expertStatus: Int = 0,
    var expertUser: Boolean = false,
    var followerCount: Int = 0,
    var id: Long = 0L,
    var infoAvatar: String = "",
    var infoStatus: Int = 0,
    var infoUserId: Long = 0L,
    var infoUsername: String = "",
    var lastMessageSimple: String = "",
    var modifyTime: Long = 0L,
    var orgUser: Boolean = false,
    var score: Int = 0,
    var section: String = "",
    var senderUserId: Long = 0L,
    var senderUsername: String = "",
    var unreadCount: Int = 0,
    var userId: Long = 0L,
    var nickname: String = "",
    var followed: Boolean = false,
    var addresseeUserId: Int = 0,
    var addresseeUsername: String = "",
    var bbsVotes: Int = 0,
    var boardPost: Int = 0,
    var levelInterests: Int = 0,
    var levelNew: Int = 0,
    var levelStatus: Int = 0,
    var professional: Boolean = false,
    var talent: Boolean = false,
    var talentDescription: String = "",
    var talentStatus: Int = 0,
    var taskEndTime: Long = 0L,
    var username: String = ""
)
