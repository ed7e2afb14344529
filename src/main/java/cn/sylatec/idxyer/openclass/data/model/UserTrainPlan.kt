/*
 * Holds a user's training plan: days, duration, an optional reminder hour and minute, and a
 * switch.
 */
package cn.sylatec.idxyer.openclass.data.model

data class UserTrainPlan(
        val days: Int,
        val duration: Int,
        val remindHour: Int?,
        val remindMinute: Int?,
        val timeSwitch: Boolean,
        val username: String
)
