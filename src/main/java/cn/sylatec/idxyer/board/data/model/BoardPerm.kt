/*
 * Pairs an integer error code with an optional error message.
 */
package cn.sylatec.idxyer.board.data.model

data class BoardPerm(
        val errCode: Int,
        val errMsg: String?
)
