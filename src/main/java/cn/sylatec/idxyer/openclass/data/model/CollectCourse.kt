/*
 * Holds a course record as an immutable value, pairing each price with a separate string form and
 * linking course, lecturer, activity and group data from the core model.
 */
package cn.sylatec.idxyer.openclass.data.model

import cn.sylatec.core.model.ActivityInfo
import cn.sylatec.core.model.GroupInfo
import cn.sylatec.core.model.PicListItem

/**
 * Only activityInfo, courseHourId, groupInfo and lecturers may be null; every other property is
 * required when the object is built.
 */
data class CollectCourse(
        val activityInfo: ActivityInfo?,
        val courseHourId: Int?,
        val courseId: Int,
        val courseName: String,
        val courseType: Int,
        val coverPic: String,
        val currentPrice: Int,
        val currentPriceYuan: String,
        val groupInfo: GroupInfo?,
        val lecturers: List<Lecturer>?,
        val activityIconList: List<PicListItem>,
        val listPic: String,
        val memberDiscountLevel: Int,
        val memberPrice: Int,
        val memberPriceYuan: String,
        val numOfPurchased: Int,
        val url: String,
        val enjoyMember: Int,
        val dataType : Int,
        val newFreeGetStatus : Int

)
