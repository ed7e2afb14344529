package cn.sylatec.idxyer.openclass.data.model

/**
 * @param publishType 1-表示按周更新，2-表示按月数字，3-表示按具体数字
 * @param intervalType 间隔类型 1-天 2-星期 3-月 4-年
 * @param publishTime 作品更新时间
 * @param publishDesc 描述文字
 */
data class ExtUpdate(
        val publishType: Int, // 1-表示按周更新，2-表示按月数字，3-表示按具体数字
        val hourQuantity: Int,
        val intervalNum: Int,
        val intervalType: Int, // 间隔类型 1-天 2-星期 3-月 4-年
        val publishWeekList: List<Int>?,
        val publishTime: String?, // 作品更新时间
        val deadlineTime: Long,
        val publishDesc: String? // 描述文字
)
