/*
 * Data class wrapping one integer count, so two instances are equal when their counts match.
 */
package cn.sylatec.idxyer.openclass.data.model

data class UserBadgeCount(val count: Int)
