package cn.sylatec.idxyer.openclass.data.model

/**
 * 运营位数据
 */
data class OperateShowModuleItem(
    val bannerPic: String,
    val courseName: String,
    val id: Int,
    val intro: String,
    val linkUrl: String,
    val moduleId: Int,
    val numOfPurchased: Int,
    val position: Int,
    val courseId: Int,
    val courseType: Int
)
