/*
 * Mutable pairing of a keyword with a pass flag, and both must be given.
 */
package cn.sylatec.idxyer.post.data.model

data class WordCheckResult constructor(
        var keyword: String,
        var pass: Boolean
)
