/*
 * Holds a nullable list of Int items and a nullable idxyer_error; idxyer_error has no default, so
 * every constructor call must pass it.
 */
package cn.sylatec.idxyer.model

data class UserAllowBid(
        var items: ArrayList<Int>? = ArrayList(),
        var idxyer_error: Int?
)
