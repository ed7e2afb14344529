/*
 * Wraps one BoardDetail; item is nullable, so callers must handle its absence.
 */
package cn.sylatec.idxyer.label.data.model

data class BoardInfo(
    val item: BoardDetail?
)
