/*
 * Read-only record grouping learn durations, seriesLearnDay, ranking, ranks and an exchangeAble
 * flag.
 */
package cn.sylatec.idxyer.openclass.data.model

data class MineLearnDuration(
    val presentLearnDuration:Long,
    val seriesLearnDay:Int,
    val totalLearnDuration:Long,
    val ranking:Int,
    val ranks:Int,
    val exchangeAble:Boolean
)
