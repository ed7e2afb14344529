/*
 * Holds course, type and hour ids with a nullable download URL and a size.
 */
package cn.sylatec.idxyer.openclass.data.model

data class DownloadInfo(
        val courseId: Int,
        val courseType: Int,
        val courseHourId: Int,
        val downloadUrl: String?,
        val size: Long
)
