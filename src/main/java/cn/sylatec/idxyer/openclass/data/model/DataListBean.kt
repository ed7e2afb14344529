/*
 * Holds one list entry: a nullable banner, link, intro, course, compilation and activity block,
 * plus an Int itemType.
 */
package cn.sylatec.idxyer.openclass.data.model

data class DataListBean(
        val bannerPic: String?,
        val newBannerPic: String?,
        val url: String?,
        val intro: String?,
        val courseInfo: CourseInfo?,
        val courseCompilationInfo: CourseCompilationInfo?,
        val activityBlockInfo: ActivityBlockInfo?,
        val itemType: Int
)
