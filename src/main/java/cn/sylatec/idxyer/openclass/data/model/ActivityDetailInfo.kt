/*
 * Holds an activity's name, its price as an Int and as a String, non-null start and deadline
 * times, and an optional type.
 */
package cn.sylatec.idxyer.openclass.data.model

data class ActivityDetailInfo(val activityName: String,
                              val activityPrice: Int,
                              val activityPriceYuan: String,
                              val startTime: Long,
                              val deadline: Long,
                              val activityType: Int?)
