/*
 * Holds a board's id, full title and short title; only the id has a default.
 */
package cn.sylatec.core.model

data class ProfessionalBoard(
        var boardId: Int = 0,
        var boardTitle: String,
        val boardShortTitle: String
)
