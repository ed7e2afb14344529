/*
 * Holds vCoin as an Int alongside vCoinYuan kept as a String.
 */
package cn.sylatec.idxyer.openclass.data.model

data class LearningCurrencyBalance(
    val vCoin: Int,
    val vCoinYuan: String
)
