/*
 * Serializable task group with a type, start and end times, and task items.
 */
package cn.sylatec.idxyer.user.data.model

import java.io.Serializable

class TaskDTO(
    var type: Int = 0,
    var taskStartTime: Long = 0L,
    var taskEndTime: Long = 0L,
    var taskDTOList: ArrayList<TaskItem> = ArrayList()
) : Serializable
