/*
 * Records where a user is in a course: the course, the course hour and playSeconds.
 */
package cn.sylatec.idxyer.openclass.data.model

data class UserStudyInfo(
        val courseHourId: Int,
        val courseId: Int,
        val courseName: String?,
        val courseType: Int,
        val playSeconds: Int
)
