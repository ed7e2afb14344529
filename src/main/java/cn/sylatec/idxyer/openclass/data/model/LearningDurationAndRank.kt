/*
 * Carries learning durations, consecutive learning days, ranking values and an exchangeAble flag.
 */
package cn.sylatec.idxyer.openclass.data.model

data class LearningDurationAndRank(
    val presentLearnDuration: Int,
    val totalLearnDuration: Int,
    val seriesLearnDay: Int,
    val ranking: Int,
    val weekRank: Int,
    val exchangeAble: Boolean
)
