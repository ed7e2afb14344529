/*
 * One option within a Vote, whose count and voted state stay mutable.
 */
package cn.sylatec.idxyer.model

data class VoteOption(
    val itemId: String,
    val itemName: String, // 投票项名称
    var voteNum: Int, // 投票项票数
    var isVote: Boolean // 是否已投票
)
