package cn.sylatec.library.dxycore.model

/**
 * Money amounts are strings in yuan to the cent. vCoin limits and balance also come as Int cents,
 * so use the field whose unit you need.
 */
data class OrderChargeInfo(
    /**优惠活动总优惠金额，单位：元,精确到分*/
    val activityDiscount:String,
    /**活动名称*/
    val activityName:String,
    /**优惠券总优惠金额，单位：元,精确到分*/
    val couponDiscount:String,
    /**当前售价，单位：元,精确到分*/
    val currentPrice:String,
    /**会员折扣金额*/
    val memberDiscount:String,
    /**拼单优惠*/
    val groupDiscount:String,
    /**应付款，单位：元,精确到分*/
    val needPay:String,
    /**订单售价（市场价），单位：元,精确到分*/
    val orderAmount:String,
    /**是否展示提示*/
    val showPrompt:Boolean,
    /**订单最大可抵扣vCoin, 单位：vCoin*/
    val orderCanUseVCoin:String,
    /**订单最大可抵扣vCoin, 单位：分*/
    val orderCanUseVCoinCent:Int,
    /**用户最大可使用vCoin, 单位：vCoin*/
    val userCanUseVCoin:String,
    /**用户最大可使用vCoin, 单位：分*/
    val userCanUseVCoinCent:Int,
    /**余额，单位vCoin*/
    val vCoinBalance:String,
    /**余额，单位分*/
    val vCoinBalanceCent:Int,
    /**抵扣金额，单位vCoin*/
    val vCoinDeduction:String

)
