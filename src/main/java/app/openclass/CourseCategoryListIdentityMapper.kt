/*
 * Returns the read-only category list as given; an empty list flows on as an empty list, with no
 * filtering.
 */
package app.openclass

import cn.sylatec.idxyer.openclass.data.model.CourseCategory
import io.reactivex.functions.Function

/** 课程分类列表流的 map 节点，原样返回数据。 */
internal object CourseCategoryListIdentityMapper : Function<List<CourseCategory>, List<CourseCategory>> {
    override fun apply(it: List<CourseCategory>): List<CourseCategory> = it
}
