/*
 * Carries the single isJobMD flag that BoardDetail.extras may optionally hold.
 */
package cn.sylatec.idxyer.label.data.model

data class Extras(
    val isJobMD: Boolean
)
