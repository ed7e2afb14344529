/*
 * Grade record whose isGraded and grade are var, so they can change after construction.
 */
package cn.sylatec.idxyer.openclass.data.model

data class CourseGradeBean(
    var isGraded: Boolean,
    var grade: Int,
    val conditionPass: Boolean,
    val hasComment: Boolean
)
