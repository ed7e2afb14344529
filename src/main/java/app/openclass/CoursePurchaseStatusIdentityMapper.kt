/*
 * Forwards each purchase status value unchanged, keeping a map step in the chain without adding
 * work or state.
 */
package app.openclass

import cn.sylatec.idxyer.openclass.data.model.CoursePurchaseStatus
import io.reactivex.functions.Function

/**
 * 课程购买状态流的 map 节点，原样返回数据。
 */
internal object CoursePurchaseStatusIdentityMapper : Function<CoursePurchaseStatus, CoursePurchaseStatus> {
    override fun apply(it: CoursePurchaseStatus): CoursePurchaseStatus = it
}
