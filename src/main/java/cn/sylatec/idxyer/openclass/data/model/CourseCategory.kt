/*
 * Category record whose childList is nullable yet mutable, so callers must null-check it before
 * changing it.
 */
package cn.sylatec.idxyer.openclass.data.model

data class CourseCategory(
    val childList: MutableList<CategoryChild>?,
    val id: Int,
    val isExcellent: Boolean,
    val isShowDepartment: Boolean,
    val name: String,
    val parentId: Int
)
