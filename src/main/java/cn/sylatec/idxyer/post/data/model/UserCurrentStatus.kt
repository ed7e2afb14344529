/*
 * Wraps an optional Status record; item stays null until something assigns it.
 */
package cn.sylatec.idxyer.post.data.model

class UserCurrentStatus {

    data class Status(var state: Int = 0, var msg: String = "", var dd_num: String = "", var level_notice: Int = 0)

    var item: Status? = null


}
