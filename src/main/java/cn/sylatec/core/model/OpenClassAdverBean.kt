/*
 * Data holder for one advertisement; only pic is a var, so it can be reassigned after
 * construction.
 */
package cn.sylatec.core.model

data class OpenClassAdverBean(
    val advertiseName: String,
    val advertiseType: Int,
    val id: Int,
    val linkUrl: String,
    var pic: String,
    val startTime: Long,
    val endTime: Long,
    val terminalTypes: List<Int>,
    val userType: Int
)
