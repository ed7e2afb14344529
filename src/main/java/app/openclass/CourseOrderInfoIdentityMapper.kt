/*
 * Stateless no-op for course order info; whatever bean arrives is returned as the identical
 * object.
 */
package app.openclass

import cn.sylatec.core.model.CourseOrderInfo
import io.reactivex.functions.Function

/**
 * 课程订单信息流的 map 节点，原样返回数据。
 */
internal object CourseOrderInfoIdentityMapper : Function<CourseOrderInfo, CourseOrderInfo> {
    override fun apply(it: CourseOrderInfo): CourseOrderInfo = it
}
