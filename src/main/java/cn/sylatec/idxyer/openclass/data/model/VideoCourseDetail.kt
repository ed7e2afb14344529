/*
 * Holds a video course's details as a read-only data model in which every field is a val. Most
 * text, lists and nested objects are nullable, while counts, prices and flags are non-null Ints or
 * Booleans. Nested classes group related parts: an advertisement, extra course info, stock counts,
 * and templates with their own sub-entries.
 */
package cn.sylatec.idxyer.openclass.data.model

import cn.sylatec.core.model.GroupInfo
import cn.sylatec.core.model.PicListItem

/**
 * @desc 视频课程详情
 */
data class VideoCourseDetail(

	val tags: List<Tags>?,

	val activityInfo: ActivityDetailInfo?,

	val allowedDownload: Boolean,

	val chapterList: List<Chapter>?,

	val checkStatus: Int,

	val consultQqGroup: String?,

	val courseId: Int,

	val courseName: String?,

	val courseType: Int,

	val coverPic: String?,

	val currentPrice: Int,

	val currentPriceYuan: String?,

	val duration: Int,

	val groupInfo: GroupInfo?,

	val chapterCount: Int,

	val hourCount: Int,

	val publishedHourCount: Int,

	val intro: String?,

	val lecturers: List<Lecturer>?,

	val listPic: String?,

	val picList: List<PicListItem>?,

	val activityIconList: List<PicListItem>?,

	val advertising: Advertising?,

	val memberDiscountLevel: Int,

	val memberPrice: Int,

	val memberPriceYuan: String?,

	val categoryOneId: Int,

	val categoryTwoId: Int,

	val originalPrice: Int,

	val originalPriceYuan: String?,

	val saleCount: Int,

	val totalProgress: Int,

	val hasExamGoods: Boolean,

	val courseExtInfo: CourseExtInfo?,

	val shortIntro: String?,

	val courseUrl: String?,

	val enjoyMember: Int,

	val literatureUrl: String?,

	val couponDisable: Boolean,

	val stockType: Int,

	val extStock: ExtStock?,

	val templateInfo: List<TemplateInfo>?,

	val expireType: Int,

	val extExpire: ExtExpire?,

	val hasUpdate: Boolean,

	val extUpdate: ExtUpdate?,

	val dataType: Int,

	val merchantAccount: Int,

	val hasPermission: Boolean,

	val paySuccessCode: String?,

	val paySuccessContent: String?,
	/**
	 * 新人免费领取状态
	 */
	val newFreeGetStatus: Int
) {

	/**
	 * Advertising is a plain class, not a data class, so VideoCourseDetail's generated equals
	 * compares it by reference and not by its link and picture.
	 */
	class Advertising(
			/**
			 * 链接
			 */
			val linkUrl: String?,
			/**
			 * 图片
			 */
			val pic: String?
	)

	/**
	 * examGoodsIds is held as one nullable String, not a list, and isEnableAsk is an Int rather
	 * than a Boolean.
	 */
	class CourseExtInfo(

			val examGoodsIds: String?,
			/**
			 * 课程分组链接
			 */
			val groupJoinUrl: String?,

			val teacherWechat: String?,

			val isEnableAsk: Int
	)

	/**
	 * Nothing here ties stock and alertStock together; both are non-null Ints.
	 */
	class ExtStock(
		val stock: Int,
		val alertStock: Int
	)

	/**
	 * Each template's sub list may be null as well as empty, so readers must handle both cases.
	 */
	class TemplateInfo(
			/**
			 * 模版id
			 */
			val id: Int,
			/**
			 * 模板tag名称
			 */
			val tagName: String?,
			/**
			 * 模板标题
			 */
			val title: String?,
			/**
			 * 模板内容
			 */
			val content: String?,
			val sub: List<TemplateSub>?
	) {
		/**
		 * Sub-entries stop the nesting, since they carry no further list.
		 */
		class TemplateSub(
				val id: Int,
				/**
				 * 子标题
				 */
				val title: String?,
				/**
				 * 子标题内容
				 */
				val content: String?
		)
	}

}
