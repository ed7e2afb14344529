package app.openclass

import cn.sylatec.core.model.OpenClassAdverBean
import ms.g_2

/**
 * 广告数据流的 map 节点，原样返回数据。
 */
internal object AdverIdentityMapper : g_2<OpenClassAdverBean, OpenClassAdverBean> {
    /**
     * Returns the same instance; the bean is not copied.
     */
    override fun apply(it: OpenClassAdverBean): OpenClassAdverBean = it
}
