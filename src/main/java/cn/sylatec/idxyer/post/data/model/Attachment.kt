package cn.sylatec.idxyer.post.data.model

/**
 * 附件
 */
data class Attachment(
    val attaId: Int,
    val attaName: String,
    val extension: String,
    val length: Int,
    val filePrice: Int,
    var purchaseStatus: Boolean,
    var favoriteStatus: Boolean,
    val lengthString: String
)
