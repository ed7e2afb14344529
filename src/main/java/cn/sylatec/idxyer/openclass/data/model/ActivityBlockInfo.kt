/*
 * Holds one activity block entry: an optional ActivityInfo, a course id and type, current and
 * original prices each kept as an Int and as a String, nullable start and end times, a list
 * picture, a count, a title and a live status.
 */
package cn.sylatec.idxyer.openclass.data.model

import cn.sylatec.core.model.ActivityInfo

data class ActivityBlockInfo(val activityInfo: ActivityInfo?,
                             val currentPrice: Int,
                             val currentPriceYuan: String,
                             val endTime: Long?,
                             val courseType: Int,
                             val courseId: Int,
                             val listPic: String,
                             val log: Log,
                             val num: Int,
                             val originalPrice: Int,
                             val originalPriceYuan: String,
                             val startTime: Long?,
                             val title: String,
                             val liveStatus: Int) {

    /**
     * Nested pair of a data parameter string and an integer data type.
     */
    data class Log(val dataParam: String,
                    val dataType: Int)
}
