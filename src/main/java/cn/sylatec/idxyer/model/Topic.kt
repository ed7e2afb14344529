/*
 * Models one topic as twenty mutable properties: counts and codes as Int, flags as Boolean, times
 * as Long, text as String. Every property has a default (0, false or empty), so an instance can be
 * created with no arguments and filled in field by field.
 */
package cn.sylatec.idxyer.model

/**
 * As a data class, equality and hashCode cover all twenty properties, so changing any var alters
 * the hash of an instance already stored in a hash set or map.
 */
data class Topic(

        var id: Int = 0,

        var name: String = "",

        var summary: String = "",

        var status: Int = 0,

        var postAmount: Int = 0,

        var followAmount: Int = 0,

        var deleted: Boolean = false,

        var hot: Boolean = false,

        var reads: Int = 0,

        var author: Int = 0,

        var createPostStatus: Int = 0,

        var coverImgURI: String = "",

        var bindBoard: Int = 0,

        var hideOnPostingPage: Boolean = false,

        var createTime: Long = 0,

        var modifyTime: Long = 0,

        var updateItemsTime: Long = 0,

        var followed: Boolean = false,

        var shareUrl: String = "",

        var hasUpdate: Boolean = false
)
