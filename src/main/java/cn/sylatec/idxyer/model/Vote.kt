/*
 * Describes a vote, its total and its options; voteTotalNum and items are mutable, and both show
 * flags default to false.
 */
package cn.sylatec.idxyer.model

data class Vote(
    val voteId: Long,
    val voteTitle: String,
    val endFlag: Boolean,
    var voteTotalNum: Int,
    val tipMsg: String,
    var items: List<VoteOption>,
    var showJoinDiscuss: Boolean = false,
    var showAnimation: Boolean = false
)
