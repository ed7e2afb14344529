package cn.sylatec.medtime.video.data.model

/**
 * 下单返回的支付参数（微信、支付宝）
 */

data class Ordering(
        val partnerid: String = "",
        val timestamp: String = "",
        val prepayid: String = "",
        val sign: String = "",
        val noncestr: String = "",
        val appid: String = "",
        val alipayAppOrderString: String = ""
)
