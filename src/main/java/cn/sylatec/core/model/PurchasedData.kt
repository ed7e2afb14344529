/*
 * Pairs a course id with a course type, both defaulting to zero.
 */
package cn.sylatec.core.model

data class PurchasedData(
        var courseId: Int = 0,
        var courseType: Int = 0
)
