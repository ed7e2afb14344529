/*
 * Holds high and low word lists; both default to null, which differs from an empty list.
 */
package cn.sylatec.idxyer.post.data.model

data class VerifyWordResult(var highWords: List<String>? = null, var lowWords: List<String>? = null)
