package cn.sylatec.idxyer.post.data.model

/**
 * @description 附件下载
 */
data class AttachmentUrl(
    val downloadAddress: String = "",
    val attaId: Int = 0,
    val code: Int = 0,
    val success: Boolean = false,
    val message: String = ""
)
