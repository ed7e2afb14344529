/*
 * Serializable task record; remark has no default, so every constructor call must pass it.
 */
package cn.sylatec.idxyer.user.data.model

import java.io.Serializable

data class TaskItem(
    var taskType: Int = 0, // 任务类型
    var currentTask: Int = 0,//当前任务成就
    var taskName: String = "",
    var total: Int = 1,//领取任务的总数
    var remark: String? // 描述文字，可能为空
): Serializable
