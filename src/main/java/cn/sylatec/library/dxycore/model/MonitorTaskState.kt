/*
 * Immutable record of a monitored task's state. The id, start and end times default to zero, while
 * type, network and status have to be passed.
 */
package cn.sylatec.library.dxycore.model

data class MonitorTaskState(val id: Long = 0L,
                            val startTime: Long = 0L,
                            val endTime: Long = 0L,
                            val type: String,
                            val network: Int,
                            val status: Int)
