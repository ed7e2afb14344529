/*
 * Generic response wrapper pairing a mutable success flag and error code with typed results.
 */
package cn.sylatec.core.model

data class ItemResponse<T>(
    var success: Boolean = false,
    var errorCode: Int = 0,
    val results: T
)
