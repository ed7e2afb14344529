/*
 * Wraps the reason entries in one list, which defaults to a new empty ArrayList rather than null.
 */
package cn.sylatec.idxyer.model

data class UnlikeReasons(

        var items: List<UnlikeReasonItem> = ArrayList()
)
