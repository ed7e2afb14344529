/*
 * Holds one course's listing data as a single read-only value, with nested activity, group,
 * lecturer and picture records alongside plain fields.
 */
package cn.sylatec.idxyer.openclass.data.model

import cn.sylatec.core.model.ActivityInfo
import cn.sylatec.core.model.GroupInfo
import cn.sylatec.core.model.PicListItem

/**
 * As a data class, equals, hashCode and copy use every constructor property; nullable fields such
 * as lecturers, startTime, endTime, liveNum and currentPriceYuan may be absent, while picList and
 * activityIconList must be present but may be empty.
 */
data class CourseInfo(
    val activityInfo: ActivityInfo?,
    val categoryOneId: Int,
    val categoryTwoId: Int,
    val courseId: Int,
    val courseName: String,
    val courseType: Int,
    val courseUrl: String,
    val coverPic: String,
    val currentPrice: Int,
    val currentPriceYuan: String?,
    val endTime: Long?,
    val enjoyMember: Int,
    val groupInfo: GroupInfo?,
    val hourCount: Int,
    val id: Int,
    val lecturers: List<Lecturer>?,
    val listPic: String,
    val picList: List<PicListItem>,
    val activityIconList: List<PicListItem>,
    val liveNum: Int?,
    val memberDiscountLevel: Int,
    val memberPrice: Int,
    val memberPriceYuan: String,
    val originalPrice: Int,
    val originalPriceYuan: String,
    val position: Int,
    val saleCount: Int,
    val shortIntro: String,
    val startTime: Long?,
    val typeAndId: String,
    val isRecommend: Boolean,
    val manualType:Int,
    val newFreeGetStatus: Int
)
