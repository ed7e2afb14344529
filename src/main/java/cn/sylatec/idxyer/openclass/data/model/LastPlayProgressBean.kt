/*
 * Records playSeconds for one user, course and courseHourId; only courseHourName may be null.
 */
package cn.sylatec.idxyer.openclass.data.model

data class LastPlayProgressBean(
    val courseHourId: Int,
    val courseHourName: String?,
    val courseId: Int,
    val courseName: String,
    val courseType: Int,
    val id: Int,
    val playSeconds: Int,
    val username: String
)
