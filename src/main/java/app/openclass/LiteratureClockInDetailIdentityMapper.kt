package app.openclass

import cn.sylatec.idxyer.openclass.data.model.LiteratureClockInDetail
import ms.g_2

/** 文献打卡详情流的 map 节点，原样返回数据。 */
internal object LiteratureClockInDetailIdentityMapper : g_2<LiteratureClockInDetail, LiteratureClockInDetail> {
    /**
     * Returns the same instance; the clock-in detail is not copied.
     */
    override fun apply(it: LiteratureClockInDetail): LiteratureClockInDetail = it
}
