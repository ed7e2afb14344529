/*
 * Wraps a mutable list of reason items that starts empty, not null.
 */
package cn.sylatec.idxyer.post.data.model

data class UnlikeReasons(
        var items: MutableList<UnlikeReasonItem> = mutableListOf()
)
