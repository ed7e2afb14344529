/*
 * Gives an advertisement stream a no-op map step; apply returns the same reference it receives.
 */
package app.openclass

import cn.sylatec.core.model.OpenClassAdverBean
import io.reactivex.functions.Function

/**
 * 广告数据流的 map 节点，原样返回数据。
 */
internal object AdverIdentityMapper : Function<OpenClassAdverBean, OpenClassAdverBean> {
    override fun apply(it: OpenClassAdverBean): OpenClassAdverBean = it
}
