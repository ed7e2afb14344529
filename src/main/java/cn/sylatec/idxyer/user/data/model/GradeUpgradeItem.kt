/*
 * Pairs a type and level with a required, non-null list of TaskItem entries.
 */
package cn.sylatec.idxyer.user.data.model

data class GradeUpgradeItem(
        var type: Int = 0,
        var level: Int = 0,
        var taskDTOList: List<TaskItem>
)
