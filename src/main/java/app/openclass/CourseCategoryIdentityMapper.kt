package app.openclass

import cn.sylatec.idxyer.openclass.data.model.CourseCategory
import ms.g_2

/**
 * 课程分类流的 map 节点，原样返回数据。
 */
internal object CourseCategoryIdentityMapper : g_2<CourseCategory, CourseCategory> {
    /**
     * Returns the same instance; the category is not copied.
     */
    override fun apply(it: CourseCategory): CourseCategory = it
}
