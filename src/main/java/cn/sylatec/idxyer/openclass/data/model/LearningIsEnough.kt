/*
 * Pairs a duration value with an isEnough flag.
 */
package cn.sylatec.idxyer.openclass.data.model

data class LearningIsEnough(
    val duration: Int,
    val isEnough: Boolean
)
