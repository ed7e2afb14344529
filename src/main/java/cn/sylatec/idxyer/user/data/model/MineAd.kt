package cn.sylatec.idxyer.user.data.model

data class MineAd(
        val id: Long,
        val img: String,
        val url: String
)
