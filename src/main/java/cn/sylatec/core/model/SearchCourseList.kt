/*
 * Holds one course entry from a search result, with nullable activity, group, lecturer, picture
 * and intro fields and non-null lists. Each price appears twice, as an Int and as a separate
 * String field suffixed Yuan, and nothing here keeps the two in step.
 */
package cn.sylatec.core.model

/**
 * As a data class, equality, hashing and copy use every constructor property, including both
 * lists, and lecturers is typed Any?, so callers must check its type themselves.
 */
data class SearchCourseList(
    val activityInfo: ActivityInfo?,
    val categoryOneId: Int,
    val categoryTwoId: Int,
    val courseId: Int,
    val courseName: String,
    val courseType: Int,
    val courseUrl: String,
    val currentPrice: Int,
    val currentPriceYuan: String,
    val groupInfo: GroupInfo?,
    val hourCount: Int,
    val id: Int,
    val lecturers: Any?,
    val listPic: String?,
    val picList: List<PicListItem>,
    val activityIconList: List<PicListItem>,//课程列表的活动标签
    val memberDiscountLevel: Int,
    val memberPrice: Int,
    val memberPriceYuan: String,
    val originalPrice: Int,
    val originalPriceYuan: String,
    val position: Int,
    val saleCount: Int,
    val shortIntro: String?,
    val typeAndId: String,
    val enjoyMember: Int,
    val newFreeGetStatus: Int,
)
