/*
 * Leaves literature clock-in detail untouched; because apply returns its argument, the next step
 * sees exactly the upstream instance.
 */
package app.openclass

import cn.sylatec.idxyer.openclass.data.model.LiteratureClockInDetail
import io.reactivex.functions.Function

/** 文献打卡详情流的 map 节点，原样返回数据。 */
internal object LiteratureClockInDetailIdentityMapper : Function<LiteratureClockInDetail, LiteratureClockInDetail> {
    override fun apply(it: LiteratureClockInDetail): LiteratureClockInDetail = it
}
