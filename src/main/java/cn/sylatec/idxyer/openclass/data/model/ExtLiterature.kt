package cn.sylatec.idxyer.openclass.data.model

/**
 * @param campId 学习营id
 * @param courseAlias 课程别名
 * @param endTime 结束时间
 * @param icon 学习营图标地址
 * @param startTime 开营时间
 */
data class ExtLiterature(
        val campId: Int = 0, //# 学习营id
        val courseAlias: String?, //# 课程别名
        val endTime: Long?, //# 结束时间
        val icon: String?, //# 图标地址
        val startTime: Int? //# 开营时间
)
