package cn.sylatec.idxyer.openclass.data.model

/**
 * description：文献打卡状态数据
 */
data class LiteratureClockInDetail(
    val campId: Int,
    val courseId: Int,
    val signDaysTotal: Int,
    val signDaysKeep: Int,
    val url: String,
    val weChatNickname: String
)
