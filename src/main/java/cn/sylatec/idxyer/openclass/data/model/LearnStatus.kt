/*
 * Pairs a learnDuration with a status code; both are non-null integers.
 */
package cn.sylatec.idxyer.openclass.data.model

data class LearnStatus(
    val learnDuration: Int,
    val status: Int
)
