/*
 * Wraps a single vCoinDeduction value, which is kept as a String.
 */
package cn.sylatec.idxyer.openclass.data.model

data class ExchangePercent(
        val vCoinDeduction: String
)
