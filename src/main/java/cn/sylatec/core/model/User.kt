/*
 * Holds one user's profile text, status flags, levels and counters as mutable properties that all
 * have defaults, so an instance can be built empty and filled in field by field.
 */
package cn.sylatec.core.model

/**
 *
 * @property infoUserId Long
 * @property infoUsername String
 * @property nickname String
 * @property infoAvatar String
 * @property section String
 */
class User {

    /**
     * Starts at -1, whereas userId starts at 0.
     */
    var infoUserId: Long = -1

    var infoUsername = ""

    var nickname: String = ""

    var infoAvatar: String = ""

    var section: String = ""

    var city: String = ""

    var bbsVotes: Int = 0

    var canComment: Boolean = false

    var canPost: Boolean = false

    var doctor: Boolean = false

    var doctorStatus: Int = 0

    var expert: Boolean = false

    var expertStatus: Int = 0

    var favorites: Int = 0

    var followerCount: Int = 0

    var followingCount: Int = 0

    var followed: Boolean =  false

    var growthLevel: Float = 0f

    var infoStatus: Int = 0

    var levelInterests: Int = 0

    var levelNew: Int = 0

    var levelStatus: Int = 0

    var money: Int = 0

    var needEditSection: Boolean = false

    var self: Boolean = false

    var professional: Boolean = false

    /**
     * Stays null until assigned, so readers must handle null as well as an empty list.
     */
    var professionalBoards: List<ProfessionalBoard>? = null

    var taskEndTime: Long = 0

    var postPicked: Int = 0

    var userId: Long = 0

    var postCount: Int = 0

    var score: Int = 0

    var topicCount: Int = 0

    var talent: Boolean = false

    var talentDescription: String = ""

    var talentStatus: Int = 0

    /**
     * Defaults to 4, not 0 like most integer fields here.
     */
    var userType: Int = 4

    /**
     * Starts at -1, unlike the other status fields, which start at 0.
     */
    var hcpStatus: Int = -1

    var editModel: String = ""

    var actived: Boolean = false

    var statusName: String = ""

    var sectionCode: Int = 0

    var description: String = ""

    var feedCount: Int = 0

    var guideForNewUser: Boolean = false

}
