/*
 * Holds the result of a daily sign-in: coins earned and balance, streak and monthly counts,
 * titles, a daily quote split into date parts, a recommended item with its view, comment and like
 * counts, volume details and a video link. All properties are mutable and implement
 * java.io.Serializable, so an instance can be filled in after construction and passed through Java
 * serialization.
 */
package cn.sylatec.idxyer.model

import java.io.Serializable

/**
 * Each of the 30 properties has a default (false, 0 or ""), so Kotlin also generates a
 * parameterless constructor; equals, hashCode and copy compare and copy every property.
 */
data class UserSignInResponse(
    var isSignined: Boolean = false,      //是否已经签到
    var emoney: Int = 0,                  //签到获得在校币
    var days: Int = 0,                    //月总签到次数
    var signDays: Int = 0,                //连续签到天数
    var tomorrowReward: Int = 0,          //明日打卡得在校币
    var reclyeDays: Int = 0,              //停留天数
    var totalEmoney: Int = 0,             //总共获得在校币数量
    var balance: Int = 0,                 //在校币余额
    var copyWrightingChild: String = "",  //签到副标题
    var copyWrighting: String = "",       //签到主标题
    var signTime: String = "",            //签到时间
    var calendarTitle: String = "",       //每日一句标题
    var calendarHead: String = "",        //每日一句head
    var calendarHeadOther: String = "",   //每日一句headother
    var calendarContent: String = "",     //每日一句content
    var calendarYear: String = "",        //每日一句year
    var calendarMonth: String = "",       //每日一句month
    var calendarDay: String = "",         //每日一句day
    var tipTitleId: String = "",                 //推荐标题id
    var tipType: String = "",             //推荐类型
    var tipTitle: String = "",            //推荐标题
    var externalUrl: String = "",         //推荐url
    var viewNum: Long = 0,                //推荐关注数量
    var commentNum: Long = 0,             //推荐评论数量
    var praiseNum: Long = 0,              //推荐点赞数量
    var volumeValue: String = "",         //卷值
    var volumeType: String = "",          //卷类别
    var volumePeriod: String = "",        //卷期数
    var videoUrl: String = "",            //视频讲座
    var cardName: String = ""
) : Serializable
