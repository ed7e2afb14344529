/*
 * Holds a nullable list of level entries whose fields default to zero or empty.
 */
package cn.sylatec.idxyer.user.data.model

/**
 * 用户等级说明
 */
data class LevelExplanation(
    val items: List<Level>?
) {
    data class Level(
        val id: Int = 0,
        val content: String = "",
        val type: Int = 0
    )
}
