/*
 * Holds one nullable tip message, so callers must handle its absence.
 */
package cn.sylatec.idxyer.model

data class TaskResultBean(
        val tipMsg: String?
)
