package cn.sylatec.core.model

/**
 * 首页推广活动（/new-app/template/activity/app-home/replace）：活动的起止时间，由 AppIconConfig 保存。
 */
data class PromotionActivityBean(val startTime: Long = 0, val endTime: Long = 0)
