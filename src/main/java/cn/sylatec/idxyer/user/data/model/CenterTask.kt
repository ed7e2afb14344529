/*
 * Holds a task-center payload: an optional Tasks wrapper whose daily and new-user lists of Task
 * entries may each be null.
 */
package cn.sylatec.idxyer.user.data.model

data class CenterTask(var item: Tasks?) {

    data class Tasks(var dailyTask: List<Task>?, var newUserTask: List<Task>?)

    data class Task(
            var title: String = "",
            var finish: Boolean = false,
            var copywriting: String = "",
            var type: Int = 0,
            var completion: String = "",
            var link: String = ""
    )

}
