/*
 * Carries one open-class order record: course, lecturer and pricing details, payment and expiry
 * status, and comment flags. Amounts appear both as integers and as parallel strings. Several
 * fields are nullable, so callers must handle absent values.
 */
package cn.sylatec.idxyer.openclass.data.model

import cn.sylatec.core.model.OrderGroupInfo
import cn.sylatec.core.model.PicListItem

/**
 * Only hasComment is a var, so it alone can change after construction.
 */
data class OpenClassOrderBean(
    val chapterTotal: Int?,
    val courseList: List<CourseList>?,
    val coverPic: String?,
    val createDate: String,
    val lecturers: List<Lecturer>?,
    val goodsId: Int,
    val goodsType: Int,
    val groupInfo: OrderGroupInfo?,
    val hourTotal: Int,
    val id: Int?,
    var hasComment: Boolean,
    val canComment: Boolean,
    val hasExpress: Boolean,
    val listPic: String?,
    val picList: List<PicListItem>,
    val numOfPurchased: Int,
    val orderNo: String,
    val originalPrice: Int?,
    val originalPriceYuan: String,
    val paidTime: String,
    val payAmount: Int,
    val payAmountYuan: String,
    val payDeadline: Long,
    val payStatus: Int,
    val title: String,
    val url: String?,
    val expireStatus: Int,
    val expireTime: Int,
)
