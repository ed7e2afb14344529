/*
 * Mutable user summary whose fields default to zero or empty; as a plain class, equality compares
 * references.
 */
package cn.sylatec.idxyer.post.data.model

class UserSimple {
    var identity: Int = 0
    var label: Int = 0
    var level: Int = 0
    var userId: Long = 0
    var username: String = ""
    var nickname: String = ""
    var avatar: String = ""
}
