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
) {
    // The label screens read and set the follow state under this name.
    @set:JvmName("setIsFollowed")
    var isFollowed: Boolean
        get() = followed
        set(value) { followed = value }

    // A board label (category 8) opens its board, the one under this id.
    var boardId: Int = 0
}
