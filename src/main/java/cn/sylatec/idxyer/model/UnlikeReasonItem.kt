/*
 * Holds one reason entry: an id, its text, two Int type codes and a sort value, all defaulting to
 * zero or empty.
 */
package cn.sylatec.idxyer.model

data class UnlikeReasonItem(

        var id: Int = 0,

        var reason: String = "",

        var type: Int = 0,

        var entityType: Int = 0,

        var sort: Int = 0
)
