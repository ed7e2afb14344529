/*
 * Both fields have defaults, so VoteResult() needs no arguments.
 */
package cn.sylatec.idxyer.post.data.model

data class VoteResult constructor(
        val voteId: Long = -1,
        val errMsg: String = ""
)
