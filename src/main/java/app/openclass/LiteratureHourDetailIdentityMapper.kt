package app.openclass

import cn.sylatec.idxyer.openclass.data.model.LiteratureHourDetailBean
import ms.g_2

/** 文献课时详情流的 map 节点，原样返回数据。 */
internal object LiteratureHourDetailIdentityMapper : g_2<LiteratureHourDetailBean, LiteratureHourDetailBean> {
    /**
     * Returns the same instance; the hour detail is not copied.
     */
    override fun apply(it: LiteratureHourDetailBean): LiteratureHourDetailBean = it
}
