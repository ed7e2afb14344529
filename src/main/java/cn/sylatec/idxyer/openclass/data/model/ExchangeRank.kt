/*
 * One ranking entry: an avatar, a username and an integer vCoinNum.
 */
package cn.sylatec.idxyer.openclass.data.model

data class ExchangeRank(
        val avatar: String,
        val username: String,
        val vCoinNum: Int
)
