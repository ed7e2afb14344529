package cn.sylatec.idxyer.openclass.data.model

/**
 * 课程讲课人信息
 */
data class Lecturer(
    val avatar: String?,
    val department: String?,
    val id: Int?,
    val intro: String?,
    val name: String?,
    val organizations: MutableList<Organization>?,
    val title: String?
)
