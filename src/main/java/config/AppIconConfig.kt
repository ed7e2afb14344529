package config

import cn.sylatec.core.model.ActivityIconType
import cn.sylatec.core.model.PicListItem
import cn.sylatec.core.model.PromotionActivityBean

/**
 * 本次运行中的公开课配置：服务端下发的活动图标和推广活动，私教提醒开关，以及移动网络播放提醒
 * （用户同意一次用流量播放后，本次运行不再提醒）。
 */
class AppIconConfig private constructor() {

    companion object {
        private val instance = AppIconConfig()

        @JvmStatic
        fun getInstance(): AppIconConfig = instance
    }

    private var picList: List<PicListItem> = emptyList()

    var promotionActivity: PromotionActivityBean? = null

    /** 私教学习提醒的服务端开关 */
    var remindSwitch = false

    /** 移动网络下播放、下载前是否提醒 */
    private var mobileNetTips = true

    var allowMobilePlay: Boolean
        get() = mobileNetTips
        set(value) {
            mobileNetTips = value
        }

    var showMobileNetTips: Boolean
        get() = mobileNetTips
        set(value) {
            mobileNetTips = value
        }

    var mobileWarningEnabled: Boolean
        get() = mobileNetTips
        set(value) {
            mobileNetTips = value
        }

    var mobileNetworkTips: Boolean
        get() = mobileNetTips
        set(value) {
            mobileNetTips = value
        }

    fun setPicList(list: List<PicListItem>) {
        picList = list
    }

    /** 该位置的活动图标，没有配置时为 null */
    fun getIconUrl(type: ActivityIconType): String? = picList.firstOrNull { it.useType == type.value }?.pic
}
