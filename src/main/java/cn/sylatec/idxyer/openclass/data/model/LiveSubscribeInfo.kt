/*
 * Immutable pair of a Long subscribeCount and a Boolean subscribeStatus flag.
 */
package cn.sylatec.idxyer.openclass.data.model

data class LiveSubscribeInfo(
    val subscribeCount: Long,
    val subscribeStatus: Boolean
)
