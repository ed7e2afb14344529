/*
 * Holds basic user fields, each defaulting to zero or an empty string.
 */
package cn.sylatec.idxyer.model

class UserSimple {
    var identity: Int = 0
    var level: Int = 0
    var userId: Long = 0
    var username: String = ""
    var nickname: String = ""
    var avatar: String = ""
}
