/*
 * Wraps an optional BaseInfo whose numeric fields default to zero and text to empty, so a blank
 * instance is valid.
 */
package cn.sylatec.idxyer.user.data.model

data class TaskCenterBaseInfo(val item: BaseInfo?) {

    data class BaseInfo(
        /**
         * 当前等级
         */
        var level: Float = 0f,
        /**
         * 当前等级进度
         */
        var progress: Float = 0f,
        var emoneyBalance: Int = 0,
        var copywriting: String = "",
        var growthValue: Int = 0,
        /**
         * 最高等级
         */
        var maxLevel: Float = 0f
    )
}
