/*
 * Wraps the single answer to whether clock-in is possible.
 */
package cn.sylatec.idxyer.openclass.data.model

data class HourClockInIsEnable(
        val possible: Boolean                   // true-可以打卡， false-不可以
)
