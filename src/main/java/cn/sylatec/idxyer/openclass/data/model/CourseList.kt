/*
 * Holds one course entry as an immutable value: ids, name, type, pictures, counts, and original,
 * current and member prices, each price kept both as an Int and as a String. The activity and
 * group details may be null, while both picture lists are non-null.
 */
package cn.sylatec.idxyer.openclass.data.model

import cn.sylatec.core.model.ActivityInfo
import cn.sylatec.core.model.GroupInfo
import cn.sylatec.core.model.PicListItem

/**
 * As a data class, equality, hashCode and copy cover every property, not just courseId or id.
 */
data class CourseList(
        val activityInfo: ActivityInfo?,
        val categoryOneId: Int,
        val categoryTwoId: Int,
        val courseId: Int,
        val courseName: String,
        val courseType: Int,
        val coverPic: String,
        val currentPrice: Int,
        val currentPriceYuan: String,
        val groupInfo: GroupInfo?,
        val hourCount: Int,
        val id: Int,
        val listPic: String,
        val picList: List<PicListItem>,
        val activityIconList: List<PicListItem>,
        val memberDiscountLevel: Int,
        val memberPrice: Int,
        val memberPriceYuan: String,
        val originalPrice: Int,
        val originalPriceYuan: String,
        val position: Int,
        val saleCount: Int,
        val shortIntro: String,
        val enjoyMember: Int,
        val newFreeGetStatus: Int
)
