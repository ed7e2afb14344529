package cn.sylatec.idxyer.model

/**
 * count holds the number of commented posts, so it is meaningful only when topic is true.
 */
data class PostTypeBean(
    val topic: Boolean, // true：有点评帖  false：无点评帖
    val trash: Boolean, // true：有垃圾帖  false：无垃圾帖
    val count: Int, // 点评帖数量
)
