/*
 * Pass-through for a single course category; apply neither copies nor checks the value, it just
 * returns it.
 */
package app.openclass

import cn.sylatec.idxyer.openclass.data.model.CourseCategory
import io.reactivex.functions.Function

/**
 * 课程分类流的 map 节点，原样返回数据。
 */
internal object CourseCategoryIdentityMapper : Function<CourseCategory, CourseCategory> {
    override fun apply(it: CourseCategory): CourseCategory = it
}
