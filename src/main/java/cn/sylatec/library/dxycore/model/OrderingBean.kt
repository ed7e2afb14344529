/*
 * Holds the fields returned when an order is placed, for WeChat or Alipay payment; every field
 * except orderStatus defaults to an empty string, so only orderStatus must be given.
 */
package cn.sylatec.library.dxycore.model

data class OrderingBean (
    /**商家数据包  */
    val partnerid : String= "",
    /**时间戳   */
    val timestamp : String = "",
    /**预支付交易会话ID   */
    val prepayid : String= "",
    /**支付签名   */
    val sign : String= "",
    /**随机字符串*/
    val noncestr : String= "",
    /**	公众账号ID*/
    val appid : String= "",
    /**alipay平台返回的预支付订单信息*/
    val alipayAppOrderString:String = "",
    /**订单号*/
    val orderNo:String = "",
    /**	0等待支付,1支付完成*/
    val  orderStatus:Int
)
