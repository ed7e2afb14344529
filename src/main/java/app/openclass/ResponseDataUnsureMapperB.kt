/*
 * Behaves exactly like mapper A: a stateless pass-through returning the same ResponseDataUnsure
 * object it receives.
 */
package app.openclass

import cn.sylatec.library.dxycore.model.ResponseDataUnsure
import io.reactivex.functions.Function

/** [ResponseDataUnsure] 流的另一个 map 节点（参见 [ResponseDataUnsureMapperA]）。 */
internal object ResponseDataUnsureMapperB : Function<ResponseDataUnsure, ResponseDataUnsure> {
    override fun apply(it: ResponseDataUnsure): ResponseDataUnsure = it
}
