/*
 * Compilation record with nested course entries; courseList, picList, coverPic and listPic may
 * each be null, so readers must handle their absence.
 */
package cn.sylatec.idxyer.openclass.data.model

import cn.sylatec.core.model.PicListItem

data class CourseCompilationInfo(
        val compilationName: String,
        val count: Int,
        val courseList: List<Course>?,
        val id: Int,
        val picList: List<PicListItem>?,
        val coverPic:String?,
        val listPic:String?
) {
    /**
     * Nested value type for courseList entries, with every field non-null.
     */
    data class Course(
            val compilationId: Int,
            val courseId: Int,
            val courseType:Int,
            val courseName:String,
            val postion: Int,
            val saleCount: Int
    )
}
