/*
 * Holds the details of one literature course as an immutable data class, with nested activity,
 * literature, lecturer and picture objects.
 */
package cn.sylatec.idxyer.openclass.data.model

import cn.sylatec.core.model.PicListItem

/**
 * Each price appears twice, as an Int and as a Yuan string. Only activityDetailInfo,
 * consultQqGroup, lecturers and shortIntro may be null, so callers must handle their absence.
 */
data class LiteratureCourseDetailBean(
        val activityDetailInfo: ActivityDetailInfo?,
        val allowDownload: Boolean,
        val checkStatus: Int,
        val consultQqGroup: String?,
        val courseId: Int,
        val courseName: String,
        val courseType: Int,
        val coverPic: String,
        val currentPrice: Int,
        val currentPriceYuan: String,
        val duration: Int,
        val extLiterature: ExtLiterature,
        val hourCount: Int,
        val intro: String,
        val lecturers: List<Lecturer>?,
        val listPic: String,
        val picList: List<PicListItem>,
        val memberDiscountLevel: Int,
        val memberPrice: Int,
        val memberPriceYuan: String,
        val originalPrice: Int,
        val originalPriceYuan: String,
        val pageView: Int,
        val saleCount: Int,
        val shortIntro: String?
)
