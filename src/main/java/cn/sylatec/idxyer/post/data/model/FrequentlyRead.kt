/*
 * Holds one frequently read entry; its view count and update flag are the only fields that can
 * change.
 */
package cn.sylatec.idxyer.post.data.model

data class FrequentlyRead(
    val id: Long = 0,
    val type: Int = 0,
    val name: String = "",
    val avatar: String = "",
    var viewNum: Int = 0,
    var isViewUpdate: Boolean = false
)
