/*
 * Pass-through for the last playback progress bean: it reaches the next operator as the same
 * unmodified object.
 */
package app.openclass

import cn.sylatec.idxyer.openclass.data.model.LastPlayProgressBean
import io.reactivex.functions.Function

/**
 * 上次播放进度流的 map 节点，原样返回数据。
 */
internal object LastPlayProgressIdentityMapper : Function<LastPlayProgressBean, LastPlayProgressBean> {
    override fun apply(it: LastPlayProgressBean): LastPlayProgressBean = it
}
