package cn.sylatec.idxyer.post.data.model

/**
 * Holder whose item stays null until a status is set, so callers must null-check before reading
 * state or downloadStatus.
 */
class DocumentCurrentStatus {

    var item: Status? = null

    data class Status(
            //状态  0:未收藏 1:已收藏 2:未购买 3:已购买
            var state: Int = 0,
            val aid: Int = 0,
            val favor: String = "", //文档收藏数
            val filesize: String = "", // 文件大小
            val fileformat: String = "", // 文档格式
            val download: String = "",
            var downloadStatus: Int = 0 // 下载状态 0 未下载 1 已下载
    )
}
