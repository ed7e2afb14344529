/*
 * Data holder for one lecturer; every field except id may be null.
 */
package cn.sylatec.idxyer.subject.data.model

data class SubjectLecturerBean(
    val id: Long,
    val specialId: Long?,
    val name: String?,
    val department: String?,
    val avatar: String?,
    val intro: String?
)
