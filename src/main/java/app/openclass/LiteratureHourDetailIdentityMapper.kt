/*
 * Identity map for literature hour detail; holding no fields, the single object instance can be
 * reused by any number of streams.
 */
package app.openclass

import cn.sylatec.idxyer.openclass.data.model.LiteratureHourDetailBean
import io.reactivex.functions.Function

/** 文献课时详情流的 map 节点，原样返回数据。 */
internal object LiteratureHourDetailIdentityMapper : Function<LiteratureHourDetailBean, LiteratureHourDetailBean> {
    override fun apply(it: LiteratureHourDetailBean): LiteratureHourDetailBean = it
}
