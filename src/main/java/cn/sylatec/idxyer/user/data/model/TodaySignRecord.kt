package cn.sylatec.idxyer.user.data.model

/**
 *@Description:今日签到记录
 */
data class TodaySignRecord(
    val calendarInfo: CalendarInfo?,//知识卡片
    val tipInfo: TipInfo?,//帖子id信息
    val shareFlag: Boolean,//false-还未分享，true-已经分享
    val signDays: Int,//连续签到天数
    val days: Int,//当前累计有效签到天数
    val emoney: Int//签到领取的能量币数量
)
