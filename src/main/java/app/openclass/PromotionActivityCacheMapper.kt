/*
 * Hands each emitted promotion activity to the icon config singleton as a side effect, then passes
 * it on.
 */
package app.openclass

import config.AppIconConfig
import cn.sylatec.core.model.PromotionActivityBean
import io.reactivex.functions.Function

/**
 * 促销活动流的 map 节点：先把拉取到的 [PromotionActivityBean] 交给 [AppIconConfig]，
 * 再原样返回。
 */
internal object PromotionActivityCacheMapper : Function<PromotionActivityBean, PromotionActivityBean> {
    override fun apply(it: PromotionActivityBean): PromotionActivityBean {
        // Assigned before the return, so downstream code can already find it in the config; the
        // stored and emitted objects are one instance.
        AppIconConfig.getInstance().promotionActivity = it
        return it
    }
}
