/*
 * No-op map for ResponseDataUnsure responses; the object is returned unread and uncopied, whatever
 * its content.
 */
package app.openclass

import cn.sylatec.library.dxycore.model.ResponseDataUnsure
import io.reactivex.functions.Function

/**
 * [ResponseDataUnsure] 流的 map 节点，原样返回数据。
 */
internal object ResponseDataUnsureMapperA : Function<ResponseDataUnsure, ResponseDataUnsure> {
    override fun apply(it: ResponseDataUnsure): ResponseDataUnsure = it
}
