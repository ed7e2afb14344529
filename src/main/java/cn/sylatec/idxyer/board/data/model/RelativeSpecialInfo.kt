/*
 * Pairs a numeric id with a display name, compared by value.
 */
package cn.sylatec.idxyer.board.data.model

data class RelativeSpecialInfo (
        val id: Int,
        val name: String
)
