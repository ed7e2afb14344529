package cn.sylatec.idxyer.openclass.data.model

/**
 * 资产交易记录实体类
 */
data class LearningCurrencyTransactionRecord(
        val title: String,
        val type: Int,
        val expireTime: Long,
        val createdTime: Long,
        val vCoinAmount: Int,
        val vCoinAmountYuan: String,
        val orderAmount: Int,
        val orderAmountYuan: String
)
