package cn.sylatec.idxyer.post.data.model

/**
 * 附件类
 */
data class Media(
    var type: Int = 0,
    var url: String? = null,
    var size: Long = 0,
    var duration: Long = 0,
    /** 音/视频地址 */
    var videoUrl: String = ""
)
