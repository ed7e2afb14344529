/*
 * Pass-through for mutable course lists; the same list instance goes downstream, so its contents
 * and order are unchanged.
 */
package app.openclass

import cn.sylatec.idxyer.openclass.data.model.CourseList
import io.reactivex.functions.Function

/**
 * 课程列表流的 map 节点，原样返回数据。
 */
internal object CourseListIdentityMapper : Function<MutableList<CourseList>, MutableList<CourseList>> {
    override fun apply(it: MutableList<CourseList>): MutableList<CourseList> = it
}
