package cn.sylatec.idxyer.post.data.model

/**
 * Text fields are nullable despite empty defaults, so readers must handle null as well as "".
 */
data class Label(
    var id: Int = 0,
    var name: String? = "",
    var avatar: String? = "",
    var description: String? = "",
    var categoryId: Int = 0,
    var resources: Int = 0,
    var followings: Int = 0,
    var followed: Boolean = false
)
