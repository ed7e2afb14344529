/*
 * Immutable data class of five integer fields, with equality by value.
 */
package cn.sylatec.idxyer.post.data.model

data class Type(
        val scoreExchanged: Int,
        val authorOnly: Int,
        val endpointType: Int,
        val contentType: Int,
        val attachType: Int
)
