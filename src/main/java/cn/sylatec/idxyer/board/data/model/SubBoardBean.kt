/*
 * Carries a sub-board's id and title, as getSubBoardList returns them.
 */
package cn.sylatec.idxyer.board.data.model

data class SubBoardBean(
    val id: Int,
    val title: String
)
