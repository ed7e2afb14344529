/*
 * Every field has a default, so it can be built with no arguments.
 */
package cn.sylatec.idxyer.post.data.model

data class UnlikeReasonItem(
        var id: Int = 0,
        var reason: String = "",
        var type: Int = 0,
        var entityType: Int = 0,
        var sort: Int = 0
)
