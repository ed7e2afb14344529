package cn.sylatec.idxyer.post.data.model

/**
 * AcademicCircle频道数据
 */
data class AcademicCircleChannel(
        val key: String = "",
        val type: String = "",
        val name: String = ""
) {
}
