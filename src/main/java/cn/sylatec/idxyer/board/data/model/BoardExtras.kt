/*
 * Wraps a single read-only flag, isJobMD, in a data class.
 */
package cn.sylatec.idxyer.board.data.model

data class BoardExtras(
        val isJobMD: Boolean
)
