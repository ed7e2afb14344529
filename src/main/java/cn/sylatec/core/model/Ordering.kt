/*
 * Holds the fields of an order as plain strings, each defaulting to empty, so an instance can be
 * built with no arguments.
 */
package cn.sylatec.core.model

data class Ordering(val partnerid: String = "",
                    val timestamp: String = "",
                    val prepayid: String = "",
                    val sign: String = "",
                    val noncestr: String = "",
                    val appid: String = "",
                    /** 支付宝订单号sign */
                    val alipayAppOrderString: String = "",
                    val orderNo: String = "")
